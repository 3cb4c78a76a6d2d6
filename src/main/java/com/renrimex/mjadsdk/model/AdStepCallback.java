package com.renrimex.mjadsdk.model;

/**
 * 广告每一步的回调
 */
public interface AdStepCallback {
    void onMJAdLoadSuccess(AdHandleModel model);

    void onMJAdReadyShow(AdHandleModel model);

    void onMJAdShow(AdHandleModel model);

    void onMJAdClicked(AdHandleModel model);

    void onMJAdDismiss(AdHandleModel model);

    void onMJAdError(AdHandleModel model);

    void onMJAdReward(AdHandleModel model);

    void onMJAdSkip(AdHandleModel model);

    void onMJAdVideoCached(AdHandleModel model);

    void onMJAdVideoPlayFinish(AdHandleModel model);
}
