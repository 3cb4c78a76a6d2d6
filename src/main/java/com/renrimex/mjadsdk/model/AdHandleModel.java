package com.renrimex.mjadsdk.model;

import android.app.Activity;
import android.content.Context;

import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.view.MJAdView;

/**
 * 一次广告请求：调用配置、码位、回调、上报，以及请求中的视图、错误和奖励
 */
public class AdHandleModel {
    private final MJAdConfig config;
    private final ConfigModel.AdDataModel adDataModel;
    private final MJAdListener listener;
    private PingBackModel pingBackModel;
    private MJAdView adView;
    private AdErrorFactory errorFactory;
    private RewardInfo rewardInfo;
    /**
     * 已通知过加载成功(banner轮播会多次回调)
     */
    public boolean successNotified;

    public AdHandleModel(MJAdConfig config, ConfigModel.AdDataModel adDataModel, MJAdListener listener) {
        this.config = config;
        this.adDataModel = adDataModel;
        this.listener = listener;
    }

    public MJAdConfig getConfig() {
        return config;
    }

    public ConfigModel.AdDataModel getAdDataModel() {
        return adDataModel;
    }

    public MJAdListener getListener() {
        return listener;
    }

    public PingBackModel getPingBackModel() {
        return pingBackModel;
    }

    public void setPingBackModel(PingBackModel pingBackModel) {
        this.pingBackModel = pingBackModel;
    }

    public Context getContext() {
        return config.getActivity();
    }

    public String getCodeId() {
        return adDataModel.codeId;
    }

    /**
     * 渲染方式
     */
    public int getType() {
        return adDataModel.renderType;
    }

    public int getTimeout() {
        return config.getTimeout();
    }

    public boolean isSdkContainer() {
        return config.isSdkContainer();
    }

    /**
     * 渠道广告对象的缓存key
     */
    public String getCacheKey() {
        return config.getId() + "_" + adDataModel.codeId;
    }

    /**
     * 本次请求的广告视图
     */
    public MJAdView getAdView() {
        if (adView == null) {
            adView = new MJAdView(config.getActivity(), this);
        }
        return adView;
    }

    /**
     * 需要可用的activity，否则通知加载失败
     */
    public boolean isValid() {
        Context context = config.getActivity();
        if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
            return true;
        }
        if (listener != null) {
            listener.onAdLoadFail(new ErrorModel(adDataModel.platform, adDataModel.codeId, 85, "activity is null"));
        }
        return false;
    }

    public void setError(AdErrorFactory errorFactory) {
        this.errorFactory = errorFactory;
    }

    public AdErrorFactory getErrorFactory() {
        return errorFactory;
    }

    public void setRewardInfo(RewardInfo rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    public RewardInfo getRewardInfo() {
        return rewardInfo;
    }
}
