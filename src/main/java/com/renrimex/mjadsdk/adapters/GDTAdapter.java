/*
 * Adapts the com.qq.e ad SDK to this SDK's ad flow, serving banner, feed, full-screen video,
 * interstitial, splash and rewarded video in template form, while every custom-rendered format
 * goes through one native-unified loader in showCustom. Each show method reads context, unit id,
 * config, cache key and host MJAdView from an AdHandleModel, builds an SDK ad object whose
 * listener forwards SDK events to iAdStep steps (load success, show, click, dismiss, video finish,
 * error), and usually stores that object under the cache key before loading. Display is deferred:
 * an IOnViewListener on the MJAdView fetches the cached object by key when onShow fires, and close
 * callbacks remove the key. SDK errors pass through getRealErrorCode and AdErrorFactory before
 * reaching onMJAdError.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.event.CloseEvent;
import com.renrimex.mjadsdk.model.AdHandleModel;
import com.renrimex.mjadsdk.model.RewardInfo;
import com.renrimex.mjadsdk.model.AdErrorFactory;
import com.renrimex.mjadsdk.util.ClassUtil;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.view.MJAdView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 广点通广告适配器
 */
public class GDTAdapter extends BaseAdapter implements IAdType {

    /**
     * Set from the id passed to init and handed to the SDK manager; no other method here reads it.
     */
    private String appId;

    /**
     * Overrides the base platform id with the fixed value 1 for this adapter.
     */
    @Override
    protected int getPlatform() {
        return 1;
    }

    /**
     * Normalises an SDK error code. Only code 6000 is rewritten: the text after the first
     * full-width colonin its message is parsed as an int, so a message ending in "：123" yields
     * 123. With no colon, indexOf returns -1 and the whole message is parsed. A parse failure or
     * null message is swallowed, and 6000 is returned unchanged.
     */
    private int getRealErrorCode(AdError adError) {
        int errorCode = adError.getErrorCode();
        if (6000 == errorCode) {
            try {
                String errorMsg = adError.getErrorMsg();
                errorCode = Integer.parseInt(errorMsg.substring(errorMsg.indexOf("：") + 1));
            } catch (Exception ignored) {

            }
        }
        return errorCode;
    }

    /**
     * Number of ads requested by the feed and native loaders: the config's count, or 3 when the
     * config holds -1. Any other value, including 0, passes through unchanged.
     */
    private int getAdCount(MJAdConfig mjAdConfig) {
        int adCount = 3;
        if (-1 != mjAdConfig.getAdCount()) {
            adCount = mjAdConfig.getAdCount();
        }
        return adCount;
    }

    /**
     * 得到广点通的视频播放策略
     */
    public int getVideoPlayPolicy(int policy, Context context) {
        // Maps a VideoOption auto-play policy to the value given to setVideoPlayPolicy. 1 and 2
        // pass through, 0 depends on WiFi through getWifi, and any other value becomes 0. For
        // example, policy 0 on mobile data yields 2.
        if (policy == 1) {
            return 1;
        } else if (policy == 0) {
            return getWifi(context);
        } else if (policy == 2) {
            return 2;
        } else {
            return 0;
        }
    }

    // WiFi 已连接时返回 1，否则返回 2
    private int getWifi(Context context) {
        // Only the WiFi network entry is queried; a null entry counts as not connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Applies interstitial video settings: a default VideoOption, a 10 to 60 duration window, and
     * a play policy derived from that same default option's auto-play policy.
     * showInterstitialAdTemplate calls it after caching the ad and before loadAD.
     */
    private void setVideoOption(Activity context, UnifiedInterstitialAD iad) {
        VideoOption videoOption = new VideoOption.Builder().build();
        iad.setVideoOption(videoOption);
        iad.setMinVideoDuration(10);
        iad.setMaxVideoDuration(60);
        iad.setVideoPlayPolicy(getVideoPlayPolicy(videoOption.getAutoPlayPolicy(), context));
    }

    @Override
    public void init(Context context, String adAppId) {
        // The base init runs first; then the SDK manager is initialised with the app id and this
        // adapter registers itself as iAdType.
        super.init(context, adAppId);
        appId = adAppId;
        GDTADManager.getInstance().initWith(context, appId);
        LogUtils.d("init gdt " + adAppId);
        iAdType = this;
    }

    /**
     * Custom banners use the shared native loader in showCustom rather than a banner view.
     */
    @Override
    public void showBannerAdCustom(final AdHandleModel adHandleModel) {
        showCustom(adHandleModel);
    }

    /**
     * Builds a UnifiedBannerView, caches it under the model's key, places it inside the MJAdView
     * and loads it. When the host calls onShow, the container is displayed through showMjView.
     */
    @Override
    public void showBannerAdTemplate(final AdHandleModel adHandleModel) {
        // An invalid model is dropped without any error step or listener callback.
        if (!adHandleModel.isValid()) {
            return;
        }
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        final Activity context = (Activity) adHandleModel.getContext();
        String adUnitIds = adHandleModel.getCodeId();
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener mJAdListener = adHandleModel.getListener();
        final MJAdConfig mjAdConfig = adHandleModel.getConfig();
        final String key_cache = adHandleModel.getCacheKey();
        final MJAdView mjAdView = adHandleModel.getAdView();
        final UnifiedBannerView bv = new UnifiedBannerView(context, adUnitIds, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // The SDK error is normalised before it is stored on the model, so the error step
                // sees the parsed code.
                adHandleModel.setError(AdErrorFactory.create(getRealErrorCode(adError), adError.getErrorMsg()));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onADReceive() {
                LogUtils.v("onADReceive");
                // The load-success step runs on every receive. The listener's success callback is
                // guarded by successNotified, so a later receive on the same model does not report
                // success a second time.
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                if (!adHandleModel.successNotified) {
                    adHandleModel.successNotified = true;
                    if (mJAdListener != null) {
                        // getListFromMJ wraps the host view for the listener; success is reported
                        // only when a listener exists.
                        onSuccess(adHandleModel, getListFromMJ(mjAdView));
                    }
                }
            }

            @Override
            public void onADExposure() {
                LogUtils.v("onADExposure");
                iAdStep.onMJAdShow(adHandleModel);
            }

            @Override
            public void onADClosed() {
                iAdStep.onMJAdDismiss(adHandleModel);
                // The banner is looked up by key rather than captured, so it is destroyed only
                // while still registered. removeKey then drops the entry typed as
                // UnifiedBannerView.
                UnifiedBannerView unifiedBannerView = (UnifiedBannerView) getCacheAd(key_cache);
                if (null != unifiedBannerView) {
                    unifiedBannerView.destroy();
                }
                removeKey(key_cache, UnifiedBannerView.class);
            }

            @Override
            public void onADClicked() {
                iAdStep.onMJAdClicked(adHandleModel);
            }

            @Override
            public void onADLeftApplication() {
                LogUtils.v("onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay() {
                LogUtils.v("onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay() {
                LogUtils.v("onADCloseOverlay");
            }
        });
        // Caching happens before loadAD so the close callback can find the view by key.
        addCacheAd(key_cache, bv);
        // The configured refresh value is clamped to 30 * 1000, so 45000 becomes 30000. A value of
        // 0 or less skips setRefresh entirely.
        int animationTime = mjAdConfig.getRefreshTime();
        if (animationTime > 0) {
            bv.setRefresh(animationTime > 30 * 1000 ? 30 * 1000 : animationTime);
        }

        // The banner is already attached to the MJAdView, so onShow only passes the container to
        // showMjView. onDestroy is empty, which leaves onADClosed as the only place the banner is
        // destroyed.
        mjAdView.setOnViewListener(new IOnViewListener() {
            @Override
            public void onShow(Activity activity, ViewGroup mjAdLayout) {
                iAdStep.onMJAdReadyShow(adHandleModel);
                showMjView(pingBackModel, mjAdView, mjAdLayout);
            }

            @Override
            public void onDestroy() {
            }
        });

        // A negative configured width means full screen width. Height keeps a 6.4:1 ratio: width
        // 1080 gives 1080 / 6.4 = 168.75, rounded to 169.
        int width = mjAdConfig.getWidth();
        if (width < 0) {
            width = ScreenUtils.getScreenWidth();
        }
        int height = Math.round(width / 6.4f);

        // The view is attached with its computed size before loadAD starts the request.
        mjAdView.addView(bv, new FrameLayout.LayoutParams(width, height));
        bv.loadAD();
    }

    @Override
    public void showDrawAdTemplate(AdHandleModel adHandleModel) {
        // Template draw ads are not served here: error 103 is reported at once and no SDK request
        // is made.
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showDrawAdCustom(final AdHandleModel adHandleModel) {
        showCustom(adHandleModel);
    }

    /**
     * Unlike the other template formats, this method has no isValid check and uses the context as
     * a plain Context, without an Activity cast.
     */
    @Override
    public void showFeedAdTemplate(final AdHandleModel adHandleModel) {
        Context context = adHandleModel.getContext();
        String adUnitId = adHandleModel.getCodeId();
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener mJAdListener = adHandleModel.getListener();
        final MJAdConfig mjAdConfig = adHandleModel.getConfig();
        final String key_cache = adHandleModel.getCacheKey();
        final MJAdView mjAdView = adHandleModel.getAdView();

        // Full width with automatic height lets the express view size itself inside the MJAdView.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD mADManager = new NativeExpressAD(context, adSize, adUnitId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                adHandleModel.setError(AdErrorFactory.create(getRealErrorCode(adError), adError.getErrorMsg()));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onADLoaded(final List<NativeExpressADView> list) {
                // A null or empty list becomes error 1002, which guarantees that list.get(0) below
                // exists.
                if (list == null || list.isEmpty()) {
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                List<MJAdView> listMJ = new ArrayList<>();

                // Only the first view is shown, even if getAdCount asked for several. It is added
                // to the MJAdView, and render() starts drawing, which ends in onRenderSuccess or
                // onRenderFail.
                final NativeExpressADView ad = list.get(0);
                mjAdView.addView(ad);
                ad.render();
                // Here the cache holds the MJAdView wrapper rather than the SDK object, which is
                // why onADClosed removes the key typed as MJAdView.
                addCacheAd(key_cache, mjAdView);
                listMJ.add(mjAdView);
                mjAdView.setOnViewListener(new IOnViewListener() {
                    @Override
                    public void onShow(Activity activity, ViewGroup mjAdLayout) {
                        iAdStep.onMJAdReadyShow(adHandleModel);
                        showMjView(pingBackModel, mjAdView, mjAdLayout);
                    }

                    @Override
                    public void onDestroy() {
                        // Every returned view is destroyed, including ones that were never shown.
                        if (list != null) {
                            for (NativeExpressADView ad : list) {
                                if (ad != null) {
                                    ad.destroy();
                                }
                            }
                        }
                    }
                });

                if (mJAdListener != null) {
                    onSuccess(adHandleModel, listMJ);
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                iAdStep.onMJAdClicked(adHandleModel);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                LogUtils.d("onADExposure");
                iAdStep.onMJAdShow(adHandleModel);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // Closing reports the dismiss step and drops the cached wrapper; the express views
                // themselves are destroyed only in the view listener's onDestroy.
                iAdStep.onMJAdDismiss(adHandleModel);
                removeKey(key_cache, MJAdView.class);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtils.w("onRenderFail");
                // Render failures reuse the error step with code 82 and -1, even though loading
                // already reported success.
                adHandleModel.setError(AdErrorFactory.create(82, -1, "render fail"));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // The bound data's title is only logged.
                LogUtils.v("show" + nativeExpressADView.getBoundData().getTitle());
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }
        });
        // The request size comes from getAdCount, which is 3 unless the config sets a count.
        mADManager.loadAD(getAdCount(mjAdConfig));

    }

    @Override
    public void showFeedAdCustom(final AdHandleModel adHandleModel) {
        showCustom(adHandleModel);
    }

    /**
     * Loads a full-screen UnifiedInterstitialAD and reports success at onADReceive. Display waits
     * for onShow, which calls showFullScreenAD on the cached instance.
     */
    @Override
    public void showFullScreenVideoAdTemplate(final AdHandleModel adHandleModel) {
        if (!adHandleModel.isValid()) {
            return;
        }
        final Activity context = (Activity) adHandleModel.getContext();
        String adUnitId = adHandleModel.getCodeId();
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener mJAdListener = adHandleModel.getListener();
        final MJAdConfig mjAdConfig = adHandleModel.getConfig();
        final String key_cache = adHandleModel.getCacheKey();
        final MJAdView mjAdView = adHandleModel.getAdView();

        // The view listener is set before the ad exists and finds the ad by key. Here the activity
        // is checked first: an unsafe activity gives error 85 even when no ad is cached, and a
        // missing ad gives 86. Either error is reported only when a listener exists.
        mjAdView.setOnViewListener(new IOnViewListener() {
            @Override
            public void onShow(Activity activity, ViewGroup mjAdLayout) {
                iAdStep.onMJAdReadyShow(adHandleModel);
                UnifiedInterstitialAD iad = (UnifiedInterstitialAD) getCacheAd(key_cache);
                Activity okActivity = getOkActivity(mjAdConfig, activity);
                if (!isActivitySafe(okActivity)) {
                    if (mJAdListener != null) {
                        onFail(mjAdConfig, mJAdListener, getErrorModel(pingBackModel, 85, "activity is null"));
                    }
                    return;
                }
                if (iad != null) {
                    iad.showFullScreenAD(okActivity);
                } else {
                    if (mJAdListener != null) {
                        onFail(mjAdConfig, mJAdListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                    }
                }
            }

            @Override
            public void onDestroy() {
            }
        });
        final UnifiedInterstitialAD iad = new UnifiedInterstitialAD(context, adUnitId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                LogUtils.v("onADReceive");
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                if (mJAdListener != null) {
                    onSuccess(adHandleModel, getListFromMJ(mjAdView));
                }
                // The media listener is attached only after receive and is fetched from the cache.
                // If the key is already gone, video completion and video errors are not forwarded.
                UnifiedInterstitialAD iad = (UnifiedInterstitialAD) getCacheAd(key_cache);
                if (iad != null) {
                    iad.setMediaListener(new UnifiedInterstitialMediaListener() {
                        @Override
                        public void onVideoInit() {

                        }

                        @Override
                        public void onVideoLoading() {

                        }

                        @Override
                        public void onVideoReady(long l) {

                        }

                        @Override
                        public void onVideoStart() {

                        }

                        @Override
                        public void onVideoPause() {

                        }

                        @Override
                        public void onVideoComplete() {
                            // Video completion drives the play-finish step; the other media
                            // callbacks are ignored.
                            iAdStep.onMJAdVideoPlayFinish(adHandleModel);
                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            // Video playback errors go to the same error step as load failures,
                            // with the code normalised.
                            adHandleModel.setError(AdErrorFactory.create(getRealErrorCode(adError), adError.getErrorMsg()));
                            iAdStep.onMJAdError(adHandleModel);
                        }

                        @Override
                        public void onVideoPageOpen() {

                        }

                        @Override
                        public void onVideoPageClose() {

                        }
                    });
                }
            }

            @Override
            public void onADExposure() {
                iAdStep.onMJAdShow(adHandleModel);
            }

            @Override
            public void onADClosed() {
                iAdStep.onMJAdDismiss(adHandleModel);
                // Closing removes the cached ad, so a later onShow on this model reports error 86.
                removeKey(key_cache, UnifiedInterstitialAD.class);
            }

            @Override
            public void onADClicked() {
                iAdStep.onMJAdClicked(adHandleModel);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onNoAD(AdError adError) {
                adHandleModel.setError(AdErrorFactory.create(getRealErrorCode(adError), adError.getErrorMsg()));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onVideoCached() {
                LogUtils.v("onVideoCached");
                // The video-cached step is forwarded here, but success was already reported at
                // receive.
                iAdStep.onMJAdVideoCached(adHandleModel);

            }
        });
        // Auto-play is not muted. The ad is cached before loadFullScreenAD so that both onShow and
        // onADReceive can find it.
        VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(false).build();
        iad.setVideoOption(videoOption);
        addCacheAd(key_cache, iad);
        iad.loadFullScreenAD();
    }

    @Override
    public void showFullScreenVideoAdCustom(final AdHandleModel adHandleModel) {
        showCustom(adHandleModel);
    }

    /**
     * Loads a regular UnifiedInterstitialAD. When success is reported depends on the ad's pattern
     * type, and display waits for onShow.
     */
    @Override
    public void showInterstitialAdTemplate(final AdHandleModel adHandleModel) {
        if (!adHandleModel.isValid()) {
            return;
        }

        final Activity context = (Activity) adHandleModel.getContext();
        String adUnitId = adHandleModel.getCodeId();
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener mJAdListener = adHandleModel.getListener();
        final MJAdConfig mjAdConfig = adHandleModel.getConfig();
        final String key_cache = adHandleModel.getCacheKey();
        final MJAdView mjAdView = adHandleModel.getAdView();

        mjAdView.setOnViewListener(new IOnViewListener() {
            @Override
            public void onShow(Activity activity, ViewGroup mjAdLayout) {
                iAdStep.onMJAdReadyShow(adHandleModel);
                // Unlike full-screen video, the cached ad is checked first: a missing ad gives 86
                // whatever the activity, and an unsafe activity gives 85 only when an ad exists.
                // show() takes no activity, so okActivity is used only for this check.
                Activity okActivity = getOkActivity(mjAdConfig, activity);
                UnifiedInterstitialAD iad = (UnifiedInterstitialAD) getCacheAd(key_cache);
                if (iad != null) {
                    if (!isActivitySafe(okActivity)) {
                        if (mJAdListener != null) {
                            onFail(mjAdConfig, mJAdListener, getErrorModel(pingBackModel, 85, "activity is null"));
                        }
                        return;
                    }
                    iad.show();
                } else {
                    if (mJAdListener != null) {
                        onFail(mjAdConfig, mJAdListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                    }
                }
            }

            @Override
            public void onDestroy() {

            }
        });
        UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                LogUtils.v("onADReceive ");
                UnifiedInterstitialAD iad = (UnifiedInterstitialAD) getCacheAd(key_cache);
                // Success timing depends on the pattern type. For type 2, success waits for
                // onVideoCached; for any other type it is reported here. Only one of the two
                // callbacks reports success, and both need the ad still cached and a listener
                // present.
                if (mJAdListener != null && null != iad && 2 != iad.getAdPatternType()) {
                    onSuccess(adHandleModel, getListFromMJ(mjAdView));
                }
            }

            @Override
            public void onVideoCached() {
                iAdStep.onMJAdVideoCached(adHandleModel);
                LogUtils.v("onVideoCached");
                UnifiedInterstitialAD iad = (UnifiedInterstitialAD) getCacheAd(key_cache);
                if (mJAdListener != null && null != iad && 2 == iad.getAdPatternType()) {
                    onSuccess(adHandleModel, getListFromMJ(mjAdView));
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // The normalised code and message are logged, then stored on the model for the
                // error step.
                LogUtils.w(getRealErrorCode(adError) + " , " + adError.getErrorMsg());
                adHandleModel.setError(AdErrorFactory.create(getRealErrorCode(adError), adError.getErrorMsg()));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                LogUtils.v("onADExposure");
                iAdStep.onMJAdShow(adHandleModel);
            }

            @Override
            public void onADClicked() {
                iAdStep.onMJAdClicked(adHandleModel);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                iAdStep.onMJAdDismiss(adHandleModel);
                // Closing drops the cached ad, so a later onShow reports error 86.
                removeKey(key_cache, UnifiedInterstitialAD.class);
            }
        };
        // The ad is cached before setVideoOption and loadAD, so callbacks that read the key find
        // it.
        UnifiedInterstitialAD iad = new UnifiedInterstitialAD(context, adUnitId, adListener);
        addCacheAd(key_cache, iad);
        setVideoOption(context, iad);
        iad.loadAD();
    }

    @Override
    public void showInterstitialAdCustom(final AdHandleModel adHandleModel) {
        showCustom(adHandleModel);
    }

    @Override
    public void showSplashAdCustom(final AdHandleModel adHandleModel) {
        showCustom(adHandleModel);
    }

    /**
     * Fetches a splash ad without displaying it. Success is reported at onADLoaded, and the ad is
     * drawn into the host layout when onShow fires.
     */
    @Override
    public void showSplashAdTemplate(final AdHandleModel adHandleModel) {
        if (!adHandleModel.isValid()) {
            return;
        }

        final Activity context = (Activity) adHandleModel.getContext();
        String adUnitId = adHandleModel.getCodeId();
        final MJAdListener mJAdListener = adHandleModel.getListener();
        final String key_cache = adHandleModel.getCacheKey();
        final MJAdView mjAdView = adHandleModel.getAdView();

        SplashAD splashAD = new SplashAD(context, adUnitId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Dismissal reports the dismiss step and removes the cache entry. When the model
                // says it runs in the SDK's own container, a CloseEvent is posted on the default
                // EventBus. Any exception from posting is ignored so dismissal still completes.
                iAdStep.onMJAdDismiss(adHandleModel);
                removeKey(key_cache, SplashAD.class);
                try {
                    if (adHandleModel.isSdkContainer()) {
                        EventBus.getDefault().post(new CloseEvent());
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.w("gdt error " + getRealErrorCode(adError) + " " + adError.getErrorMsg());
                adHandleModel.setError(AdErrorFactory.create(getRealErrorCode(adError), adError.getErrorMsg()));
                iAdStep.onMJAdError(adHandleModel);
            }

            // Presentation and countdown ticks are ignored; exposure is what drives the show step.
            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {
                iAdStep.onMJAdClicked(adHandleModel);
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {
                iAdStep.onMJAdShow(adHandleModel);
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // Success is reported once loaded; expireTimestamp is not used.
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                if (mJAdListener != null) {
                    onSuccess(adHandleModel, getListFromMJ(mjAdView));
                }
            }
        });
        mjAdView.setOnViewListener(new IOnViewListener() {
            @Override
            public void onShow(Activity activity, ViewGroup mjAdLayout) {
                // The layout is made visible and handed to showAd. If the cached splash is gone or
                // the layout is null, nothing more happens after the ready-show step, and no error
                // is reported.
                iAdStep.onMJAdReadyShow(adHandleModel);
                SplashAD splashAD = (SplashAD) getCacheAd(key_cache);
                if (null != splashAD && mjAdLayout != null) {
                    mjAdLayout.setVisibility(View.VISIBLE);
                    splashAD.showAd(mjAdLayout);
                }

            }

            @Override
            public void onDestroy() {

            }
        });
        addCacheAd(key_cache, splashAD);
        // Caching comes first so onShow and onADDismissed can find the ad; fetchAdOnly loads
        // without displaying.
        splashAD.fetchAdOnly();
    }

    @Override
    public void showVideoRewardAdCustom(final AdHandleModel adHandleModel) {
        showCustom(adHandleModel);
    }

    /**
     * Loads an ExpressRewardVideoAD, reports success at onAdLoaded, and shows it on onShow. Reward
     * details are set on the model before the reward step.
     */
    @Override
    public void showVideoRewardAdTemplate(final AdHandleModel adHandleModel) {
        if (!adHandleModel.isValid()) {
            return;
        }

        final Activity context = (Activity) adHandleModel.getContext();
        String adUnitId = adHandleModel.getCodeId();
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener mJAdListener = adHandleModel.getListener();
        final MJAdConfig mjAdConfig = adHandleModel.getConfig();
        final String key_cache = adHandleModel.getCacheKey();
        final MJAdView mjAdView = adHandleModel.getAdView();

        // Checks at runtime that the rewarded class is on the classpath. If it is missing, the
        // model goes to retryListener with error -3 and nothing else is set up. Without a
        // retryListener, the request ends silently.
        if (!ClassUtil.isExists("com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD")) {
            if (retryListener != null) {
                retryListener.onRetry(adHandleModel, getErrorModel(pingBackModel, -3, "sdk version not support this ad"));
            }
            return;
        }

        mjAdView.setOnViewListener(new IOnViewListener() {
            @Override
            public void onShow(Activity activity, ViewGroup mjAdLayout) {
                // Same order as the interstitial: a missing cached ad gives 86, then an unsafe
                // activity gives 85, and otherwise the ad is shown on okActivity.
                iAdStep.onMJAdReadyShow(adHandleModel);
                Activity okActivity = getOkActivity(mjAdConfig, activity);
                ExpressRewardVideoAD rewardVideoAD = (ExpressRewardVideoAD) getCacheAd(key_cache);
                if (null != rewardVideoAD) {
                    if (!isActivitySafe(okActivity)) {
                        if (mJAdListener != null) {
                            onFail(mjAdConfig, mJAdListener, getErrorModel(pingBackModel, 85, "activity is null"));
                        }
                        return;
                    }
                    rewardVideoAD.showAD(okActivity);
                } else {
                    if (mJAdListener != null) {
                        onFail(mjAdConfig, mJAdListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                    }
                }
            }

            @Override
            public void onDestroy() {

            }
        });

        //回调监听
        ExpressRewardVideoAD rewardVideoAD = new ExpressRewardVideoAD(context, adUnitId, new ExpressRewardVideoAdListener() {
            @Override
            public void onVideoCached() {
                LogUtils.v("onVideoCached");
                if (null != mJAdListener) {
                    // Unlike the other formats, video caching is reported straight to the
                    // MJAdListener, without an iAdStep call.
                    mJAdListener.onAdVideoCached();
                }
            }

            @Override
            public void onAdLoaded() {
                LogUtils.v("onADLoad");
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                if (mJAdListener != null) {
                    onSuccess(adHandleModel, getListFromMJ(mjAdView));
                }
            }

            @Override
            public void onVideoComplete() {
                iAdStep.onMJAdVideoPlayFinish(adHandleModel);
            }

            @Override
            public void onError(AdError adError) {
                adHandleModel.setError(AdErrorFactory.create(getRealErrorCode(adError), adError.getErrorMsg()));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // Reward details are fixed (verified, amount 1, platform "gdt"), and the SDK's map
                // is not read. The info is stored on the model before onMJAdReward runs, so that
                // step can read it.
                RewardInfo rewardInfo = new RewardInfo();
                rewardInfo.setVerified(true);
                rewardInfo.setAmount(1);
                rewardInfo.setPlatform("gdt");
                adHandleModel.setRewardInfo(rewardInfo);
                iAdStep.onMJAdReward(adHandleModel);
            }

            @Override
            public void onShow() {
                // onShow drives the show step, while onExpose only logs.
                iAdStep.onMJAdShow(adHandleModel);
            }

            @Override
            public void onExpose() {
                LogUtils.v("onADExpose");
            }

            @Override
            public void onClose() {
                iAdStep.onMJAdDismiss(adHandleModel);
                // Closing removes the cached ad, so a later onShow reports error 86.
                removeKey(key_cache, ExpressRewardVideoAD.class);
            }

            @Override
            public void onClick() {
                iAdStep.onMJAdClicked(adHandleModel);
            }
        });
        // The ad is cached before loadAD so onShow and onClose can find it by key.
        addCacheAd(key_cache, rewardVideoAD);
        rewardVideoAD.loadAD();
    }

    /**
     * Shared loader for every custom format. It loads native unified data and binds the first item
     * into the MJAdView. It has no isValid check and no Activity cast, and caches nothing by key,
     * so the data lives until the view listener's onDestroy.
     */
    private void showCustom(final AdHandleModel adHandleModel) {
        final Context context = adHandleModel.getContext();
        String adUnitId = adHandleModel.getCodeId();
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener mJAdListener = adHandleModel.getListener();
        final MJAdConfig mjAdConfig = adHandleModel.getConfig();
        final MJAdView mjAdView = adHandleModel.getAdView();

        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, adUnitId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(final List<NativeUnifiedADData> list) {
                //处理广告数据回调
                if (list == null || list.isEmpty()) {
                    // A null or empty list becomes error 1002, so list.get(0) below is guaranteed
                    // to exist.
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                List<MJAdView> listMJ = new ArrayList<>();
                listMJ.add(mjAdView);
                // Only the first item is bound. handlerGDTCustomView also receives retryListener
                // and iAdStep, so the view itself can report further steps.
                final NativeUnifiedADData data = list.get(0);
                mjAdView.handlerGDTCustomView(data, retryListener, iAdStep);
                mjAdView.setOnViewListener(new IOnViewListener() {
                    @Override
                    public void onShow(Activity activity, ViewGroup mjAdLayout) {
                        iAdStep.onMJAdReadyShow(adHandleModel);
                        showMjView(pingBackModel, mjAdView, mjAdLayout);
                    }

                    @Override
                    public void onDestroy() {
                        // Every returned item is destroyed, including ones never bound to the
                        // view.
                        for (NativeUnifiedADData item : list) {
                            if (null != item) {
                                item.destroy();
                            }
                        }
                    }
                });
                if (mJAdListener != null) {
                    onSuccess(adHandleModel, listMJ);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                adHandleModel.setError(AdErrorFactory.create(getRealErrorCode(adError), adError.getErrorMsg()));
                iAdStep.onMJAdError(adHandleModel);
            }
        });
        // The play policy comes from a default VideoOption's auto-play policy through
        // getVideoPlayPolicy; for example, 0 on WiFi becomes 1. The 10 to 60 duration window and
        // container render mode 1 are set before loadData.
        nativeUnifiedAD.setVideoPlayPolicy(getVideoPlayPolicy(new VideoOption.Builder().build().getAutoPlayPolicy(), context));
        nativeUnifiedAD.setMinVideoDuration(10);
        nativeUnifiedAD.setMaxVideoDuration(60);
        nativeUnifiedAD.setVideoADContainerRender(1);
        // Requests getAdCount items, 3 unless the config sets a count, although only the first is
        // shown.
        nativeUnifiedAD.loadData(getAdCount(mjAdConfig));
    }
}
