// Stand-in for GroMore's GMFullVideoAdListener (not served on any registry): what a shown full-screen video reports.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import com.bytedance.msdk.api.AdError;

public interface GMFullVideoAdListener {
    void onFullVideoAdShow();

    void onFullVideoAdClick();

    void onFullVideoAdClosed();

    void onVideoComplete();

    void onVideoError();

    void onFullVideoAdShowFail(AdError adError);

    void onSkippedVideo();
}
