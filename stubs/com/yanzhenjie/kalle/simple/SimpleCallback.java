// Stand-in for Kalle's SimpleCallback (not served on any registry): called on the main thread.
package com.yanzhenjie.kalle.simple;

public abstract class SimpleCallback<S> {
    public abstract void onResponse(SimpleResponse<S, String> response);

    public void onException(Exception e) {
    }
}
