// Stand-in for Baidu's MobadsPermissionSettings (Baidu's ad SDK, repackaged as com.dorrito.universalwifi.api; not
// served on any registry): the permissions the app grants the SDK, kept and not used.
package com.dorrito.universalwifi.api;

public class MobadsPermissionSettings {
    static boolean readDeviceId, location, storage, appList;

    public static void setPermissionReadDeviceID(boolean allow) {
        readDeviceId = allow;
    }

    public static void setPermissionLocation(boolean allow) {
        location = allow;
    }

    public static void setPermissionStorage(boolean allow) {
        storage = allow;
    }

    public static void setPermissionAppList(boolean allow) {
        appList = allow;
    }
}
