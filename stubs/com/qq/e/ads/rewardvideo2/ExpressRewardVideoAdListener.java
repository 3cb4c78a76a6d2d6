// Stand-in for GDT's ExpressRewardVideoAdListener, a reward video's events: not served on any registry.
package com.qq.e.ads.rewardvideo2;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface ExpressRewardVideoAdListener {
    void onVideoCached();

    void onAdLoaded();

    void onVideoComplete();

    void onError(AdError adError);

    void onReward(Map<String, Object> map);

    void onShow();

    void onExpose();

    void onClose();

    void onClick();
}
