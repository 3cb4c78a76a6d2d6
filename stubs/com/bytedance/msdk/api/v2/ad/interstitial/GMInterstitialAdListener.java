// Stand-in for GroMore's GMInterstitialAdListener (not served on any registry): what a shown interstitial reports.
package com.bytedance.msdk.api.v2.ad.interstitial;

import com.bytedance.msdk.api.AdError;

public interface GMInterstitialAdListener {
    void onInterstitialShow();

    void onInterstitialAdClick();

    void onInterstitialShowFail(AdError adError);

    void onInterstitialClosed();

    void onAdLeftApplication();

    void onAdOpened();
}
