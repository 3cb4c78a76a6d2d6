/*
 * Base listener for ad events. Only onAdLoadSuccess is abstract; every other event has an empty
 * default body, so subclasses override only the events they handle.
 */
package com.renrimex.mjadsdk.adline.interfaces;

import android.view.View;

import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.List;

public abstract  class MJAdListener {

    public abstract void onAdLoadSuccess(List<MJAdView> adViewList);
    public  void onAdLoadFail(ErrorModel error){};
    public void onAdShow(){};
    public void onAdVideoCached(){};
    public void onAdVideoSkip(){};
    public void onAdVideoPlayFinish(){};
    public void onAdDismiss(MJAdView view){};
    public void onAdClicked(){};
    public void onAdCustomView(View view){};
    public void onAdReward(boolean verify, int amount, String name){};

}
