// Stand-in for GDT's UnifiedBannerView, a banner ad that is its own view: not served on any registry.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

public class UnifiedBannerView extends FrameLayout {
    private final String codeId;
    private final UnifiedBannerADListener listener;
    private int refresh;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String codeId, UnifiedBannerADListener listener) {
        super(activity);
        this.codeId = codeId;
        this.listener = listener;
    }

    /** Loads a new ad every so many milliseconds (none when 0). */
    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public void loadAD() {
        StandIn.post(() -> {
            if (destroyed) {
                return;
            }
            AdError error = StandIn.check(codeId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            removeAllViews();
            addView(StandIn.ad(new FrameLayout(getContext()), "GDT banner " + codeId, listener::onADExposure, listener::onADClicked, listener::onADClosed));
            listener.onADReceive();
            if (refresh > 0) {
                StandIn.post(this::loadAD, refresh);
            }
        }, 0);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
