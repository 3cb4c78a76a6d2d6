// Stand-in for Baidu's SplashLpCloseListener (Baidu's ad SDK, repackaged as com.dorrito.universalwifi.api; not served
// on any registry): what a splash ad tells the app.
package com.dorrito.universalwifi.api;

public interface SplashLpCloseListener {
    void onADLoaded();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onLpClosed();
}
