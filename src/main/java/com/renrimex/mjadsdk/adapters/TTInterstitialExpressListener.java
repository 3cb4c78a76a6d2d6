/*
 * Receives the TT SDK's interstitial express load result, reports each stage through
 * adapter.iAdStep, and registers listeners on the first ad before rendering it. After a successful
 * render, and only when an MJAdListener was given, mjAdView gets a show hook and is passed to
 * adapter.onSuccess. The interstitial itself is displayed only when the host later triggers that
 * hook.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfNative;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.model.AdErrorFactory;
import com.renrimex.mjadsdk.model.AdHandleModel;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.List;

class TTInterstitialExpressListener implements TTVfNative.NtExpressVfListener{
    final TTAdapter adapter;
    final AdHandleModel adHandleModel;
    final PingBackModel pingBackModel;
    final MJAdListener listener;
    final MJAdView mjAdView;
    final MJAdConfig config;
    TTInterstitialExpressListener(TTAdapter adapter, AdHandleModel adHandleModel, PingBackModel pingBackModel, MJAdListener listener, MJAdView mjAdView, MJAdConfig config){
        this.adapter = adapter;
        this.adHandleModel = adHandleModel;
        this.pingBackModel = pingBackModel;
        this.listener = listener;
        this.mjAdView = mjAdView;
        this.config = config;
    }


    @Override
    public void onError(int code, String message) {
        adHandleModel.setError(AdErrorFactory.create(code, message));
        adapter.iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
        // A null or empty list becomes error 1002, and no render is attempted.
        if (ads == null || ads.size() == 0) {
            adHandleModel.setError(AdErrorFactory.create(1002));
            adapter.iAdStep.onMJAdError(adHandleModel);
            return ;
        }
        adapter.iAdStep.onMJAdLoadSuccess(adHandleModel);
        // Only the first ad is used; the show hook below captures it.
        TTNtExpressObject object = ads.get(0);

        // 4 为下载类型
        if (object.getInteractionType() == 4) {
            object.setDownloadListener(adapter.getDownloadListener(pingBackModel)); // 注册下载监听器
        }
        object.setExpressInteractionListener(new TTNtExpressObject.NtInteractionListener() {
            @Override
            public void onClicked(View view, int type) {
                adapter.iAdStep.onMJAdClicked(adHandleModel);
            }

            @Override
            public void onShow(View view, int type) {
                adapter.iAdStep.onMJAdShow(adHandleModel);
            }

            @Override
            public void onDismiss() {
                adapter.iAdStep.onMJAdDismiss(adHandleModel);
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                // A render failure becomes error 82, carrying the SDK's code i and message s.
                adHandleModel.setError(AdErrorFactory.create(82, i, s));
                adapter.iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Without a listener, a successful render is not reported and no show hook is
                // attached, so the ad cannot be shown through mjAdView.
                if (listener != null){
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onShow(Activity activity, ViewGroup viewGroup) {
                            // Ready-show is reported before the activity is checked, so a failure
                            // with code 85 or 86 can follow it.
                            adapter.iAdStep.onMJAdReadyShow(adHandleModel);
                            if (object != null) {
                                // getOkActivity may replace the Activity based on config. The ad
                                // is shown only if isActivitySafe accepts the result; otherwise
                                // onFail reports code 85.
                                activity = adapter.getOkActivity(config, activity);
                                if (adapter.isActivitySafe(activity)) {
                                    object.showInteractionExpressAd(activity);
                                } else if (listener != null) {
                                    adapter.onFail(config, listener, adapter.getErrorModel(pingBackModel, 85, "activity is null"));
                                }
                            }else{
                                // Reached only when the first list element itself was null; it is
                                // reported as code 86.
                                if (listener != null){
                                    adapter.onFail(config, listener, adapter.getErrorModel(pingBackModel, 86, "ad instance is null"));
                                }
                            }
                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
                    // onSuccess runs after the hook is attached, so the returned views can be
                    // shown right away.
                    adapter.onSuccess(adHandleModel, adapter.getListFromMJ(mjAdView));
                }
            }
        });

        // render is called last, once the download and interaction listeners are in place.
        object.render();
    }
}
