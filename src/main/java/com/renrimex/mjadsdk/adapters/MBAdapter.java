/*
 * Bridges the app's ad pipeline to the GM mediation SDK for splash, banner, interstitial, feed,
 * rewarded and full-screen video ads. init configures the SDK from the app id, stored preferences
 * and the device id. Each show method then reads the code id, config and MJAdView from an
 * AdHandleModel, builds a slot, starts a load and maps the SDK callbacks onto the inherited
 * iAdStep, storing any error on the model through AdErrorFactory first. For most formats, a
 * successful load only installs an IOnViewListener on the MJAdView, so the real display happens
 * later when onShow supplies an Activity and container. Template and custom variants share one
 * path except for feed ads; draw ads always report error 103.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.event.CloseEvent;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.listeners.IOnViewResumeListener;
import com.renrimex.mjadsdk.model.AdHandleModel;
import com.renrimex.mjadsdk.model.RewardInfo;
import com.renrimex.mjadsdk.model.ConfigModel;
import com.renrimex.mjadsdk.model.AdErrorFactory;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.mjadsdk.util.ScreenSizeUtils;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter for one ad platform that plugs into BaseAdapter. Every format handler keeps the same
 * order: validate the model, build the SDK ad and slot, load, report load success, wire the show
 * step, then pass the MJAdView list to onSuccess.
 */
public class MBAdapter extends BaseAdapter implements IAdType {
    /**
     * 获取Android id
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        // Stays null when the lookup throws, so callers such as init must accept a null device id.
        String androidId = null;
        try {
            // Any exception from the content resolver is caught and printed, not rethrown.
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    @Override
    public void init(Context context, String id) {
        // Base initialization runs before the SDK is configured, so inherited state is set up
        // before any ad call can use it.
        super.init(context, id);
        // The segment user id and channel come from the same preference keys read elsewhere in
        // this class, so the user id matches the one passed to reward and full-video slots.
        GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();
        userInfoForSegment.setUserId(PrefUtils.getInstance().getString("key_ad_mjid"));
        userInfoForSegment.setChannel(PrefUtils.getInstance().getString("key_app_channel"));
        // Initializes the mediation SDK once with the given app id. Debug and network test mode
        // are off, and the publisher device id may be null if the lookup failed.
        GMMediationAdSdk.initialize(context, new GMAdConfig.Builder()
                .setAppId(id)
                .setAppName(AppUtils.getAppName())
                .setDebug(false)
                .setPublisherDid(getAndroidId(context))
                .setOpenAdnTest(false)
                .setConfigUserInfoForSegment(userInfoForSegment)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false) //设置广告内容是否付费
                        .setTitleBarTheme(1) //落地页主题
                        .setAllowShowNotify(true) //是否允许sdk展示通知栏提示
                        .setAllowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .setDirectDownloadNetworkType(0x0004, 0x0003) //允许直接下载的网络状态集合
                        .setIsUseTextureView(true) //使用TextureView控件播放视频
                        .setNeedClearTaskReset()
                        .setKeywords("")
                        .build())
                .setPrivacyConfig(
                        new GMPrivacyConfig() {
                            // Always grants phone-state access, whatever the runtime permission
                            // state is.
                            @Override
                            public boolean isCanUsePhoneState() {
                                return true;//允许SDK使用系统phone state
                            }
                        }
                )
                .build());
        // Stores this adapter in the inherited iAdType field only after initialize has been
        // called.
        iAdType = this;
        LogUtils.d("init tt " + id);
    }

    /**
     * 开屏模板
     *
     * @param adHandleModel
     */
    @Override
    public void showSplashAdTemplate(final AdHandleModel adHandleModel) {
        // Template and custom splash requests take the same path; no layout difference is applied.
        showSplashAd(adHandleModel);
    }

    @Override
    public void showSplashAdCustom(final AdHandleModel adHandleModel) {
        showSplashAd(adHandleModel);
    }

    /**
     * 开屏广告
     *
     * @param adHandleModel
     */
    private void showSplashAd(final AdHandleModel adHandleModel) {
        // An invalid model returns silently: no error is set and iAdStep is not called.
        if (!adHandleModel.isValid()) {
            return;
        }
        // The cast throws ClassCastException if the model holds a non-Activity context.
        Activity activity = (Activity) adHandleModel.getContext();

        String codeId = adHandleModel.getCodeId();

        final MJAdConfig config = adHandleModel.getConfig();
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener currentListener = adHandleModel.getListener();

        final MJAdView mjAdView = adHandleModel.getAdView();
        // The splash view is forced to fill its parent before loading, so the container passed to
        // showAd later gets a full-size host.
        mjAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Kept final so the load callback and the later onShow handler both reach the same ad
        // instance.
        final GMSplashAd mTTSplashAd = new GMSplashAd(activity, codeId);
        //设置SplashAdListener
        mTTSplashAd.setAdSplashListener(new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
                iAdStep.onMJAdClicked(adHandleModel);
            }

            @Override
            public void onAdShow() {
                iAdStep.onMJAdShow(adHandleModel);
            }

            @Override
            public void onAdShowFail(com.bytedance.msdk.api.AdError adError) {
                adHandleModel.setError(AdErrorFactory.create(adError.code, adError.message));
                iAdStep.onMJAdError(adHandleModel);
            }

            // A skip is reported as a skip followed by a dismiss, so listeners that only watch
            // dismiss still see the splash end.
            @Override
            public void onAdSkip() {
                try {
                    // The CloseEvent is posted only when the model uses the SDK container. Any
                    // exception from posting is swallowed so the dismiss step still runs.
                    if (adHandleModel.isSdkContainer()) {
                        EventBus.getDefault().post(new CloseEvent());
                    }
                } catch (Exception e) {
                }
                iAdStep.onMJAdSkip(adHandleModel);
                iAdStep.onMJAdDismiss(adHandleModel);
            }

            @Override
            public void onAdDismiss() {
                // Same close handling as a skip, but only the dismiss step is reported.
                try {
                    if (adHandleModel.isSdkContainer()) {
                        EventBus.getDefault().post(new CloseEvent());
                    }
                } catch (Exception e) {
                }
                iAdStep.onMJAdDismiss(adHandleModel);
            }
        });
        // Requests a 1080x1920 image with the timeout taken from the caller's config. The image
        // size is a ratio hint, not the on-screen size.
        GMAdSlotSplash gmAdSlotSplash = new GMAdSlotSplash.Builder()
                .setImageAdSize(1080, 1920) //根据广告平台选择的尺寸，传入同比例尺寸
                .setTimeOut(config.getTimeout())
                .setSplashButtonType(1) //设置跳过按钮样式
                .setDownloadType(1) //设置下载类型
                .build();
        // Three outcomes are possible: load failure and timeout both end in onMJAdError, while
        // success defers the actual display to onShow.
        mTTSplashAd.loadAd(gmAdSlotSplash, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(com.bytedance.msdk.api.AdError adError) {
                adHandleModel.setError(AdErrorFactory.create(adError.code, adError.message));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onSplashAdLoadSuccess() {
                // Load success is reported before the view listener exists, so showing waits until
                // the pipeline calls onShow on the MJAdView.
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                mjAdView.setOnViewListener(new IOnViewListener() {

                    @Override
                    public void onShow(Activity activity, ViewGroup container) {
                        iAdStep.onMJAdReadyShow(adHandleModel);
                        // The splash is drawn straight into the container supplied at show time,
                        // not into mjAdView.
                        mTTSplashAd.showAd(container);
                    }


                    @Override
                    public void onDestroy() {

                    }
                });
                // Success is handed on with the list built from mjAdView even though nothing has
                // been added to that view yet.
                onSuccess(adHandleModel, getListFromMJ(mjAdView));
            }

            @Override
            public void onAdLoadTimeout() {
                // A timeout becomes error code 80 with a fixed message, because the SDK supplies
                // no error object here.
                adHandleModel.setError(AdErrorFactory.create(80, "load ad time out"));
                iAdStep.onMJAdError(adHandleModel);
            }
        });
    }

    /**
     * 横幅模板
     *
     * @param adHandleModel
     */
    @Override
    public void showBannerAdTemplate(final AdHandleModel adHandleModel) {
        // Invalid models return without any callback, as in the other handlers.
        if (!adHandleModel.isValid()) {
            return;
        }
        Activity activity = (Activity) adHandleModel.getContext();

        final String codeId = adHandleModel.getCodeId();
        PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener currentListener = adHandleModel.getListener();
        ConfigModel.AdDataModel adDataModel = adHandleModel.getAdDataModel();
        MJAdConfig config = adHandleModel.getConfig();
        final MJAdView mjAdView = adHandleModel.getAdView();
        int refreshTime = adHandleModel.getConfig().getRefreshTime();
        int count = getAdCount(adHandleModel.getConfig());
        int width = adHandleModel.getConfig().getWidth();
        // A negative configured width means the full screen width in dp is used.
        if (width < 0) {
            width = (int) ScreenSizeUtils.getWidthDp(activity);
        }
        // Height keeps the aspect ratio of the configured ad data. With data 600x150 and width
        // 360, height = 150*360/600 = 90. Multiplying before dividing avoids integer truncation to
        // 0. If either data dimension is not positive, height is 0.
        int height = adDataModel.width > 0 && adDataModel.height > 0 ? (adDataModel.height * width / adDataModel.width) : 0;

        LogUtils.v("config width " + config.getWidth() + " , result " + width + ", height" + height);
        // Final because the load callback reads its banner view after loading.
        final GMBannerAd mTTBannerViewAd = new GMBannerAd(activity, codeId);

        mTTBannerViewAd.setAdBannerListener(new GMBannerAdListener() {
            @Override
            public void onAdClosed() {
                // Closing the banner through its close button is reported as a dismiss.
                iAdStep.onMJAdDismiss(adHandleModel);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
                iAdStep.onMJAdClicked(adHandleModel);
            }

            @Override
            public void onAdShow() {
                iAdStep.onMJAdShow(adHandleModel);
            }

            @Override
            public void onAdShowFail(com.bytedance.msdk.api.AdError adError) {
                adHandleModel.setError(AdErrorFactory.create(adError.code, adError.message));
                iAdStep.onMJAdError(adHandleModel);
            }
        });

        // 创建广告请求参数AdSlot
        GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder()
                .setBannerSize(6) //必传
                .setImageAdSize(width, height) //广告宽高，单位为dp
                .setRefreshTime(30) //广告轮播时间/刷新时间，单位秒
                .setAllowShowCloseBtn(true) //展示关闭按钮
                .build();
        // 加载广告
        mTTBannerViewAd.loadAd(adSlot, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                // The SDK can report loaded yet return no view; that case becomes error 1002 and
                // stops before load success is reported.
                if (mTTBannerViewAd.getBannerView() == null) {
                    LogUtils.w("ad load fail , null ");
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                // The banner view is added to mjAdView before the show listener is set, so
                // showMjView later moves a view that already holds the ad.
                mjAdView.addView(mTTBannerViewAd.getBannerView());

                mjAdView.setOnViewListener(new IOnViewListener() {

                    @Override
                    public void onShow(Activity activity, ViewGroup container) {
                        iAdStep.onMJAdReadyShow(adHandleModel);
                        // Display is delegated to the inherited showMjView with the container
                        // given at show time.
                        showMjView(pingBackModel, mjAdView, container);
                    }

                    @Override
                    public void onDestroy() {
                    }
                });
                onSuccess(adHandleModel, getListFromMJ(mjAdView));
            }

            @Override
            public void onAdFailedToLoad(com.bytedance.msdk.api.AdError adError) {
                adHandleModel.setError(AdErrorFactory.create(adError.code, adError.message));
                iAdStep.onMJAdError(adHandleModel);
            }
        });
    }

    @Override
    public void showBannerAdCustom(AdHandleModel adHandleModel) {
        // Custom banner requests reuse the template path unchanged.
        showBannerAdTemplate(adHandleModel);
    }

    /**
     * 插屏模板
     *
     * @param adHandleModel
     */
    @Override
    public void showInterstitialAdTemplate(final AdHandleModel adHandleModel) {

        // Invalid models return without any callback.
        if (!adHandleModel.isValid()) {
            return;
        }
        Activity activity = (Activity) adHandleModel.getContext();
        String codeId = adHandleModel.getCodeId();
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener currentListener = adHandleModel.getListener();
        final ConfigModel.AdDataModel adDataModel = adHandleModel.getAdDataModel();
        final MJAdConfig config = adHandleModel.getConfig();
        final MJAdView mjAdView = adHandleModel.getAdView();

        // 创建插屏广告的AdSlot对象
        final GMInterstitialAd mInterstitialAd = new GMInterstitialAd(activity, codeId);
        // Requests a square 600x600 image at half volume, with network-specific options taken from
        // GMAdOptionUtil defaults.
        GMAdSlotInterstitial adSlot = new GMAdSlotInterstitial.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600, 600) //根据广告平台选择的尺寸，传入同比例尺寸
                .setVolume(0.5f)
                .build();

        mInterstitialAd.setAdInterstitialListener(new GMInterstitialAdListener() {

            @Override
            public void onInterstitialShow() {
                iAdStep.onMJAdShow(adHandleModel);
            }

            @Override
            public void onInterstitialAdClick() {
                iAdStep.onMJAdClicked(adHandleModel);
            }

            @Override
            public void onInterstitialShowFail(com.bytedance.msdk.api.AdError adError) {
                adHandleModel.setError(AdErrorFactory.create(adError.code, adError.message));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onInterstitialClosed() {
                iAdStep.onMJAdDismiss(adHandleModel);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        // The interstitial listener is set before loadAd, so show and click callbacks are in place
        // however soon the SDK fires them.
        mInterstitialAd.loadAd(adSlot, new GMInterstitialAdLoadCallback() {

            @Override
            public void onInterstitialLoad() {
                // Load success is reported first; the ad is shown only when onShow runs on the
                // MJAdView.
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                mjAdView.setOnViewListener(new IOnViewListener() {

                    @Override
                    public void onShow(Activity activity, ViewGroup container) {
                        iAdStep.onMJAdReadyShow(adHandleModel);
                        if (mInterstitialAd != null) {
                            // getOkActivity picks the Activity to show on from the config and the
                            // one passed in. If it fails isActivitySafe, code 85 goes through
                            // onFail rather than iAdStep, and only when a listener exists.
                            Activity activityOk = getOkActivity(config, activity);
                            if (isActivitySafe(activityOk)) {
                                mInterstitialAd.showAd(activityOk);
                            } else {
                                if (currentListener != null)
                                    onFail(config, currentListener, getErrorModel(pingBackModel, 85, "activity is null"));
                            }

                        } else {
                            if (currentListener != null)
                                onFail(config, currentListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                        }
                    }

                    @Override
                    public void onDestroy() {
                    }
                });
                // onSuccess runs right after the show hook is installed, still inside the load
                // callback.
                onSuccess(adHandleModel, getListFromMJ(mjAdView));

            }

            @Override
            public void onInterstitialLoadFail(com.bytedance.msdk.api.AdError adError) {
                adHandleModel.setError(AdErrorFactory.create(adError.code, adError.message));
                iAdStep.onMJAdError(adHandleModel);
            }
        });

    }

    @Override
    public void showInterstitialAdCustom(AdHandleModel adHandleModel) {
        // Custom interstitial requests reuse the template path unchanged.
        showInterstitialAdTemplate(adHandleModel);
    }

    /**
     * 信息流模板
     *
     * @param adHandleModel
     */
    @Override
    public void showFeedAdTemplate(final AdHandleModel adHandleModel) {
        // The context is used as-is and never cast to Activity, so a non-Activity context works
        // for feed loading.
        Context context = adHandleModel.getContext();
        String codeId = adHandleModel.getCodeId();
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener currentListener = adHandleModel.getListener();
        final ConfigModel.AdDataModel adDataModel = adHandleModel.getAdDataModel();
        final MJAdConfig config = adHandleModel.getConfig();
        final MJAdView mjAdView = adHandleModel.getAdView();
        GMUnifiedNativeAd mNativeAd = new GMUnifiedNativeAd(context, codeId);
        // Style type 1 with the screen width in dp and a height of 340. Three ads are requested,
        // but only the first is used below.
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(1) //必填，广告类型
                .setImageAdSize((int) ScreenSizeUtils.getWidthDp(context), 340) //根据广告平台配置的宽度传入
                .setAdCount(3) //请求广告数量
                .build();

        mNativeAd.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> list) {
                // A null or empty result is treated as a failure with code 1002, even though the
                // SDK called the success callback.
                if (list == null || list.size() == 0) {
                    LogUtils.w("ad load fail , null ");
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                List<MJAdView> mjAdViews = new ArrayList<>();
                // Full width and content height let the rendered express view decide the final
                // height.
                mjAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mjAdViews.add(mjAdView);
                // Only the first returned ad is kept; any extra ads in the list are ignored.
                final GMNativeAd nativeAd = list.get(0);

                // The listener is attached before render() is called, so the render callbacks
                // cannot be missed.
                nativeAd.setNativeAdListener(new GMNativeExpressAdListener() {

                    @Override
                    public void onRenderSuccess(float width, float height) {
                        // The express view exists only after rendering succeeds. Success is
                        // therefore reported from here, not at load time.
                        mjAdView.addView(nativeAd.getExpressView());
                        // The resume-aware listener also forwards onResume and onDestroy, so the
                        // native ad pauses, resumes and is released with the host view.
                        mjAdView.setOnViewListener(new IOnViewResumeListener() {
                            @Override
                            public void onResume() {
                                if (nativeAd != null) {
                                    nativeAd.resume();
                                }
                            }

                            @Override
                            public void onDestroy() {
                                if (nativeAd != null) {
                                    nativeAd.destroy();
                                }
                            }

                            @Override
                            public void onShow(Activity activity, ViewGroup container) {
                                iAdStep.onMJAdReadyShow(adHandleModel);
                                showMjView(pingBackModel, mjAdView, container);
                            }
                        });
                        // The list passed on holds only mjAdView, which by now contains the
                        // rendered view.
                        onSuccess(adHandleModel, mjAdViews);
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        // The SDK's render failure code and message are kept as the error.
                        adHandleModel.setError(AdErrorFactory.create(i, s));
                        iAdStep.onMJAdError(adHandleModel);
                    }

                    @Override
                    public void onAdClick() {
                        iAdStep.onMJAdClicked(adHandleModel);
                    }

                    @Override
                    public void onAdShow() {
                        iAdStep.onMJAdShow(adHandleModel);
                    }
                });
                // Starts rendering. Unless render succeeds, onSuccess is never called for this
                // request.
                nativeAd.render();
            }

            @Override
            public void onAdLoadedFail(com.bytedance.msdk.api.AdError adError) {
                // The SDK's code and message are dropped; every load failure here becomes 1002.
                adHandleModel.setError(AdErrorFactory.create(1002));
                iAdStep.onMJAdError(adHandleModel);
            }
        });
    }

    @Override
    public void showFeedAdCustom(final AdHandleModel adHandleModel) {
        Context context = adHandleModel.getContext();
        String codeId = adHandleModel.getCodeId();
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener currentListener = adHandleModel.getListener();
        final ConfigModel.AdDataModel adDataModel = adHandleModel.getAdDataModel();
        final MJAdConfig config = adHandleModel.getConfig();
        final MJAdView mjAdView = adHandleModel.getAdView();
        GMUnifiedNativeAd mNativeAd = new GMUnifiedNativeAd(context, codeId);
        // Same request as the template feed except style type 2, which is used with the custom
        // view built below.
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(2) //必填，广告类型
                .setImageAdSize((int) ScreenSizeUtils.getWidthDp(context), 340) //根据广告平台配置的宽度传入
                .setAdCount(3) //请求广告数量
                .build();

        mNativeAd.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> list) {
                // An empty or null list becomes error 1002 before any success step.
                if (list == null || list.size() == 0) {
                    LogUtils.w("ad load fail , null ");
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }

                iAdStep.onMJAdLoadSuccess(adHandleModel);
                List<MJAdView> mjAdViews = new ArrayList<>();
                mjAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mjAdViews.add(mjAdView);
                // onRenderSuccess does nothing because the displayed view comes from
                // handlerMBCustomView, not from an express render.
                list.get(0).setNativeAdListener(new GMNativeExpressAdListener() {

                    @Override
                    public void onRenderSuccess(float width, float height) {
                        //返回view的宽高 单位 dp
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        adHandleModel.setError(AdErrorFactory.create(i, s));
                        iAdStep.onMJAdError(adHandleModel);
                    }

                    @Override
                    public void onAdClick() {
                        iAdStep.onMJAdClicked(adHandleModel);
                    }

                    @Override
                    public void onAdShow() {
                        iAdStep.onMJAdShow(adHandleModel);
                    }
                });
                mjAdView.setOnViewListener(new IOnViewListener() {

                    @Override
                    public void onShow(Activity activity, ViewGroup container) {
                        iAdStep.onMJAdReadyShow(adHandleModel);
                        showMjView(pingBackModel, mjAdView, container);
                    }

                    @Override
                    public void onDestroy() {
                    }
                });
                // The custom view is built from the first ad, with retryListener and iAdStep
                // passed in. onSuccess then runs at once, without waiting for any render callback.
                mjAdView.handlerMBCustomView(list.get(0), retryListener, iAdStep);
                onSuccess(adHandleModel, mjAdViews);
            }

            @Override
            public void onAdLoadedFail(com.bytedance.msdk.api.AdError adError) {
                // As with the template feed, load failures always become 1002.
                adHandleModel.setError(AdErrorFactory.create(1002));
                iAdStep.onMJAdError(adHandleModel);
            }
        });
    }

    @Override
    public void showDrawAdTemplate(AdHandleModel adHandleModel) {
        // Draw ads are not offered by this adapter; both variants fail at once with code 103 and
        // load nothing.
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    /**
     * mt 没有 draw
     */
    @Override
    public void showDrawAdCustom(AdHandleModel adHandleModel) {
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showVideoRewardAdTemplate(final AdHandleModel adHandleModel) {
        // Template and custom rewarded requests share one path.
        showVideoRewardAd(adHandleModel);
    }

    @Override
    public void showVideoRewardAdCustom(AdHandleModel adHandleModel) {
        showVideoRewardAd(adHandleModel);
    }

    @Override
    public void showFullScreenVideoAdTemplate(AdHandleModel adHandleModel) {
        // Template and custom full-screen requests share one path.
        showFullScreenVideoAd(adHandleModel);
    }

    @Override
    public void showFullScreenVideoAdCustom(AdHandleModel adHandleModel) {
        showFullScreenVideoAd(adHandleModel);
    }

    public void showVideoRewardAd(final AdHandleModel adHandleModel) {
        // Invalid models return without any callback.
        if (!adHandleModel.isValid()) {
            return;
        }
        Activity activity = (Activity) adHandleModel.getContext();
        String codeId = adHandleModel.getCodeId();
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener currentListener = adHandleModel.getListener();
        final ConfigModel.AdDataModel adDataModel = adHandleModel.getAdDataModel();
        final MJAdConfig config = adHandleModel.getConfig();
        final String id = adHandleModel.getCacheKey();
        final MJAdView mjAdView = adHandleModel.getAdView();
        final GMRewardAd mttRewardAd = new GMRewardAd(activity, codeId);
        // Starts muted at zero volume, uses the stored user id as the required user id, and passes
        // orientation 1 as the required playback orientation.
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setMuted(true) //根据广告平台选择是否是静音
                .setVolume(0f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID(PrefUtils.getInstance().getString("key_ad_mjid")) //用户id,必传参数
                .setUseSurfaceView(true) //使用SurfaceView播放视频广告
                .setOrientation(1) //必填参数，期望视频的播放方向
                .build();
        //请求广告
        mttRewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {

            @Override
            public void onRewardVideoAdLoad() {
                // Load success is reported first; the playback listener is attached right after,
                // before the ad can be shown.
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                mttRewardAd.setRewardAdListener(new GMRewardedAdListener() {

                    @Override
                    public void onRewardedAdShow() {
                        iAdStep.onMJAdShow(adHandleModel);
                    }

                    @Override
                    public void onRewardClick() {
                        iAdStep.onMJAdClicked(adHandleModel);
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        iAdStep.onMJAdDismiss(adHandleModel);
                    }

                    @Override
                    public void onVideoComplete() {
                        // Video completion is reported separately from the reward, which arrives
                        // through onRewardVerify.
                        iAdStep.onMJAdVideoPlayFinish(adHandleModel);
                    }

                    @Override
                    public void onVideoError() {
                    }

                    // Copies the SDK reward into a RewardInfo on the model before notifying
                    // iAdStep. The amount is cast to int and so truncated, for example 2.9 becomes
                    // 2.
                    @Override
                    public void onRewardVerify(RewardItem rewardItem) {
                        RewardInfo rewardInfo = new RewardInfo();
                        rewardInfo.setVerified(rewardItem.rewardVerify());
                        rewardInfo.setAmount((int) rewardItem.getAmount());
                        rewardInfo.setName(rewardItem.getRewardName());
                        adHandleModel.setRewardInfo(rewardInfo);
                        iAdStep.onMJAdReward(adHandleModel);
                    }

                    @Override
                    public void onRewardedAdShowFail(com.bytedance.msdk.api.AdError adError) {
                        // Show failures lose the SDK details and become 1002.
                        adHandleModel.setError(AdErrorFactory.create(1002));
                        iAdStep.onMJAdError(adHandleModel);
                    }

                    @Override
                    public void onSkippedVideo() {
                        // A skip is reported as a skip and then a dismiss, as with the splash.
                        iAdStep.onMJAdSkip(adHandleModel);
                        iAdStep.onMJAdDismiss(adHandleModel);
                    }
                });
                onSuccess(adHandleModel, getListFromMJ(mjAdView));
            }


            @Override
            public void onRewardVideoCached() {
                // Caching is a separate event that can come after load success; the ad may be
                // shown before it arrives.
                iAdStep.onMJAdVideoCached(adHandleModel);
            }

            @Override
            public void onRewardVideoLoadFail(com.bytedance.msdk.api.AdError adError) {
                // Load failures become 1002 regardless of the SDK code.
                adHandleModel.setError(AdErrorFactory.create(1002));
                iAdStep.onMJAdError(adHandleModel);
            }
        });

        // Unlike the other formats, the show hook is installed when the request starts, not in the
        // load callback.
        mjAdView.setOnViewListener(new IOnViewListener() {

            @Override
            public void onShow(Activity activity, ViewGroup container) {
                iAdStep.onMJAdReadyShow(adHandleModel);
                // The Activity is resolved before the instance check. An unsafe Activity gives
                // code 85 through onFail, but only when a listener is present.
                Activity activityOk = getOkActivity(config, activity);
                if (mttRewardAd != null) {
                    if (isActivitySafe(activityOk)) {
                        mttRewardAd.showRewardAd(activityOk);
                    } else {
                        if (currentListener != null)
                            onFail(config, currentListener, getErrorModel(pingBackModel, 85, "activity is null"));
                    }
                } else {
                    if (currentListener != null)
                        onFail(config, currentListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                }
            }

            @Override
            public void onDestroy() {
                // Destroying the host view releases the rewarded ad.
                if (mttRewardAd != null) {
                    mttRewardAd.destroy();
                }
            }
        });
    }

    /**
     * 显示全屏广告
     *
     * @param adHandleModel
     */
    private void showFullScreenVideoAd(final AdHandleModel adHandleModel) {
        // Invalid models return without any callback.
        if (!adHandleModel.isValid()) {
            return;
        }
        Activity activity = (Activity) adHandleModel.getContext();

        String codeId = adHandleModel.getCodeId();
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener currentListener = adHandleModel.getListener();
        final ConfigModel.AdDataModel adDataModel = adHandleModel.getAdDataModel();
        final MJAdConfig config = adHandleModel.getConfig();
        final String id = adHandleModel.getCacheKey();
        final MJAdView mjAdView = adHandleModel.getAdView();

        final GMFullVideoAd mTTFullVideoAd = new GMFullVideoAd(activity, codeId);
        // Full-screen slot with default network options, the stored user id and the required
        // orientation.
        GMAdSlotFullVideo adSlot = new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID(PrefUtils.getInstance().getString("key_ad_mjid"))//用户id,必传参数
                .setOrientation(1)//必填参数，期望视频的播放方向
                .build();

        mTTFullVideoAd.loadAd(adSlot, new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoAdLoad() {
                // Load success is reported before the full-screen listener and show hook are set.
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                mTTFullVideoAd.setFullVideoAdListener(new GMFullVideoAdListener() {
                    @Override
                    public void onFullVideoAdShow() {
                        iAdStep.onMJAdShow(adHandleModel);
                    }

                    @Override
                    public void onFullVideoAdClick() {
                        iAdStep.onMJAdClicked(adHandleModel);
                    }

                    @Override
                    public void onFullVideoAdClosed() {
                        iAdStep.onMJAdDismiss(adHandleModel);
                    }

                    @Override
                    public void onVideoComplete() {
                        iAdStep.onMJAdVideoPlayFinish(adHandleModel);

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onFullVideoAdShowFail(com.bytedance.msdk.api.AdError adError) {
                        adHandleModel.setError(AdErrorFactory.create(1002));
                        iAdStep.onMJAdError(adHandleModel);
                    }

                    @Override
                    public void onSkippedVideo() {
                        iAdStep.onMJAdSkip(adHandleModel);
                        iAdStep.onMJAdDismiss(adHandleModel);
                    }
                });
                // Here the show hook is installed only after a successful load, so onShow before
                // load does nothing for this ad.
                mjAdView.setOnViewListener(new IOnViewListener() {
                    @Override
                    public void onShow(Activity activity, ViewGroup container) {
                        iAdStep.onMJAdReadyShow(adHandleModel);
                        Activity activityOk = getOkActivity(config, activity);
                        // The Activity is checked before the ad instance, the reverse of the
                        // rewarded path. Both failures go through onFail with codes 85 and 86.
                        if (isActivitySafe(activityOk)) {
                            if (mTTFullVideoAd != null) {
                                mTTFullVideoAd.showFullAd(activityOk);
                            } else {
                                if (currentListener != null)

                                    onFail(config, currentListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                            }

                        } else {
                            if (currentListener != null)
                                onFail(config, currentListener, getErrorModel(pingBackModel, 85, "activity is null"));
                        }
                    }

                    @Override
                    public void onDestroy() {
                        // Destroying the host view releases the full-screen ad.
                        if (mTTFullVideoAd != null) {
                            mTTFullVideoAd.destroy();
                        }
                    }
                });
                // Without a listener on the model, onSuccess is skipped for full-screen ads even
                // though load success was already reported.
                if (currentListener != null)
                    onSuccess(adHandleModel, getListFromMJ(mjAdView));
            }

            @Override
            public void onFullVideoCached() {
                // Caching is reported separately from load success.
                iAdStep.onMJAdVideoCached(adHandleModel);
            }

            @Override
            public void onFullVideoLoadFail(com.bytedance.msdk.api.AdError adError) {
                // Load and show failures here both become 1002.
                adHandleModel.setError(AdErrorFactory.create(1002));
                iAdStep.onMJAdError(adHandleModel);
            }
        });
    }


    /**
     * -1 means no count was configured and yields 1. Any other value, including 0, is returned
     * unchanged: 3 gives 3, -1 gives 1.
     */
    private int getAdCount(MJAdConfig config) {
        if (-1 != config.getAdCount()) {
            return config.getAdCount();
        }
        return 1;
    }

    @Override
    protected int getPlatform() {
        // A fixed constant that does not depend on config or initialization.
        return 4;
    }
}
