package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.event.CloseEvent;
import com.renrimex.mjadsdk.model.AdErrorFactory;
import com.renrimex.mjadsdk.model.AdHandleModel;
import com.renrimex.mjadsdk.model.RewardInfo;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.universalwifi.api.BDAdConfig;
import com.dorrito.universalwifi.api.MobadsPermissionSettings;
import com.dorrito.universalwifi.api.RequestParameters;
import com.dorrito.universalwifi.api.RewardVideoAd;
import com.dorrito.universalwifi.api.SplashAd;
import com.dorrito.universalwifi.api.SplashLpCloseListener;

import org.greenrobot.eventbus.EventBus;

public class BDAdapter extends BaseAdapter implements IAdType {

    @Override
    protected int getPlatform() {
        return 2;
    }

    @Override
    public void init(Context context, String appId) {
        super.init(context, appId);
        BDAdConfig baiduAdConfig = new BDAdConfig.Builder()
                .setAppsid(appId)
                .build(context);
        baiduAdConfig.init();
        LogUtils.d("bd id " + appId);
        MobadsPermissionSettings.setPermissionReadDeviceID(true);//是否允许获取手机状态权限
        MobadsPermissionSettings.setPermissionLocation(true);//是否允许获取定位权限
        MobadsPermissionSettings.setPermissionStorage(true);//是否允许广告SDK将APK的内容写入储存器
        MobadsPermissionSettings.setPermissionAppList(true);
        iAdType = this;
    }

    @Override
    public void showBannerAdCustom(AdHandleModel model) {
        model.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(model);
    }

    @Override
    public void showBannerAdTemplate(AdHandleModel model) {
        model.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(model);
    }

    @Override
    public void showDrawAdCustom(AdHandleModel model) {

        model.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(model);
    }

    @Override
    public void showDrawAdTemplate(AdHandleModel model) {
        model.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(model);
    }

    @Override
    public void showFeedAdCustom(AdHandleModel model) {
        model.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(model);
    }

    @Override
    public void showFeedAdTemplate(AdHandleModel model) {

        model.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(model);
    }

    @Override
    public void showFullScreenVideoAdCustom(AdHandleModel model) {

        model.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(model);
    }

    @Override
    public void showFullScreenVideoAdTemplate(AdHandleModel model) {

        model.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(model);
    }

    @Override
    public void showInterstitialAdCustom(AdHandleModel model) {

        model.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(model);
    }

    @Override
    public void showInterstitialAdTemplate(AdHandleModel model) {

        model.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(model);
    }

    @Override
    public void showSplashAdCustom(AdHandleModel model) {

        model.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(model);
    }

    @Override
    public void showSplashAdTemplate(AdHandleModel model) {

        if (!model.isValid()) return;
        Activity activity = (Activity) model.getContext();

        String posId = model.getCodeId();
        PingBackModel pingBackModel = model.getPingBackModel();
        MJAdListener listener = model.getListener();
        MJAdConfig config = model.getConfig();
        String id = model.getCacheKey();
        MJAdView mjAdView = model.getAdView();
        boolean isAutoClose = model.isSdkContainer();
        SplashLpCloseListener splashListener = new SplashLpCloseListener() {
            @Override
            public void onAdClick() {
                LogUtils.d("onAdClick ");
                iAdStep.onMJAdClicked(model);
            }

            @Override
            public void onAdDismissed() {
                LogUtils.d("onAdDismissed ");

                try {
                    if (model.isSdkContainer()) {
                        EventBus.getDefault().post(new CloseEvent());
                    }
                } catch (Exception e) {
                }

                iAdStep.onMJAdDismiss(model);

                removeKey(id, SplashAd.class);
            }

            @Override
            public void onADLoaded() {
                LogUtils.d("onADLoaded ");

                LogUtils.v("load splash ad success");
                mjAdView.setOnViewListener(new IOnViewListener() {
                    @Override
                    public void onDestroy() {
                        SplashAd ad = (SplashAd) getCacheAd(id);
                        if (ad != null) {
                            ad.destroy();
                        }
                    }

                    @Override
                    public void onShow(Activity context, final ViewGroup container) {
                        iAdStep.onMJAdReadyShow(model);
                        SplashAd ad = (SplashAd) getCacheAd(id);
                        container.setVisibility(View.VISIBLE);
                        ad.show(container);
                    }
                });
                iAdStep.onMJAdLoadSuccess(model);
                if (listener != null) {
                    onSuccess(model, getListFromMJ(mjAdView));
                }
            }

            @Override
            public void onAdFailed(String errorType) {
                LogUtils.d("onAdFailed " + errorType);
                model.setError(AdErrorFactory.create(102, errorType));
                iAdStep.onMJAdError(model);

            }

            @Override
            public void onAdPresent() {
                LogUtils.v("onMJAdShow");
                iAdStep.onMJAdShow(model);
            }

            @Override
            public void onLpClosed() {
                LogUtils.d("onLpClosed ");

                try {
                    if (model.isSdkContainer()) {
                        EventBus.getDefault().post(new CloseEvent());
                    }
                } catch (Exception e) {
                }

                iAdStep.onMJAdSkip(model);
                iAdStep.onMJAdDismiss(model);
            }
        };
        RequestParameters.Builder builder = new RequestParameters.Builder();
        builder.addExtra("timeout", "" + model.getTimeout());
        builder.setHeight(640)//设置采样的高度
                .setWidth(360);//设置采样的宽度
        builder.addExtra("fetchAd", "false");
        builder.addExtra("use_dialog_frame", "true");
        SplashAd splashAd = new SplashAd(activity, posId, builder.build(),
                splashListener);
        addCacheAd(id, splashAd);
        splashAd.load();

    }

    @Override
    public void showVideoRewardAdCustom(AdHandleModel model) {
        model.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(model);
    }

    @Override
    public void showVideoRewardAdTemplate(AdHandleModel model) {
        if (!model.isValid()) return;
        Activity activity = (Activity) model.getContext();

        String posId = model.getCodeId();
        PingBackModel pingBackModel = model.getPingBackModel();
        MJAdListener listener = model.getListener();
        MJAdConfig config = model.getConfig();
        String id = model.getCacheKey();
        MJAdView mjAdView = model.getAdView();
        LogUtils.d("load posid " + posId);

        RewardVideoAd.RewardVideoAdListener videoListener = new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdClick() {
                LogUtils.v("rewardVideoAd bar click");
                iAdStep.onMJAdClicked(model);
            }

            @Override
            public void onAdClose(float playScale) {
                LogUtils.v("rewardVideoAd close");
                iAdStep.onMJAdDismiss(model);
                removeKey(id, RewardVideoAd.class);
            }

            @Override
            public void onAdFailed(String reason) {
                LogUtils.w("0 ," + reason);
                model.setError(AdErrorFactory.create(102, reason));
                iAdStep.onMJAdError(model);
            }

            @Override
            public void onAdLoaded() {
                LogUtils.d("onAdLoaded");
                RewardVideoAd ad = (RewardVideoAd) getCacheAd(id);
                if (ad == null) {
                    model.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(model);

                    return;
                }
                iAdStep.onMJAdLoadSuccess(model);
                mjAdView.setOnViewListener(new IOnViewListener() {
                    @Override
                    public void onDestroy() {
                        removeKey(id, RewardVideoAd.class);
                    }

                    @Override
                    public void onShow(Activity context, final ViewGroup container) {
                        iAdStep.onMJAdReadyShow(model);
                        RewardVideoAd ad = (RewardVideoAd) getCacheAd(id);
                        if (ad != null) {
                            ad.show();
                        } else {
                            if (listener != null) {
                                onFail(config, listener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                            }
                        }
                    }
                });
                if (listener != null) {
                    onSuccess(model, getListFromMJ(mjAdView));
                }
            }

            @Override
            public void onAdShow() {
                LogUtils.v("rewardVideoAd show");
                iAdStep.onMJAdShow(model);
            }

            @Override
            public void onAdSkip(float playScale) {
                iAdStep.onMJAdSkip(model);
            }

            @Override
            public void onVideoDownloadFailed() {
                model.setError(AdErrorFactory.create(102, "download fail"));
                iAdStep.onMJAdError(model);
            }

            @Override
            public void onVideoDownloadSuccess() {
                iAdStep.onMJAdVideoCached(model);
            }

            @Override
            public void playCompletion() {
                LogUtils.v("rewardVideoAd complete");
                RewardInfo rewardInfo = new RewardInfo();
                rewardInfo.setVerified(true);
                rewardInfo.setAmount(1);
                rewardInfo.setPlatform("bd");
                model.setRewardInfo(rewardInfo);
                iAdStep.onMJAdReward(model);
                iAdStep.onMJAdVideoPlayFinish(model);
            }
        };
        RewardVideoAd videoAd = new RewardVideoAd(activity, posId, videoListener, true);
        videoAd.load();
        addCacheAd(id, videoAd);
    }
}
