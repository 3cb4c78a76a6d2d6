// Stand-in piece of Klevin's SDK (not served on any registry): what its full-screen ads (splash, reward video,
// interstitial) share. show() lays the ad's view over the activity in front (android.R.id.content): attached to
// the window it reports its show, a click on it reports a click, its close child takes it away and ends the ad.
package com.tencent.klevin.ads.ad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.klevin.KlevinManager;

abstract class FullScreenAd {
    /** The callbacks every full-screen ad's listener has. */
    interface Listener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onAdError(int code, String message);
    }

    private final String title;
    private boolean shown;

    FullScreenAd(String kind, long posId) {
        title = "Klevin " + kind + " ad " + posId;
    }

    abstract Listener listener();

    /** What the close child does once the view is gone. */
    void onClose() {
        listener().onAdClosed();
    }

    public boolean isValid() {
        return !shown;
    }

    public void show() {
        Context context = KlevinManager.frontContext();
        if (shown || !(context instanceof Activity)) {
            listener().onAdError(2002, shown ? "ad already shown" : "no activity to show in");
            return;
        }
        shown = true;
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        FrameLayout view = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText(title);
        view.addView(text);
        TextView close = new TextView(context);
        close.setText("X");
        close.setTag("close");
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.setOnClickListener(v -> listener().onAdClick());
        close.setOnClickListener(v -> {
            content.removeView(view);
            onClose();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener().onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
