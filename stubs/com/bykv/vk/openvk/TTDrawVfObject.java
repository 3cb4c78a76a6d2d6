// Stand-in for Pangle's (repackaged) TTDrawVfObject, a draw (full-screen feed) ad the app lays out (not served on any registry).
package com.bykv.vk.openvk;

import android.app.Activity;
import android.view.View;

public interface TTDrawVfObject {
    View getAdView();

    void setActivityForDownloadApp(Activity activity);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void setDrawVideoListener(DrawVideoListener listener);

    interface DrawVideoListener {
        void onClick();

        void onClickRetry();
    }
}
