// Stand-in for Pangle's (repackaged) TTBnExpressVbObject, a banner express ad (not served on any registry).
package com.bykv.vk.openvk;

import android.view.View;

public interface TTBnExpressVbObject {
    void setExpressInteractionListener(ExpressVbInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void render();

    void destroy();

    interface ExpressVbInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onDismiss();

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }
}
