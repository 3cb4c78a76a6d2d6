// Stand-in for Pangle's (repackaged) TTVfManager (not served on any registry): makes the ad loaders.
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfManager {
    TTVfManager() {
    }

    public TTVfNative createVfNative(Context context) {
        return new TTVfNative(context);
    }
}
