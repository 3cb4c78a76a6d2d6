// Stand-in for Kuaishou's KsSplashScreenAd, a splash ad: not served on any registry.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsSplashScreenAd {
    private final long posId;
    private boolean ended;

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    /** Counts down once shown and ends; its close child skips it. */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        return KsViews.make(context, "Kuaishou splash " + posId, () -> {
            listener.onAdShowStart();
            KsViews.MAIN.postDelayed(() -> {
                if (!ended) {
                    ended = true;
                    listener.onAdShowEnd();
                }
            }, KsViews.PLAY_MS);
        }, () -> listener.onAdClicked(), () -> {
            if (!ended) {
                ended = true;
                listener.onSkippedAd();
            }
        });
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
