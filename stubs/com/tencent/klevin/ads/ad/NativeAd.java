// Stand-in for Klevin's NativeAd, a native ad the SDK renders itself: not served on any registry.
package com.tencent.klevin.ads.ad;

import android.app.Activity;
import android.view.View;

import java.util.List;

public abstract class NativeAd {
    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getIcon();

    public abstract List<NativeImage> getImageList();

    public abstract int getMediaMode();

    public abstract View getAdView();

    public abstract void setVideoAdListener(VideoAdListener listener);

    public abstract void registerAdInteractionViews(Activity activity, View adView, List<View> clickViews, AdInteractionListener listener);

    public interface VideoAdListener {
        void onVideoLoad(NativeAd ad);

        void onVideoCached(NativeAd ad);

        void onVideoError(int what, int extra);

        void onVideoComplete(NativeAd ad);

        void onVideoStartPlay(NativeAd ad);

        void onVideoPaused(NativeAd ad);

        void onProgressUpdate(long current, long duration);
    }

    public interface AdInteractionListener {
        void onAdError(NativeAd ad, int code, String message);

        void onAdShow(NativeAd ad);

        void onAdClick(NativeAd ad, View view);
    }
}
