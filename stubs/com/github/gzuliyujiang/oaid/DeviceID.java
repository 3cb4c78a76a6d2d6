// Stand-in for Android_CN_OAID's DeviceID (not served on any registry). There is no vendor id service
// here: the device's OAID is a name-based UUID of its ANDROID_ID, the same on every call.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            getter.onOAIDGetError(new IllegalStateException("no device id"));
            return;
        }
        getter.onOAIDGetComplete(UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString());
    }
}
