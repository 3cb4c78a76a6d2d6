/*
 * Receives the TT SDK's banner express load result, reports each stage through adapter.iAdStep and
 * renders the first ad into mjAdView. After a successful load it sets the refresh interval, the
 * interaction, download and dislike listeners, and then calls render. Only a successful render
 * adds the view and passes the MJAdView list to adapter.onSuccess. Every callback shares
 * adHandleModel, which holds any error before onMJAdError is called.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfDislike;
import com.bykv.vk.openvk.TTVfNative;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.model.AdErrorFactory;
import com.renrimex.mjadsdk.model.AdHandleModel;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.List;

class TTBannerExpressListener implements TTVfNative.NtExpressVfListener {
    /**
     * Refresh interval passed in by the caller; it decides whether slide refresh is enabled and
     * whether the 30 * 1000 cap applies.
     */
    final int refreshTime;
    final PingBackModel pingBackModel;
    final MJAdConfig config;
    final MJAdView mjAdView;
    final Context activity;
    final TTAdapter adapter;
    final AdHandleModel adHandleModel;

    TTBannerExpressListener(TTAdapter adapter, AdHandleModel adHandleModel, MJAdConfig config, int refreshTime,final MJAdView mjAdView, final PingBackModel pingBackModel, final Context activity) {
        this.adapter = adapter;
        this.adHandleModel = adHandleModel;
        this.config = config;
        this.refreshTime = refreshTime;
        this.mjAdView = mjAdView;
        this.pingBackModel = pingBackModel;
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.w(code + " ," + message);
        adHandleModel.setError(AdErrorFactory.create(code, message));
        adapter.iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
        // A null or empty list is reported as error 1002, and nothing is rendered.
        if (ads == null || ads.size() == 0) {
            LogUtils.w("ad load fail , null ");
            adHandleModel.setError(AdErrorFactory.create(1002));
            adapter.iAdStep.onMJAdError(adHandleModel);
            return ;
        }
        // Load success is reported before rendering, so a render failure with error 82 can still
        // follow it.
        adapter.iAdStep.onMJAdLoadSuccess(adHandleModel);
        LogUtils.v("ad load  " + ads.size());
        // Only the first ad is used; any further ads in the list are ignored.
        final TTNtExpressObject object = ads.get(0);
        // The interval applied comes from config, but both checks read the refreshTime field. With
        // refreshTime 45000 the interval becomes 30000. With 20000 the config value is applied
        // unchanged. With 0 or less, setSlideIntervalTime is not called.
        int iRefreshTime = config.getRefreshTime();
        if (refreshTime > 30 * 1000){
            iRefreshTime = 30 * 1000;
        }
        if (refreshTime > 0){
            object.setSlideIntervalTime(iRefreshTime);
        }

        object.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
            @Override
            public void onClicked(View view, int type) {
                adapter.iAdStep.onMJAdClicked(adHandleModel);
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                adHandleModel.setError(AdErrorFactory.create(82, i, s));
                adapter.iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtils.v("render suc:" + width + " ," + height);
                mjAdView.addView(view);
                mjAdView.setOnViewListener(new IOnViewListener() {
                    @Override
                    public void onShow(Activity activity, ViewGroup group) {
                        adapter.iAdStep.onMJAdReadyShow(adHandleModel);
                        adapter.showMjView(pingBackModel, mjAdView, group);
                    }

                    @Override
                    public void onDestroy() {

                    }
                });
                adapter.onSuccess(adHandleModel, adapter.getListFromMJ(mjAdView));
            }

            @Override
            public void onShow(View view, int type) {
                adapter.iAdStep.onMJAdShow(adHandleModel);
            }
        });

        // 4 为下载类型
        if (object.getInteractionType() == 4) {
            //如果是下载类型的广告，给DownloadListener
            object.setDownloadListener(adapter.getDownloadListener(pingBackModel)); // 注册下载监听器

        }

        // setDislikeCallback needs an Activity, so with a plain Context no dislike handling is
        // registered.
        if (activity instanceof Activity){
            //设置不喜欢广告的回调
            object.setDislikeCallback((Activity) activity, new TTVfDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s, boolean b) {
                    adapter.iAdStep.onMJAdDismiss(adHandleModel);

                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onShow() {

                }
            });
        }

        // Rendering starts only after every listener is registered, so the render result reaches
        // the interaction listener set above.
        object.render();


    }
}
