// Stand-in for Kuaishou's KsRewardVideoAd, a rewarded video ad: not served on any registry.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd {
    private final long posId;
    private boolean shown;
    private RewardAdInteractionListener listener;

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    /** An ad plays once. */
    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Closing it ends its video, which earns the reward, then its page. */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        KsViews.showFull(activity, "Kuaishou reward video " + posId, () -> listener.onVideoPlayStart(),
                () -> listener.onAdClicked(), () -> {
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                    listener.onPageDismiss();
                });
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();
    }
}
