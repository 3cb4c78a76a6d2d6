// Stand-in for GroMore's GMRewardAd (not served on any registry): shown over the activity's content; its close
// child ends the video, which earns the reward, then closes it.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd extends GMBaseAd {
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        answer(() -> {
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        }, callback::onRewardVideoLoadFail);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        showFullScreen(activity);
    }

    public void destroy() {
        remove();
        listener = null;
    }

    @Override
    protected void onShow() {
        listener.onRewardedAdShow();
    }

    @Override
    protected void onClick() {
        listener.onRewardClick();
    }

    @Override
    protected void onClose() {
        listener.onVideoComplete();
        listener.onRewardVerify(new RewardItem(true, 1, "reward of " + adUnitId));
        listener.onRewardedAdClosed();
    }
}
