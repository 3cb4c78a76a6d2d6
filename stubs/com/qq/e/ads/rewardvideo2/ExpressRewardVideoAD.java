// Stand-in for GDT's ExpressRewardVideoAD, a reward video shown over the activity's content: not served on any
// registry. Its close child ends the video, grants the reward, then closes.
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

import java.util.Collections;

public class ExpressRewardVideoAD {
    private final String codeId;
    private final ExpressRewardVideoAdListener listener;

    public ExpressRewardVideoAD(Context context, String codeId, ExpressRewardVideoAdListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.post(() -> {
            AdError error = StandIn.check(codeId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            listener.onAdLoaded();
            listener.onVideoCached();
        }, 0);
    }

    public void showAD(Activity activity) {
        StandIn.fullScreen(activity, StandIn.ad(new FrameLayout(activity), "GDT reward video " + codeId, () -> {
            listener.onShow();
            listener.onExpose();
        }, listener::onClick, () -> {
            listener.onVideoComplete();
            listener.onReward(Collections.<String, Object>singletonMap("codeId", codeId));
            listener.onClose();
        }));
    }
}
