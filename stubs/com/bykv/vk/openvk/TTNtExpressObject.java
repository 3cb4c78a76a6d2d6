// Stand-in for Pangle's (repackaged) TTNtExpressObject, a native express (template) ad: feed, draw or interstitial
// (not served on any registry).
package com.bykv.vk.openvk;

import android.app.Activity;
import android.view.View;

public interface TTNtExpressObject {
    View getExpressNtView();

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    void setExpressInteractionListener(ExpressNtInteractionListener listener);

    void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback);

    void setSlideIntervalTime(int intervalTime);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void render();

    void showInteractionExpressAd(Activity activity);

    interface ExpressNtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    /** An express ad that can be closed (interstitial). */
    interface NtInteractionListener extends ExpressNtInteractionListener {
        void onDismiss();
    }
}
