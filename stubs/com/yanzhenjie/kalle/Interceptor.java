// Stand-in for Kalle's Interceptor (not served on any registry): sees each request and its answer.
package com.yanzhenjie.kalle;

public interface Interceptor {
    void intercept(String url, int code, String body);
}
