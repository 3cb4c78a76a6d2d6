// Stand-in for GroMore's GMMediationAdSdk (not served on any registry): keeps the config it is initialized with.
package com.bytedance.msdk.api.v2;

import android.content.Context;

public class GMMediationAdSdk {
    private static GMAdConfig config;

    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
    }

    /** Ads load only once the SDK has an app id. */
    static boolean initialized() {
        return config != null && config.appId != null && !config.appId.isEmpty();
    }
}
