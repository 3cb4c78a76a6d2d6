// Stand-in for Kuaishou's KsFeedAd, a feed ad the SDK renders: not served on any registry.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsFeedAd {
    private final long posId;
    private AdInteractionListener listener;

    KsFeedAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Its close child is the "not interested" button. */
    public View getFeedView(Context context) {
        return KsViews.make(context, "Kuaishou feed ad " + posId,
                () -> listener.onAdShow(), () -> listener.onAdClicked(), () -> listener.onDislikeClicked());
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }
}
