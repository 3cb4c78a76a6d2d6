// Stand-in for GroMore's GMFullVideoAd (not served on any registry): shown over the activity's content; its close
// child ends the video, then closes it.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.v2.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

public class GMFullVideoAd extends GMBaseAd {
    private GMFullVideoAdListener listener;

    public GMFullVideoAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotFullVideo slot, GMFullVideoAdLoadCallback callback) {
        answer(() -> {
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        }, callback::onFullVideoLoadFail);
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void showFullAd(Activity activity) {
        showFullScreen(activity);
    }

    public void destroy() {
        remove();
        listener = null;
    }

    @Override
    protected void onShow() {
        listener.onFullVideoAdShow();
    }

    @Override
    protected void onClick() {
        listener.onFullVideoAdClick();
    }

    @Override
    protected void onClose() {
        listener.onVideoComplete();
        listener.onFullVideoAdClosed();
    }
}
