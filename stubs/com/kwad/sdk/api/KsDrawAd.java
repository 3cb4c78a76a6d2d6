// Stand-in for Kuaishou's KsDrawAd, a full-height video ad in a feed: not served on any registry.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsDrawAd {
    private final long posId;
    private AdInteractionListener listener;

    KsDrawAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shown when attached, its video then plays to the end; it has no close button. */
    public View getDrawView(Context context) {
        return KsViews.make(context, "Kuaishou draw video " + posId, () -> {
            listener.onAdShow();
            listener.onVideoPlayStart();
            KsViews.MAIN.postDelayed(() -> listener.onVideoPlayEnd(), KsViews.PLAY_MS);
        }, () -> listener.onAdClicked(), null);
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
