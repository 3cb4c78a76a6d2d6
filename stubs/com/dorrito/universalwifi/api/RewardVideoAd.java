// Stand-in for Baidu's RewardVideoAd (Baidu's ad SDK, repackaged as com.dorrito.universalwifi.api; not served on any
// registry): loads a reward video for an ad place id (answered on the main thread: an error for an id that is not
// [A-Za-z0-9_]+, else loaded then the video downloaded) and shows it full screen in the activity given, reporting
// its show when attached and clicks; its close button ends the video (play completion) and then closes it.
package com.dorrito.universalwifi.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class RewardVideoAd {
    private final Activity activity;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Activity activity, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.activity = activity;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        SplashAd.MAIN.post(() -> {
            if (!SplashAd.isValidId(adPlaceId)) {
                listener.onAdFailed("invalid ad place id: " + adPlaceId);
                return;
            }
            listener.onAdLoaded();
            SplashAd.MAIN.post(listener::onVideoDownloadSuccess);
        });
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View[] view = new View[1];
        view[0] = SplashAd.adView(activity, "Baidu reward video " + adPlaceId, "关闭",
                listener::onAdShow, listener::onAdClick, () -> {
                    listener.playCompletion();
                    content.removeView(view[0]);
                    listener.onAdClose(1f);
                });
        content.addView(view[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdShow();

        void onAdClick();

        void onAdSkip(float playScale);

        void playCompletion();

        void onAdClose(float playScale);
    }
}
