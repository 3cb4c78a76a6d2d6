// Stand-in for Klevin's SplashAd, a full-screen splash ad (not served on any registry): its close child is
// the skip button.
package com.tencent.klevin.ads.ad;

public class SplashAd extends FullScreenAd {
    private SplashAdListener listener;

    private SplashAd(long posId) {
        super("splash", posId);
    }

    public static void load(SplashAdRequest request, SplashAdLoadListener listener) {
        request.answer(() -> listener.onAdLoaded(new SplashAd(request.posId)), listener::onAdLoadError);
    }

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    Listener listener() {
        return listener;
    }

    @Override
    void onClose() {
        listener.onAdSkip();
    }

    public interface SplashAdLoadListener {
        void onAdLoadError(int code, String message);

        void onAdLoaded(SplashAd ad);

        void onTimeOut();
    }

    public interface SplashAdListener extends Listener {
        void onAdSkip();
    }
}
