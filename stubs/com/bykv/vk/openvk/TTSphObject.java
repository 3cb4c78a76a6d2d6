// Stand-in for Pangle's (repackaged) TTSphObject, a splash ad (not served on any registry).
package com.bykv.vk.openvk;

import android.view.View;

public interface TTSphObject {
    View getSplashView();

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    void setSplashInteractionListener(VfInteractionListener listener);

    interface VfInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onSkip();

        void onTimeOver();
    }
}
