// Stand-in for GroMore's GMBannerAdListener (not served on any registry): what a shown banner reports.
package com.bytedance.msdk.api.v2.ad.banner;

import com.bytedance.msdk.api.AdError;

public interface GMBannerAdListener {
    void onAdClosed();

    void onAdLeftApplication();

    void onAdOpened();

    void onAdClicked();

    void onAdShow();

    void onAdShowFail(AdError adError);
}
