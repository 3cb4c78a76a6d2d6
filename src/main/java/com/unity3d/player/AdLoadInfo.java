/*
 * Holds the data for one ad load: a numeric ad id, a position id, a tag, user data, a view height
 * value and the MJAdView instance, all as public fields set by the constructor.
 */
package com.unity3d.player;

import com.renrimex.mjadsdk.view.MJAdView;

class AdLoadInfo {
    public long adId;
    public String posId;
    public String tag;
    public String userData;
    public float viewHeightPercent;
    public MJAdView mjAdView;

    public AdLoadInfo(long adId, String posId, String tag, String userData, float viewHeightPercent, MJAdView mjAdView) {
        this.adId = adId;
        this.posId = posId;
        this.tag = tag;
        this.userData = userData;
        this.viewHeightPercent = viewHeightPercent;
        this.mjAdView = mjAdView;
    }
}
