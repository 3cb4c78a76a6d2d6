// Stand-in for Pangle's (repackaged) TTVfSdk, the SDK's entry (not served on any registry): init has nothing to set up (ads come from the code ids), the manager makes loaders.
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfSdk {
    private static final TTVfManager MANAGER = new TTVfManager();

    public static void init(Context context, TTVfConfig vfConfig) {
    }

    public static TTVfManager getVfManager() {
        return MANAGER;
    }
}
