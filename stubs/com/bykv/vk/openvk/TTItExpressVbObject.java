// Stand-in for Pangle's (repackaged) TTItExpressVbObject, an interstitial express ad whose callbacks go to its load listener
// (TTVfNative.ItVfExpressVbListener): not served on any registry.
package com.bykv.vk.openvk;

import android.view.View;

public interface TTItExpressVbObject {
    View getExpressVi();

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    void destroy();
}
