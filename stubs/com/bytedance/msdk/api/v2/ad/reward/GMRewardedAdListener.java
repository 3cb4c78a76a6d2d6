// Stand-in for GroMore's GMRewardedAdListener (not served on any registry): what a shown reward video reports.
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

public interface GMRewardedAdListener {
    void onRewardedAdShow();

    void onRewardClick();

    void onRewardedAdClosed();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(RewardItem rewardItem);

    void onRewardedAdShowFail(AdError adError);

    void onSkippedVideo();
}
