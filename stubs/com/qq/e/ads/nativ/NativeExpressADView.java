// Stand-in for GDT's NativeExpressADView, an express feed ad that is its own view: not served on any registry.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.util.StandIn;

public class NativeExpressADView extends FrameLayout {
    private final String title;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String title, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
    }

    public void render() {
        StandIn.post(() -> {
            StandIn.ad(this, title, () -> listener.onADExposure(this), () -> listener.onADClicked(this), () -> listener.onADClosed(this));
            listener.onRenderSuccess(this);
        }, 0);
    }

    /** The ad's material: here the view itself, which knows its title. */
    public NativeExpressADView getBoundData() {
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void destroy() {
        removeAllViews();
    }
}
