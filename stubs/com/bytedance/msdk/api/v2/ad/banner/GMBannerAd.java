// Stand-in for GroMore's GMBannerAd (not served on any registry): a loaded banner hands back its view; no multi-bidding is
// set up here, so its list of bids stays empty.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

import java.util.ArrayList;
import java.util.List;

public class GMBannerAd extends GMBaseAd {
    private GMBannerAdListener listener;
    private final List<GMAdEcpmInfo> bids = new ArrayList<>();

    public GMBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotBanner slot, GMBannerAdLoadCallback callback) {
        answer(callback::onAdLoaded, callback::onAdFailedToLoad);
    }

    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return bids;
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
