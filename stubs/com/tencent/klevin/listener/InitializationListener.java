// Stand-in for Klevin's InitializationListener, the answer to KlevinManager.init (not served on any registry).
package com.tencent.klevin.listener;

public interface InitializationListener {
    void onSuccess();

    void onError(int code, String message);

    void onIdentifier(boolean supported, String oaid);
}
