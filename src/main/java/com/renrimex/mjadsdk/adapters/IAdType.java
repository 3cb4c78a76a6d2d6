/*
 * Lists one entry point per ad kind and render style; BaseAdapter.showAd picks one from adType and
 * renderType, with 2 selecting the Custom form and any other value the Template form.
 */
package com.renrimex.mjadsdk.adapters;

import com.renrimex.mjadsdk.model.AdHandleModel;

/**
 * Package-private, so only adapters in this package can implement it; an implementation takes
 * effect only once stored in iAdType.
 */
interface IAdType {
    void showSplashAdCustom(AdHandleModel handleModel);
    void showVideoRewardAdCustom(AdHandleModel handleModel);
    void showVideoRewardAdTemplate(AdHandleModel handleModel);
    void showBannerAdCustom(AdHandleModel handleModel);
    void showBannerAdTemplate(AdHandleModel handleModel);
    void showFeedAdCustom(AdHandleModel handleModel);
    void showFeedAdTemplate(AdHandleModel handleModel);
    void showFullScreenVideoAdCustom(AdHandleModel handleModel);
    void showFullScreenVideoAdTemplate(AdHandleModel handleModel);
    void showInterstitialAdCustom(AdHandleModel handleModel);
    void showInterstitialAdTemplate(AdHandleModel handleModel);
    void showDrawAdCustom(AdHandleModel handleModel);
    void showDrawAdTemplate(AdHandleModel handleModel);
    void showSplashAdTemplate(AdHandleModel adHandleModel);
}
