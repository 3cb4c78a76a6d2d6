// Stand-in for GroMore's GMNativeAd (not served on any registry): one native ad, either rendered by the SDK
// (render(), then getExpressView()) or by the app from its material (registerView() on the app's views).
// The express view's close child only takes it away: the listener has no close callback.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.GMBaseAd;

import java.util.List;

public class GMNativeAd extends GMBaseAd {
    private final int index;
    private GMNativeExpressAdListener listener;

    GMNativeAd(Context context, String adUnitId, int index) {
        super(context, adUnitId);
        this.index = index;
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected String title() {
        return super.title() + " #" + index;
    }

    public String getTitle() {
        return title();
    }

    public String getDescription() {
        return "A native ad of GroMore's unit " + adUnitId;
    }

    public String getIconUrl() {
        return "http://127.0.0.1/gromore/" + adUnitId + "/icon.png";
    }

    public String getImageUrl() {
        return "http://127.0.0.1/gromore/" + adUnitId + "/" + index + ".png";
    }

    /** Renders the express view; its size is left to its parent (match width, wrap height). */
    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRenderSuccess(-1, -2));
    }

    public View getExpressView() {
        return view();
    }

    /** The app's view of the ad: its first attach is the show, a click on a click view is a click. */
    public void registerView(ViewGroup container, List<View> clickViews) {
        reportShow(container);
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> onClick());
        }
    }

    /** Nothing plays in this stand-in, so nothing resumes. */
    public void resume() {
    }

    public void destroy() {
        remove();
        listener = null;
    }

    @Override
    protected void onShow() {
        listener.onAdShow();
    }

    @Override
    protected void onClick() {
        listener.onAdClick();
    }
}
