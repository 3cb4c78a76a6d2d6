// Stand-in for GroMore's GMInterstitialAd (not served on any registry): shown over the activity's content.
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.v2.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public class GMInterstitialAd extends GMBaseAd {
    private GMInterstitialAdListener listener;

    public GMInterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotInterstitial slot, GMInterstitialAdLoadCallback callback) {
        answer(callback::onInterstitialLoad, callback::onInterstitialLoadFail);
    }

    public void showAd(Activity activity) {
        showFullScreen(activity);
    }

    @Override
    protected void onShow() {
        listener.onInterstitialShow();
    }

    @Override
    protected void onClick() {
        listener.onInterstitialAdClick();
    }

    @Override
    protected void onClose() {
        listener.onInterstitialClosed();
    }
}
