// Stand-in for Klevin's InterstitialAd, a full-screen interstitial ad (not served on any registry).
package com.tencent.klevin.ads.ad;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAdListener listener;

    private InterstitialAd(long posId) {
        super("interstitial", posId);
    }

    public static void load(InterstitialAdRequest request, InterstitialAdLoadListener listener) {
        request.answer(() -> listener.onAdLoaded(new InterstitialAd(request.posId)), listener::onAdLoadError);
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    Listener listener() {
        return listener;
    }

    public interface InterstitialAdLoadListener {
        void onAdLoaded(InterstitialAd ad);

        void onAdLoadError(int code, String message);
    }

    public interface InterstitialAdListener extends Listener {
    }
}
