// Stand-in for Kuaishou's KsAdSDK (not served on any registry): the SDK's entry, its init and its load manager.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    /** The stand-in serves any app id: nothing to set up, nothing that can fail. */
    public static void init(Context context, SdkConfig config) {
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
