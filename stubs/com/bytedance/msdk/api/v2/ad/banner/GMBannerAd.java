// Stand-in for GroMore's GMBannerAd (not served on any registry): a loaded banner hands back its view.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.v2.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public class GMBannerAd extends GMBaseAd {
    private GMBannerAdListener listener;

    public GMBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotBanner slot, GMBannerAdLoadCallback callback) {
        answer(callback::onAdLoaded, callback::onAdFailedToLoad);
    }

    public View getBannerView() {
        return view();
    }

    @Override
    protected void onShow() {
        listener.onAdShow();
    }

    @Override
    protected void onClick() {
        listener.onAdClicked();
    }

    @Override
    protected void onClose() {
        listener.onAdClosed();
    }
}
