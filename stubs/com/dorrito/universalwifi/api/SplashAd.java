// Stand-in for Baidu's SplashAd (Baidu's ad SDK, repackaged as com.dorrito.universalwifi.api; not served on any
// registry): loads a splash ad for an ad place id (answered on the main thread: an error for an id that is not
// [A-Za-z0-9_]+) and shows it as a plain view in the container given, reporting its presence when it is attached,
// a click on it, and its dismissal from its skip button.
package com.dorrito.universalwifi.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SplashAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String adPlaceId;
    private final SplashLpCloseListener listener;
    private View view;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashLpCloseListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        MAIN.post(() -> {
            if (isValidId(adPlaceId)) {
                listener.onADLoaded();
            } else {
                listener.onAdFailed("invalid ad place id: " + adPlaceId);
            }
        });
    }

    public void show(ViewGroup container) {
        view = adView(context, "Baidu splash " + adPlaceId, "跳过",
                listener::onAdPresent, listener::onAdClick, () -> {
                    destroy();
                    listener.onAdDismissed();
                });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    static boolean isValidId(String id) {
        return id != null && id.matches("[A-Za-z0-9_]+");
    }

    /** An ad's view: its text, and a close child; reports the first attach to a window, clicks and the close. */
    static FrameLayout adView(Context context, String text, String closeText, Runnable onShown, Runnable onClick, Runnable onClose) {
        FrameLayout view = new FrameLayout(context);
        TextView content = new TextView(context);
        content.setText(text);
        content.setGravity(Gravity.CENTER);
        view.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText(closeText);
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.setOnClickListener(v -> onClick.run());
        close.setOnClickListener(v -> onClose.run());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
