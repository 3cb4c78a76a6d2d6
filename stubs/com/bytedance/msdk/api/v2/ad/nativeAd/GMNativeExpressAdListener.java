// Stand-in for GroMore's GMNativeExpressAdListener (not served on any registry): what a native ad reports.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.view.View;

public interface GMNativeExpressAdListener {
    void onRenderSuccess(float width, float height);

    void onRenderFail(View view, String message, int code);

    void onAdClick();

    void onAdShow();
}
