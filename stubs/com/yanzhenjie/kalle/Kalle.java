// Stand-in for the Kalle HTTP client (com.yanzhenjie:kalle, not served on any registry):
// the calls the SDK makes, done for real with the JDK's HttpURLConnection.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.simple.SimpleBodyRequest;

public class Kalle {
    private static KalleConfig sConfig;

    public static void setConfig(KalleConfig config) {
        sConfig = config;
    }

    public static KalleConfig getConfig() {
        return sConfig;
    }

    public static SimpleBodyRequest.Api post(String url) {
        return new SimpleBodyRequest.Api(url);
    }
}
