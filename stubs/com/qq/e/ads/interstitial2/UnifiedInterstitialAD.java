// Stand-in for GDT's UnifiedInterstitialAD, an interstitial (loadAD) or full-screen video (loadFullScreenAD) ad:
// not served on any registry. Shown over the activity's content; its close child ends the video, then closes.
// As for a real video code, loadAD gives a video ad (pattern type 2, onVideoCached after onADReceive) for a code id
// that names one ("video" in it), decided from the code id alone.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String codeId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean video;

    public UnifiedInterstitialAD(Activity activity, String codeId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    /** The stand-in's video settings change nothing: setVideoOption, setMin/MaxVideoDuration, setVideoPlayPolicy. */
    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** 2 for a video ad, 1 for an image. */
    public int getAdPatternType() {
        return video ? 2 : 1;
    }

    public void loadAD() {
        load(codeId != null && codeId.contains("video"));
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean video) {
        this.video = video;
        StandIn.post(() -> {
            AdError error = StandIn.check(codeId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            listener.onADReceive();
            if (video) {
                listener.onVideoCached();
            }
        }, 0);
    }

    public void show() {
        showFullScreenAD(activity);
    }

    public void showFullScreenAD(Activity activity) {
        StandIn.fullScreen(activity, StandIn.ad(new FrameLayout(activity), "GDT interstitial " + codeId, () -> {
            listener.onADExposure();
            if (video && mediaListener != null) {
                mediaListener.onVideoStart();
            }
        }, listener::onADClicked, () -> {
            if (video && mediaListener != null) {
                mediaListener.onVideoComplete();
            }
            listener.onADClosed();
        }));
        listener.onADOpened();
    }
}
