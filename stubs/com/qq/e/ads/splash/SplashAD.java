// Stand-in for GDT's SplashAD, a splash ad fetched first and shown into a container later: not served on any registry.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

public class SplashAD {
    private final Activity activity;
    private final String codeId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String codeId, SplashADListener listener) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        StandIn.post(() -> {
            AdError error = StandIn.check(codeId);
            if (error != null) {
                listener.onNoAD(error);
            } else {
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
            }
        }, 0);
    }

    /** Fills the container; its close child ("skip") dismisses the ad. */
    public void showAd(ViewGroup container) {
        container.addView(StandIn.ad(new FrameLayout(activity), "GDT splash " + codeId, listener::onADExposure, listener::onADClicked, listener::onADDismissed),
                new FrameLayout.LayoutParams(-1, -1));
        listener.onADPresent();
    }
}
