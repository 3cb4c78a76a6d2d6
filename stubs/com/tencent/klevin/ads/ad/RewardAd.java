// Stand-in for Klevin's RewardAd, a full-screen reward video ad (not served on any registry): its close child
// ends the video, which earns the reward, then closes the ad.
package com.tencent.klevin.ads.ad;

public class RewardAd extends FullScreenAd {
    private RewardAdListener listener;

    private RewardAd(long posId) {
        super("reward video", posId);
    }

    public static void load(RewardAdRequest request, RewardAdLoadListener listener) {
        request.answer(() -> {
            RewardAd ad = new RewardAd(request.posId);
            listener.onAdLoaded(ad);
            listener.onVideoPrepared(ad);
        }, listener::onAdLoadError);
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    Listener listener() {
        return listener;
    }

    @Override
    void onClose() {
        listener.onVideoComplete();
        listener.onReward();
        listener.onAdClosed();
    }

    public interface RewardAdLoadListener {
        void onVideoPrepared(RewardAd ad);

        void onAdLoaded(RewardAd ad);

        void onAdLoadError(int code, String message);
    }

    public interface RewardAdListener extends Listener {
        void onReward();

        void onVideoComplete();

        void onAdSkip();
    }
}
