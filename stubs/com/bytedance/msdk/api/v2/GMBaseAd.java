// Stand-in for what GroMore's ad objects share (com.bytedance.msdk, not served on any registry): a load answers on
// the main thread, an ad's view is a plain FrameLayout (a title, a close child tagged CLOSE) that reports its first
// attach to a window as the show, a click on it as a click and a click on its close child as the close.
package com.bytedance.msdk.api.v2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;

import java.util.function.Consumer;

public abstract class GMBaseAd {
    public static final String CLOSE = "gm_close";
    protected final Context context;
    protected final String adUnitId;
    private View view;
    private boolean shown;

    protected GMBaseAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /** Answers on the main thread: an error before init or for an ad unit id not made of [A-Za-z0-9_], else loaded. */
    protected void answer(Runnable loaded, Consumer<AdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!GMMediationAdSdk.initialized()) {
                failed.accept(new AdError(40001, "sdk not initialized"));
            } else if (adUnitId == null || !adUnitId.matches("[A-Za-z0-9_]+")) {
                failed.accept(new AdError(40006, "invalid ad unit id: " + adUnitId));
            } else {
                loaded.run();
            }
        });
    }

    protected String title() {
        return "GroMore ad " + adUnitId;
    }

    protected View view() {
        if (view == null) {
            FrameLayout root = new FrameLayout(context);
            TextView title = new TextView(context);
            title.setText(title());
            root.addView(title);
            TextView close = new TextView(context);
            close.setText("X");
            close.setTag(CLOSE);
            root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
            root.setOnClickListener(v -> onClick());
            close.setOnClickListener(v -> {
                remove();
                onClose();
            });
            reportShow(root);
            view = root;
        }
        return view;
    }

    /** The first attach of the view to a window is the ad's show. */
    protected void reportShow(View shownView) {
        shownView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    onShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Full-screen ads cover the activity's content. */
    protected void showFullScreen(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view(), new FrameLayout.LayoutParams(-1, -1));
    }

    protected void remove() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    protected void onShow() {
    }

    protected void onClick() {
    }

    protected void onClose() {
    }
}
