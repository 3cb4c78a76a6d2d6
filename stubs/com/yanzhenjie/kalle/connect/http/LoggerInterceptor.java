// Stand-in for Kalle's LoggerInterceptor (not served on any registry): logs each request when enabled.
package com.yanzhenjie.kalle.connect.http;

import android.util.Log;

import com.yanzhenjie.kalle.Interceptor;

public class LoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean enable;

    public LoggerInterceptor(String tag, boolean enable) {
        this.tag = tag;
        this.enable = enable;
    }

    @Override
    public void intercept(String url, int code, String body) {
        if (enable) {
            Log.d(tag, url + " -> " + code + " " + body);
        }
    }
}
