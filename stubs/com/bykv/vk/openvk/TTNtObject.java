// Stand-in for Pangle's (repackaged) TTNtObject, a native ad the SDK renders itself: not served on any registry.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNtObject {
    String getTitle();

    String getDescription();

    List<TTImage> getImageList();

    TTImage getIcon();

    int getImageMode();

    View getAdView();

    int getInteractionType();

    void setActivityForDownloadApp(Activity activity);

    void setDownloadListener(TTAppDownloadListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    interface AdInteractionListener {
        void onClicked(View view, TTNtObject ad);

        void onCreativeClick(View view, TTNtObject ad);

        void onShow(TTNtObject ad);
    }
}
