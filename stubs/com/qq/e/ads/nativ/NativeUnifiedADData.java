// Stand-in for GDT's NativeUnifiedADData, a native ad the SDK renders itself: not served on any registry.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    int getPictureWidth();

    int getPictureHeight();

    int getAdPatternType();

    String getCTAText();

    boolean isAppAd();

    int getAppStatus();

    int getProgress();

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    void bindCTAViews(List<View> ctaViews);

    void destroy();
}
