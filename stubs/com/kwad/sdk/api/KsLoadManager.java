// Stand-in for Kuaishou's KsLoadManager (not served on any registry): loads each kind of ad and answers on the
// main thread through the listener given: an error for a position id that is not positive, else the ads.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.LongFunction;

public class KsLoadManager {

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        answer(scene, listener::onError, () -> listener.onNativeAdLoad(ads(scene, KsNativeAdImpl::new)));
    }

    public void loadFeedAd(KsScene scene, FeedAdListener listener) {
        answer(scene, listener::onError, () -> listener.onFeedAdLoad(ads(scene, KsFeedAd::new)));
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        answer(scene, listener::onError, () -> listener.onDrawAdLoad(ads(scene, KsDrawAd::new)));
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        answer(scene, listener::onError, () -> listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId)));
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        answer(scene, listener::onError, () -> listener.onInterstitialAdLoad(ads(scene, KsInterstitialAd::new)));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        answer(scene, listener::onError, () -> listener.onRewardVideoAdLoad(ads(scene, KsRewardVideoAd::new)));
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        answer(scene, listener::onError, () -> listener.onFullScreenVideoAdLoad(ads(scene, KsFullScreenVideoAd::new)));
    }

    private static void answer(KsScene scene, BiConsumer<Integer, String> error, Runnable load) {
        KsViews.MAIN.post(() -> {
            if (scene.posId <= 0) {
                error.accept(40003, "no ad position " + scene.posId);
            } else {
                load.run();
            }
        });
    }

    private static <T> List<T> ads(KsScene scene, LongFunction<T> ad) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < Math.max(1, scene.adNum); i++) {
            list.add(ad.apply(scene.posId));
        }
        return list;
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> list);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> list);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> list);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }
}
