/*
 * Adapts the Klevin ad SDK to the MJ ad pipeline. `init` configures the SDK and makes this adapter
 * the `iAdType` handler. Splash and interstitial templates, reward video templates and custom feed
 * ads are loaded by a numeric position id; every other format reports error 103 at once without a
 * request. Each supported load validates the code id, requests one ad, and reports load success to
 * `iAdStep`. It then forwards SDK events to `iAdStep`, stores the ad in the base class cache under
 * the model's cache key, and installs an `MJAdView` listener whose `onShow` takes the ad from that
 * cache and shows it. A show therefore only displays something after the load has cached the ad.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.http.UploadAction;
import com.renrimex.mjadsdk.model.AdErrorFactory;
import com.renrimex.mjadsdk.model.AdHandleModel;
import com.renrimex.mjadsdk.model.RewardInfo;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.view.MJAdView;
import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;
import com.tencent.klevin.listener.InitializationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Each supported format follows the same sequence: validate the id, load, cache, bind the view's
 * show hook, then call `onSuccess`. Unsupported formats share one two-line error path.
 */
public class KlevinAdapter extends BaseAdapter implements IAdType {

    @Override
    protected int getPlatform() {
        return 9;
    }

    @Override
    public void init(Context context, String appId) {
        super.init(context, appId);

        // The network-type set is passed to the SDK as a single int. SDK logging is switched off.
        KlevinConfig mKlevinConfig = new KlevinConfig.Builder() // 配置类
                .appId(appId)
                .directDownloadNetworkType(31) // 允许直接下载的网络状态集合
                .debugMode(false) //打开关闭日志
                .build();
        // The application context is used so the SDK holds no reference to whatever context the
        // caller passed. The listener only logs, so an init success or failure changes no adapter
        // state and does not stop later load calls.
        KlevinManager.init(context.getApplicationContext(), mKlevinConfig, new InitializationListener() {
            @Override
            public void onSuccess() {
                LogUtils.d("klevin success");
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.w("klevin err: " + code + " " + msg);
            }

            @Override
            public void onIdentifier(boolean supported, String oaid) {
                if (supported) {
                    LogUtils.d("klevin oaid:" + oaid);
                } else {
                    LogUtils.d("klevin not support oaid");
                }
            }
        });

        // Set after SDK init is started, so calls made through the base class's `iAdType` field
        // reach the `show*` methods below.
        iAdType = this;
    }

    /**
     * 开屏广告
     */
    @Override
    public void showSplashAdCustom(AdHandleModel adHandleModel) {
        // Custom splash is not offered for this platform. The model gets error 103 and `iAdStep`
        // is told immediately, with no SDK call.
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    /**
     * The code id must parse to a nonzero long. A null or non-numeric id throws inside the try,
     * leaves `posId` at 0 and fails the check, as does "0". For example, "12345" passes and "abc"
     * fails. On failure the retry listener, if set, gets error 88 and the error is uploaded.
     * Callers must return on false without loading.
     */
    private boolean isCodeIdOK(AdHandleModel adModel) {
        String codeId = adModel.getCodeId();
        long posId = 0;
        try {
            posId = Long.parseLong(codeId);
        } catch (Exception ignore) {

        }
        if (posId == 0) {
            if (retryListener != null) {
                retryListener.onRetry(adModel, getErrorModel(adModel.getPingBackModel(), 88, "error codeId:" + adModel.getCodeId()));
            }
            UploadAction.getInstance().uploadByUmengSdkError("error codeId:" + codeId);
            return false;
        }
        return true;
    }

    @Override
    public void showSplashAdTemplate(AdHandleModel adModel) {
        if (!isCodeIdOK(adModel)) {
            return;
        }
        // Cannot throw here, because `isCodeIdOK` has just parsed the same string successfully.
        long posId = Long.parseLong(adModel.getCodeId());
        MJAdView mAdView = adModel.getAdView();
        String cacheId = adModel.getCacheKey();

        SplashAdRequest.Builder builder = new SplashAdRequest.Builder();
        // Requests exactly one splash ad and passes 5000 as the wait time.
        builder.setPosId(posId)
                .setWaitTime(5000)
                .setAdCount(1);
        SplashAdRequest request = builder.build();
        SplashAd.load(request, new SplashAd.SplashAdLoadListener() {
            @Override
            public void onAdLoadError(int code, String message) {
                adModel.setError(AdErrorFactory.create(code, message));
                iAdStep.onMJAdError(adModel);
            }

            @Override
            public void onAdLoaded(SplashAd ad) {
                // A null or no-longer-valid ad is reported as error 1002 and is never cached or
                // bound to the view.
                if (ad == null || !ad.isValid()) {
                    adModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adModel);
                    return;
                }

                iAdStep.onMJAdLoadSuccess(adModel);
                ad.setListener(new SplashAd.SplashAdListener() {
                    @Override
                    public void onAdClick() {
                        iAdStep.onMJAdClicked(adModel);
                    }

                    @Override
                    public void onAdShow() {
                        iAdStep.onMJAdShow(adModel);
                    }

                    // A skip reports both skip and dismiss, so code that only watches for dismiss
                    // still sees the splash end. A normal close reports dismiss only.
                    @Override
                    public void onAdSkip() {
                        iAdStep.onMJAdSkip(adModel);
                        iAdStep.onMJAdDismiss(adModel);
                    }

                    @Override
                    public void onAdClosed() {
                        iAdStep.onMJAdDismiss(adModel);
                    }

                    @Override
                    public void onAdError(int code, String message) {
                        // Errors after a successful load go through `onFail` with the config and
                        // listener, not through `iAdStep.onMJAdError` as load errors do.
                        onFail(adModel.getConfig(), adModel.getListener(), getErrorModel(adModel.getPingBackModel(), code, message));
                    }

                });
                // The show hook looks the ad up by `cacheId` instead of using `ad` directly. If
                // the cache no longer holds it, nothing is shown and no error is reported.
                mAdView.setOnViewListener(new IOnViewListener() {
                    @Override
                    public void onShow(Activity mActivity, ViewGroup bannerContainer) {
                        iAdStep.onMJAdReadyShow(adModel);
                        SplashAd ad = (SplashAd) getCacheAd(cacheId);
                        if (ad != null) {
                            ad.show();
                        }
                    }

                    @Override
                    public void onDestroy() {
                    }
                });
                // The ad is cached before `onSuccess` passes the view on, so a show requested
                // after success finds it.
                addCacheAd(cacheId, ad);
                // The single `MJAdView` is handed on as the list of loaded views.
                List<MJAdView> list = getListFromMJ(mAdView);
                onSuccess(adModel, list);
            }

            @Override
            public void onTimeOut() {
                // The timeout is reported with code 80 through the same error path as load
                // failures.
                adModel.setError(AdErrorFactory.create(80, "load ad time out"));
                iAdStep.onMJAdError(adModel);
            }
        });
    }

    /**
     * 视频广告
     */
    @Override
    public void showFullScreenVideoAdCustom(AdHandleModel adHandleModel) {
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showFullScreenVideoAdTemplate(AdHandleModel adModel) {
        adModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adModel);
    }

    /**
     * 激励视频广告
     */
    @Override
    public void showVideoRewardAdCustom(AdHandleModel adHandleModel) {
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showVideoRewardAdTemplate(AdHandleModel adModel) {
        if (!isCodeIdOK(adModel)) {
            return;
        }
        long posId = Long.parseLong(adModel.getCodeId());
        PingBackModel mPingBackModel = adModel.getPingBackModel();
        MJAdListener mListener = adModel.getListener();
        MJAdView mAdView = adModel.getAdView();
        String cacheId = adModel.getCacheKey();
        MJAdConfig mConfig = adModel.getConfig();
        // Unlike splash and interstitial, this show hook is installed before loading. If `onShow`
        // runs before `onAdLoaded` has cached the ad, or after close has removed it, error 86 goes
        // to `onFail`, but only when a listener exists.
        mAdView.setOnViewListener(new IOnViewListener() {
            @Override
            public void onShow(Activity mActivity, ViewGroup bannerContainer) {
                iAdStep.onMJAdReadyShow(adModel);
                RewardAd ad = (RewardAd) getCacheAd(cacheId);
                if (ad != null) {
                    ad.show();
                } else {
                    if (null != mListener) {
                        onFail(mConfig, mListener, getErrorModel(mPingBackModel, 86, "ad instance is null"));
                    }
                }
            }

            @Override
            public void onDestroy() {
            }
        });

        RewardAdRequest.Builder builder = new RewardAdRequest.Builder();
        // Requests one reward ad and sets no wait time.
        builder.setPosId(posId)
                .setAdCount(1);
        RewardAdRequest request = builder.build();
        RewardAd.load(request, new RewardAd.RewardAdLoadListener() {
            // Preparation of the video is ignored; readiness is judged only by `onAdLoaded`.
            @Override
            public void onVideoPrepared(RewardAd ad) {
            }

            @Override
            public void onAdLoaded(RewardAd ad) {
                LogUtils.d("klevin reward ad loaded");
                // Only null is checked here; there is no `isValid` test as the splash and
                // interstitial paths have.
                if (ad == null) {
                    adModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adModel);
                    return;
                }
                // Cached before load success is reported and before the event listener is set, so
                // the show hook installed above can find it as soon as this runs.
                addCacheAd(cacheId, ad);
                iAdStep.onMJAdLoadSuccess(adModel);
                ad.setListener(new RewardAd.RewardAdListener() {
                    @Override
                    public void onReward() {
                        LogUtils.d("klevin  onReward");
                        // Every reward callback produces the same info: verified, amount 1, name
                        // "klevin". No values come from the SDK.
                        RewardInfo info = new RewardInfo();
                        info.setVerified(true);
                        info.setAmount(1);
                        info.setName("klevin");
                        adModel.setRewardInfo(info);
                        iAdStep.onMJAdReward(adModel);
                    }

                    @Override
                    public void onAdShow() {
                        LogUtils.d("klevin  onAdShow");
                        iAdStep.onMJAdShow(adModel);
                    }

                    @Override
                    public void onAdClick() {
                        LogUtils.d("klevin  onAdClick");
                        iAdStep.onMJAdClicked(adModel);
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.d("klevin  onVideoComplete");
                        iAdStep.onMJAdVideoPlayFinish(adModel);
                    }

                    @Override
                    public void onAdClosed() {
                        LogUtils.d("klevin  onAdClosed");
                        iAdStep.onMJAdDismiss(adModel);
                        // Removing the cache entry on close means a later `onShow` with the same
                        // cache key finds no ad and reports error 86.
                        removeKey(cacheId, RewardAd.class);
                    }

                    @Override
                    public void onAdError(int code, String message) {
                        LogUtils.d("klevin  onAdError " + code + " msg " + message);
                        // Playback errors use `iAdStep.onMJAdError` here, while splash and
                        // interstitial send them to `onFail`.
                        adModel.setError(AdErrorFactory.create(code, message));
                        iAdStep.onMJAdError(adModel);
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtils.d("klevin  onAdSkip");
                        // Only skip is reported; dismiss arrives separately through `onAdClosed`.
                        iAdStep.onMJAdSkip(adModel);
                    }
                });//end set listener
                // Load success has already gone to `iAdStep` whether or not a listener exists.
                // Only the hand-off of the view list depends on one.
                if (null != mListener) {
                    List<MJAdView> list = getListFromMJ(mAdView);
                    onSuccess(adModel, list);
                }
            }

            @Override
            public void onAdLoadError(int code, String errorMessage) {
                LogUtils.w("klevin err " + code + " " + errorMessage);
                adModel.setError(AdErrorFactory.create(code, errorMessage));
                iAdStep.onMJAdError(adModel);
            }
        });
    }

    /**
     * 插屏广告
     */
    @Override
    public void showInterstitialAdCustom(AdHandleModel adModel) {
        adModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adModel);
    }

    @Override
    public void showInterstitialAdTemplate(AdHandleModel adModel) {
        if (!isCodeIdOK(adModel)) {
            return;
        }
        long posId = Long.parseLong(adModel.getCodeId());
        MJAdView mAdView = adModel.getAdView();
        String cacheId = adModel.getCacheKey();

        InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
        // Requests one interstitial ad and sets no wait time.
        builder.setPosId(posId)
                .setAdCount(1);
        InterstitialAdRequest request = builder.build();
        InterstitialAd.load(request, new InterstitialAd.InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Same rejection as splash: a null or invalid ad gives error 1002 and nothing is
                // cached.
                if (ad == null || !ad.isValid()) {
                    adModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adModel);
                    return;
                }

                iAdStep.onMJAdLoadSuccess(adModel);
                ad.setListener(new InterstitialAd.InterstitialAdListener() {
                    @Override
                    public void onAdShow() {
                        iAdStep.onMJAdShow(adModel);
                    }

                    @Override
                    public void onAdClick() {
                        iAdStep.onMJAdClicked(adModel);
                    }

                    @Override
                    public void onAdClosed() {
                        iAdStep.onMJAdDismiss(adModel);
                    }

                    @Override
                    public void onAdError(int code, String message) {
                        onFail(adModel.getConfig(), adModel.getListener(), getErrorModel(adModel.getPingBackModel(), code, message));
                    }
                });

                mAdView.setOnViewListener(new IOnViewListener() {
                    @Override
                    public void onShow(Activity mActivity, ViewGroup bannerContainer) {
                        iAdStep.onMJAdReadyShow(adModel);
                        // As with splash, a missing cache entry means `show` is skipped silently.
                        InterstitialAd ad = (InterstitialAd) getCacheAd(cacheId);
                        if (ad != null) {
                            ad.show();
                        }
                    }

                    @Override
                    public void onDestroy() {

                    }
                });

                // Cached only after the show hook is bound, but before `onSuccess` runs.
                addCacheAd(cacheId, ad);
                List<MJAdView> list = getListFromMJ(mAdView);
                onSuccess(adModel, list);
            }

            @Override
            public void onAdLoadError(int code, String message) {
                adModel.setError(AdErrorFactory.create(code, message));
                iAdStep.onMJAdError(adModel);
            }

        });
    }

    /**
     * info 信息流广告
     */
    @Override
    public void showFeedAdCustom(AdHandleModel adModel) {
        // This is the only supported custom format. It renders a native ad into the `MJAdView`
        // instead of calling an SDK `show` method.
        if (!isCodeIdOK(adModel)) {
            return;
        }

        long posId = Long.parseLong(adModel.getCodeId());
        PingBackModel mPingBackModel = adModel.getPingBackModel();
        MJAdListener mListener = adModel.getListener();

        MJAdView mAdView = adModel.getAdView();
        NativeAdRequest.Builder builder = new NativeAdRequest.Builder();
        // One native ad is requested. The SDK returns a list, and an empty list counts as failure
        // below.
        builder.setPosId(posId)
                .setAdCount(1);
        NativeAdRequest request = builder.build();
        NativeAd.load(request, new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoaded(List<NativeAd> ads) {
                // A null or empty list is reported as error 1002, the same code used for an
                // invalid single ad.
                if (ads == null || ads.isEmpty()) {
                    adModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adModel);
                    return;
                }

                iAdStep.onMJAdLoadSuccess(adModel);
                // The list holds only `mAdView`. Any native ads after the first are ignored.
                List<MJAdView> list = new ArrayList<>();
                mAdView.setOnViewListener(new IOnViewListener() {
                    @Override
                    public void onShow(Activity mActivity, ViewGroup bannerContainer) {
                        iAdStep.onMJAdReadyShow(adModel);
                        // There is no cache lookup here, because the native ad is bound straight
                        // into `mAdView` below. Showing only places that view into the given
                        // container.
                        showMjView(mPingBackModel, mAdView, bannerContainer);
                    }

                    @Override
                    public void onDestroy() {

                    }
                });
                // The first native ad is passed with `retryListener` and `iAdStep`, so its click
                // and show events are reported from inside the view, not by a listener in this
                // class.
                mAdView.handlerKlevinCustomView(ads.get(0), retryListener, iAdStep);
                list.add(mAdView);
                if (null != mListener) {
                    onSuccess(adModel, list);
                }
            }

            @Override
            public void onAdLoadError(int code, String error) {
                adModel.setError(AdErrorFactory.create(code, error));
                iAdStep.onMJAdError(adModel);
            }
        });
    }

    @Override
    public void showFeedAdTemplate(AdHandleModel adModel) {
        // Template feed ads are not offered for this platform and fail with error 103.
        adModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adModel);
    }

    /**
     * banner 广告
     */
    @Override
    public void showBannerAdCustom(AdHandleModel adHandleModel) {
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showBannerAdTemplate(AdHandleModel adHandleModel) {
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    /**
     * draw 广告
     */
    @Override
    public void showDrawAdCustom(AdHandleModel adHandleModel) {
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showDrawAdTemplate(AdHandleModel adHandleModel) {
        // Draw ads in both styles fail with error 103 without any SDK request.
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }
}
