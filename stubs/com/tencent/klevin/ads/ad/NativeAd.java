// Stand-in for Klevin's NativeAd, a native ad the SDK renders itself: not served on any registry.
// A load hands back image ads whose title, text and image urls come from the pos id; the view registered
// reports its show once attached to a window, and a click on it or on a click view reports a click.
package com.tencent.klevin.ads.ad;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tencent.klevin.KlevinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    public static void load(NativeAdRequest request, NativeAdLoadListener listener) {
        request.answer(() -> {
            List<NativeAd> ads = new ArrayList<>();
            for (int i = 0; i < request.adCount; i++) {
                ads.add(new Loaded(request.posId + "-" + (i + 1)));
            }
            listener.onAdLoaded(ads);
        }, listener::onAdLoadError);
    }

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

    public interface NativeAdLoadListener {
        void onAdLoaded(List<NativeAd> ads);

        void onAdLoadError(int code, String message);
    }

    private static final class Loaded extends NativeAd {
        private final String name;
        private boolean shown;

        Loaded(String name) {
            this.name = name;
        }

        @Override
        public String getTitle() {
            return "Klevin ad " + name;
        }

        @Override
        public String getDescription() {
            return "A native ad of Klevin, pos " + name;
        }

        @Override
        public String getIcon() {
            return "http://127.0.0.1/klevin/" + name + "/icon.png";
        }

        @Override
        public List<NativeImage> getImageList() {
            return Collections.singletonList(new NativeImage("http://127.0.0.1/klevin/" + name + "/image.png"));
        }

        /** An image ad (1002 would be a video). */
        @Override
        public int getMediaMode() {
            return 1001;
        }

        /** The ad's media: here a plain text view. */
        @Override
        public View getAdView() {
            TextView view = new TextView(KlevinManager.frontContext());
            view.setText(getTitle());
            return view;
        }

        /** An image ad has no video to report on. */
        @Override
        public void setVideoAdListener(VideoAdListener listener) {
        }

        @Override
        public void registerAdInteractionViews(Activity activity, View adView, List<View> clickViews, AdInteractionListener listener) {
            View.OnClickListener click = v -> listener.onAdClick(this, v);
            adView.setOnClickListener(click);
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(click);
                }
            }
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!shown) {
                        shown = true;
                        listener.onAdShow(Loaded.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
