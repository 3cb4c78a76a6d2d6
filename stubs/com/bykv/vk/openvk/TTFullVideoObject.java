// Stand-in for Pangle's (repackaged) TTFullVideoObject, a full-screen video ad (not served on any registry).
package com.bykv.vk.openvk;

import android.app.Activity;

public interface TTFullVideoObject {
    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener);

    void showFullVideoVs(Activity activity, TTVfConstant.RitScenes scene, String sceneName);

    interface FullVideoVsInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
