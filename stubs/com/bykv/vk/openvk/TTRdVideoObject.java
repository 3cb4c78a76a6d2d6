// Stand-in for Pangle's (repackaged) TTRdVideoObject, a reward video ad (not served on any registry).
package com.bykv.vk.openvk;

import android.app.Activity;

public interface TTRdVideoObject {
    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    void setRdVrInteractionListener(RdVrInteractionListener listener);

    void showRdVideoVr(Activity activity);

    interface RdVrInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
