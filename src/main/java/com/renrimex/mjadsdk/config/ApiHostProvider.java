package com.renrimex.mjadsdk.config;

import com.renrimex.mjadsdk.util.PrefUtils;

/**
 * FM广告服务地址
 */
public class ApiHostProvider {
    public static final String KEY_API_HOST = "key_api_host";
    private static final ApiHostProvider sInstance = new ApiHostProvider();

    public static ApiHostProvider getInstance() {
        return sInstance;
    }

    public String getApiHost() {
        return PrefUtils.getInstance().getString(KEY_API_HOST, "https://api.adconfig.example/api/v1/ab/ad");
    }
}
