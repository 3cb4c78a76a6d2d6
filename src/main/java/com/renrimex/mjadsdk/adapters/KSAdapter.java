/*
 * Connects the ad framework's requests to the KsAdSDK. init configures the SDK and registers this
 * adapter as the iAdType handler. Each show*Template method checks the numeric code id, builds a
 * KsScene, asks the SDK load manager for one ad format, and turns the SDK callbacks into iAdStep
 * lifecycle events on the same AdHandleModel. Every show*Custom method hands off to showCustom,
 * which loads a native ad that MJAdView renders itself. Loading and showing are split: a
 * successful load fills the model's MJAdView, and the display only happens when its
 * IOnViewListener.onShow is called. Interstitial and rewarded ads are stored with addCacheAd under
 * the model's cache key and read back with getCacheAd at show time.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.event.CloseEvent;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.http.UploadAction;
import com.renrimex.mjadsdk.model.AdHandleModel;
import com.renrimex.mjadsdk.model.AdErrorFactory;
import com.renrimex.mjadsdk.model.RewardInfo;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own IAdType. Every ad format has a Custom variant and a Template variant; all Custom
 * variants share one native-ad path.
 */
public class KSAdapter extends BaseAdapter implements IAdType {

    /**
     * Holds the application id passed to init; the SDK itself gets the value through SdkConfig.
     */
    private String appId;

    /**
     * Turns the configured ad count into the adNum sent to the SDK. A value of -1 means unset and
     * becomes 1; any other value, including 0, passes through unchanged. For example, -1 gives 1
     * and 4 gives 4.
     */
    private int getAdCount(MJAdConfig config) {
        int adCount = 1;
        if (config.getAdCount() != -1) {
            adCount = config.getAdCount();
        }
        return adCount;
    }

    /**
     * 检查codeId是否为有效的非零数字，无效时通知重试并返回false
     */
    private boolean isCodeIdOK(AdHandleModel adHandleModel) {
        // A null or non-numeric id makes parseLong throw. The exception is swallowed and
        // codeIdLong stays 0, so "abc", null and "0" are all rejected by the same branch below.
        String codeId = adHandleModel.getCodeId();
        long codeIdLong = 0L;
        try {
            codeIdLong = Long.parseLong(codeId);
        } catch (Exception e) {
        }
        // On rejection the retry listener, if present, gets error 88 with the model so another
        // source can be tried, and the bad id is uploaded. Callers must return on false, because
        // their own Long.parseLong of the same id would otherwise throw.
        if (codeIdLong == 0L) {
            if (retryListener != null) {
                retryListener.onRetry(adHandleModel, getErrorModel(adHandleModel.getPingBackModel(), 88, "error codeId:" + adHandleModel.getAdDataModel().codeId));
            }
            UploadAction.getInstance().uploadByUmengSdkError("error codeId:" + codeId);
            return false;
        }
        return true;
    }

    @Override
    protected int getPlatform() {
        return 6;
    }

    @Override
    public void init(Context context, String appId) {
        // The base class is initialised before the SDK so that shared state is ready before any
        // SDK callback can arrive.
        super.init(context, appId);
        this.appId = appId;
        // The notification and debug flags are fixed to true here, whatever the build type.
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .showNotification(true) // 是否显示下载通知
                .debug(true) // 是否为调试模式
                .build());
        LogUtils.d("init ks " + appId);
        // Sets this adapter as iAdType only after KsAdSDK.init has run.
        iAdType = this;
    }

    /**
     * 自渲染触发的广告
     * @param adHandleModel
     */
    private void showCustom(final AdHandleModel adHandleModel){
        // Rejects a bad id before anything else. The parseLong below therefore works on an id
        // already known to parse to a non-zero value.
        if(!isCodeIdOK(adHandleModel)){
            return;
        }
        String codeId = adHandleModel.getCodeId();
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener listener = adHandleModel.getListener();
        final MJAdConfig config = adHandleModel.getConfig();
        final MJAdView mjAdView = adHandleModel.getAdView();
        //step2 广告请求
        long codeIdLong = Long.parseLong(codeId);
        // Asks for getAdCount ads, but only the first one returned is used.
        KsScene scene = new KsScene.Builder(codeIdLong)
                .adNum(getAdCount(config))
                .build();
        // The load is asynchronous. Exactly one of onError or onNativeAdLoad reports back through
        // iAdStep on the shared adHandleModel.
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.w("ks error " + code + " " +msg);
                // SDK failures are wrapped with the SDK's own code and message before iAdStep is
                // told.
                adHandleModel.setError(AdErrorFactory.create(code, msg));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                // A null or empty result is treated as a failure and reported with error 1002
                // instead of as a success with no ads.
                if (list == null || list.isEmpty()) {
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }
                //step3 广告加载成功
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                final ArrayList<MJAdView> adList = new ArrayList<>();
                // The first native ad is handed to MJAdView, which does the self-rendering
                // together with the retry listener and iAdStep.
                KsNativeAd nativeAd = list.get(0);
                //handle view
                mjAdView.handlerKSCustomView(nativeAd, retryListener,iAdStep);
                // Display is deferred. When the host later calls onShow with a container, the
                // ready-to-show event fires and showMjView places the view.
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
                // The result list always holds exactly this one MJAdView.
                adList.add(mjAdView);
                // onSuccess is only reached when a listener exists. Without one, the load-success
                // step above is the only signal sent.
                if (listener != null) {
                    onSuccess(adHandleModel, adList);
                }
            }
        });
    }

    @Override
    public void showBannerAdCustom(AdHandleModel adHandleModel) {
        showCustom(adHandleModel);
    }

    @Override
    public void showBannerAdTemplate(AdHandleModel adHandleModel) {
        // Template banners are not requested from the SDK at all. The model fails at once with
        // error 103.
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showDrawAdCustom(AdHandleModel adHandleModel) {
        showCustom(adHandleModel);
    }

    @Override
    public void showDrawAdTemplate(AdHandleModel adHandleModel) {
        // An invalid model returns silently, with no error event and no retry. Only after this
        // check is the code id examined.
        if (!adHandleModel.isValid()) {
            return;
        }
        if(!isCodeIdOK(adHandleModel)){
            return;
        }

        // The context must be an Activity, because getDrawView below needs one; any other Context
        // would fail this cast.
        final Activity activity = (Activity) adHandleModel.getContext();
        final MJAdListener listener = adHandleModel.getListener();
        final MJAdConfig config = adHandleModel.getConfig();
        final MJAdView mjAdView = adHandleModel.getAdView();

        long codeIdLong = Long.parseLong(adHandleModel.getCodeId());
        // Draw ads ask for at least a few ads when the count was left at its default. For example,
        // -1 becomes 1 in getAdCount and then 3 here, while a configured 2 stays 2.
        int adCount = getAdCount(config);
        if (adCount == 1) {
            adCount = 3;
        }

        KsScene scene = new KsScene.Builder(codeIdLong)
                .adNum(adCount)                    // 请求广告数量
                .build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.w("ks error " + code + " " +msg);
                adHandleModel.setError(AdErrorFactory.create(code, msg));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                if (list == null || list.isEmpty()) {
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }
                List<MJAdView> adList = new ArrayList<>();
                // Null entries are skipped. The first non-null ad gets its listener, its view goes
                // into mjAdView, and the loop breaks. So adList holds at most one item, and if
                // every entry is null onSuccess still gets an empty list.
                for (KsDrawAd ad:list){
                    if(ad == null){
                        continue;
                    }
                    ad.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            iAdStep.onMJAdClicked(adHandleModel);
                        }

                        @Override
                        public void onAdShow() {
                            // Nothing registers an onShow listener on mjAdView for draw ads, so
                            // the SDK's impression callback sends both the ready-to-show and the
                            // show events.
                            iAdStep.onMJAdReadyShow(adHandleModel);
                            iAdStep.onMJAdShow(adHandleModel);
                        }

                        @Override
                        public void onVideoPlayStart() {

                        }

                        @Override
                        public void onVideoPlayPause() {

                        }

                        @Override
                        public void onVideoPlayResume() {

                        }

                        @Override
                        public void onVideoPlayEnd() {
                            // Only the end of playback is forwarded; start, pause, resume and play
                            // errors are ignored.
                            iAdStep.onMJAdVideoPlayFinish(adHandleModel);
                        }

                        @Override
                        public void onVideoPlayError() {

                        }
                    });
                    View drawView = ad.getDrawView(activity);
                    mjAdView.addView(drawView);
                    adList.add(mjAdView);
                    break;
                }

                if (listener != null) {
                    onSuccess(adHandleModel, adList);
                }
            }
        });
    }

    @Override
    public void showFeedAdCustom(AdHandleModel adHandleModel) {
        showCustom(adHandleModel);
    }

    @Override
    public void showFeedAdTemplate(AdHandleModel adHandleModel) {
        if(!isCodeIdOK(adHandleModel)){
            return;
        }
        // The context is kept so the SDK can inflate the feed view; here it does not have to be an
        // Activity.
        final Context context = adHandleModel.getContext();
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener listener = adHandleModel.getListener();
        final MJAdConfig config = adHandleModel.getConfig();
        final MJAdView mjAdView = adHandleModel.getAdView();
        long codeIdLong = Long.parseLong(adHandleModel.getCodeId());
        KsScene scene = new KsScene.Builder(codeIdLong)
                .adNum(getAdCount(config))           // 请求广告数量
                .build();
        KsAdSDK.getLoadManager().loadFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.w("ks error " + code + " " +msg);
                adHandleModel.setError(AdErrorFactory.create(code, msg));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }
                //成功加载事件
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                final List<MJAdView> adList = new ArrayList<>();
                // Only the first feed ad is used, even when adNum asked for more.
                KsFeedAd ksFeedAd = list.get(0);
                // As in the native path, attaching to a container waits for onShow. The feed view
                // itself is added to mjAdView right away, below.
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
                View feedView = ksFeedAd.getFeedView(context);
                mjAdView.addView(feedView);

                ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        //点击事件
                        iAdStep.onMJAdClicked(adHandleModel);
                    }

                    @Override
                    public void onAdShow() {
                        //曝光事件
                        LogUtils.d("onMJAdShow");
                        iAdStep.onMJAdShow(adHandleModel);
                    }

                    @Override
                    public void onDislikeClicked() {
                        // Tapping the dislike control is reported as a dismissal.
                        iAdStep.onMJAdDismiss(adHandleModel);
                    }
                });

                adList.add(mjAdView);

                if (listener != null) {
                    onSuccess(adHandleModel, adList);
                }
            }
        });
    }

    @Override
    public void showFullScreenVideoAdCustom(AdHandleModel adHandleModel) {
        showCustom(adHandleModel);
    }

    @Override
    public void showFullScreenVideoAdTemplate(final AdHandleModel adHandleModel) {
        if(!isCodeIdOK(adHandleModel)){
            return;
        }
        long codeIdLong = Long.parseLong(adHandleModel.getCodeId());
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener listener = adHandleModel.getListener();
        final MJAdConfig config = adHandleModel.getConfig();
        final MJAdView mjAdView = adHandleModel.getAdView();
        // Full-screen video asks for the SDK's default number of ads; the configured count is not
        // applied.
        KsScene scene = new KsScene.Builder(codeIdLong)
                .build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.w("ks error " + code + " " +msg);
                adHandleModel.setError(AdErrorFactory.create(code, msg));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                if (list == null || list.isEmpty()) {
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }
                // Load success is reported before the isAdEnable check. So a disabled first ad
                // produces a load-success event followed by error 1002.
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                KsFullScreenVideoAd mFullScreenVideoAd = list.get(0);
                if (mFullScreenVideoAd == null || !mFullScreenVideoAd.isAdEnable()) {
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }
                // The SDK's playback events map onto the framework's steps: start becomes show,
                // end becomes video finished, page dismiss becomes dismiss, skip stays skip.
                mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        iAdStep.onMJAdClicked(adHandleModel);
                    }

                    @Override
                    public void onPageDismiss() {
                        iAdStep.onMJAdDismiss(adHandleModel);
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        // A playback error keeps the SDK code and passes the extra value as its
                        // message text.
                        adHandleModel.setError(AdErrorFactory.create(code, extra+""));
                        iAdStep.onMJAdError(adHandleModel);
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        iAdStep.onMJAdVideoPlayFinish(adHandleModel);
                    }

                    @Override
                    public void onVideoPlayStart() {
                        iAdStep.onMJAdShow(adHandleModel);
                    }

                    @Override
                    public void onSkippedVideo() {
                        iAdStep.onMJAdSkip(adHandleModel);
                    }
                });
                // Nothing plays until onShow is called. The ad is then shown on the Activity
                // chosen by getOkActivity from the config and the caller's activity.
                mjAdView.setOnViewListener(new IOnViewListener() {
                    @Override
                    public void onShow(Activity activity, ViewGroup container) {
                        iAdStep.onMJAdReadyShow(adHandleModel);
                        //show ads
                        Activity okActivity = getOkActivity(config, activity);
                        if (mFullScreenVideoAd != null) {
                            // If the chosen Activity fails isActivitySafe, the listener gets error
                            // 85 and nothing is shown.
                            if (isActivitySafe(okActivity)) {
                                // Uses a default play configuration; sound and orientation are
                                // left to the SDK.
                                KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder().build();
                                mFullScreenVideoAd.showFullScreenVideoAd(okActivity, playConfig);
                            } else {
                                if (listener != null) {
                                    onFail(config, listener, getErrorModel(pingBackModel, 85,"activity is null"));
                                }
                                return;
                            }
                        } else {
                            // Error 86 is sent when no ad instance is available at show time.
                            if (listener != null) {
                                onFail(config, listener, getErrorModel(pingBackModel, 86,"ad instance is null"));
                            }
                            return;
                        }
                    }

                    @Override
                    public void onDestroy() {

                    }
                });

                if (listener != null) {
                    // getListFromMJ wraps the single MJAdView in the list that onSuccess expects.
                    onSuccess(adHandleModel, getListFromMJ(mjAdView));
                }
            }

            @Override
            public void onRequestResult(int code) {

            }
        });
    }

    @Override
    public void showInterstitialAdCustom(AdHandleModel adHandleModel) {
        showCustom(adHandleModel);
    }

    @Override
    public void showInterstitialAdTemplate(AdHandleModel adHandleModel) {
        // The model's validity is checked before the code id, so an invalid model returns without
        // any retry callback.
        if (!adHandleModel.isValid()) {
            return;
        }
        if(!isCodeIdOK(adHandleModel)){
            return;
        }
        final Activity activity = (Activity) adHandleModel.getContext();
        long codeIdLong = Long.parseLong(adHandleModel.getCodeId());
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener listener = adHandleModel.getListener();
        final MJAdConfig config = adHandleModel.getConfig();
        // The cache key links the load callback, which stores the ad, to onShow, which reads it
        // back.
        final String cacheId = adHandleModel.getCacheKey();
        final MJAdView mjAdView = adHandleModel.getAdView();
        KsScene scene = new KsScene.Builder(codeIdLong).build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                adHandleModel.setError(AdErrorFactory.create(code, msg));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                if (list == null || list.isEmpty()) {
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                final ArrayList<MJAdView> adList = new ArrayList<>();

                // Only the first interstitial is kept, even if the SDK returns several.
                KsInterstitialAd mInterstitialAd = list.get(0);

                mjAdView.setOnViewListener(new IOnViewListener() {
                    @Override
                    public void onShow(Activity activity, ViewGroup container) {
                        iAdStep.onMJAdReadyShow(adHandleModel);
                        //show ads
                        Activity okActivity = getOkActivity(config, activity);
                        // At show time the ad comes from the cache, not from the local variable.
                        // Display therefore needs the cache to still hold an entry under cacheId,
                        // and that entry must be a KsInterstitialAd.
                        KsInterstitialAd intad = (KsInterstitialAd) getCacheAd(cacheId);
                        if (intad != null) {
                            if (isActivitySafe(okActivity)) {
                                // Interstitial video plays with sound enabled.
                                KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                                        .videoSoundEnable(true).build();
                                intad.showInterstitialAd(okActivity, playConfig);
                            } else {
                                if (listener != null) {
                                    onFail(config, listener, getErrorModel(pingBackModel, 85,"activity is null"));
                                }
                                return;
                            }
                        } else {
                            if (listener != null) {
                                onFail(config, listener, getErrorModel(pingBackModel, 86,"ad instance is null"));
                            }
                            return;
                        }
                    }

                    @Override
                    public void onDestroy() {

                    }
                });
                adList.add(mjAdView);

                // The ad is cached before onSuccess runs, so an onShow started from the success
                // callback already finds it.
                addCacheAd(cacheId, mInterstitialAd);
                mInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        iAdStep.onMJAdClicked(adHandleModel);
                    }

                    @Override
                    public void onAdShow() {
                        // The show event comes from the SDK's impression callback here, not from
                        // video start, which is ignored.
                        iAdStep.onMJAdShow(adHandleModel);
                    }

                    @Override
                    public void onPageDismiss() {
                        iAdStep.onMJAdDismiss(adHandleModel);
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        // Playback errors take the same path as load errors, so iAdStep cannot
                        // tell the two apart.
                        adHandleModel.setError(AdErrorFactory.create(code, extra+""));
                        iAdStep.onMJAdError(adHandleModel);
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        iAdStep.onMJAdVideoPlayFinish(adHandleModel);
                    }

                    @Override
                    public void onVideoPlayStart() {

                    }

                    @Override
                    public void onSkippedAd() {
                        iAdStep.onMJAdSkip(adHandleModel);
                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
                if (listener != null) {
                    onSuccess(adHandleModel, adList);
                }
            }
        });
    }

    @Override
    public void showSplashAdCustom(AdHandleModel adHandleModel) {
        showCustom(adHandleModel);
    }

    @Override
    public void showSplashAdTemplate(final AdHandleModel adHandleModel) {
        if(!isCodeIdOK(adHandleModel)){
            return;
        }
        // getView needs the context as an Activity, so a non-Activity context fails this cast.
        final Activity activity = (Activity) adHandleModel.getContext();
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener listener = adHandleModel.getListener();
        final MJAdView mjAdView = adHandleModel.getAdView();
        long codeIdLong = Long.parseLong(adHandleModel.getCodeId());
        KsScene scene = new KsScene.Builder(codeIdLong).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.w("ks error " + code + " " +msg);
                adHandleModel.setError(AdErrorFactory.create(code, msg));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                // The SDK hands over one splash object instead of a list, so load success is
                // reported at once, with no emptiness check.
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                View view = ksSplashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        iAdStep.onMJAdClicked(adHandleModel);
                    }

                    @Override
                    public void onAdShowError(int code, String msg) {
                        // Show errors are wrapped under code 82, with the SDK's code and message
                        // carried along.
                        adHandleModel.setError(AdErrorFactory.create(82,code,msg));
                        iAdStep.onMJAdError(adHandleModel);
                    }

                    @Override
                    public void onAdShowEnd() {
                        // When the SDK owns the container, a CloseEvent is posted on the default
                        // EventBus. Any exception from that is swallowed so that the dismiss step
                        // below is still reported.
                        try{
                            if(adHandleModel.isSdkContainer()){
                                EventBus.getDefault().post(new CloseEvent());
                            }
                        }catch (Exception e){
                        }
                        iAdStep.onMJAdDismiss(adHandleModel);
                    }

                    @Override
                    public void onSkippedAd() {
                        try{
                            if(adHandleModel.isSdkContainer()){
                                EventBus.getDefault().post(new CloseEvent());
                            }
                        }catch (Exception e){
                        }
                        // A skip sends the skip step first and then dismiss, so listeners see the
                        // splash end the same way as a normal finish.
                        iAdStep.onMJAdSkip(adHandleModel);
                        iAdStep.onMJAdDismiss(adHandleModel);
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {

                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }

                    @Override
                    public void onDownloadTipsDialogCancel() {

                    }

                    @Override
                    public void onAdShowStart() {
                        iAdStep.onMJAdShow(adHandleModel);
                    }
                });
                // The splash view is attached to mjAdView at load time. onShow only moves mjAdView
                // into the host container.
                mjAdView.addView(view);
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
                if (listener != null) {
                    onSuccess(adHandleModel, getListFromMJ(mjAdView));
                }
            }
        });
    }

    @Override
    public void showVideoRewardAdCustom(AdHandleModel adHandleModel) {
        showCustom(adHandleModel);
    }

    @Override
    public void showVideoRewardAdTemplate(AdHandleModel adHandleModel) {
        // The code id is checked before validity here, the reverse of the draw and interstitial
        // paths. A bad id therefore triggers the retry callback even for an invalid model.
        if(!isCodeIdOK(adHandleModel)){
            return;
        }
        if (!adHandleModel.isValid()) {
            return;
        }
        final Activity activity = (Activity) adHandleModel.getContext();
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener listener = adHandleModel.getListener();
        final MJAdConfig config = adHandleModel.getConfig();
        final String cacheId = adHandleModel.getCacheKey();
        final MJAdView mjAdView = adHandleModel.getAdView();
        long codeIdLong = Long.parseLong(adHandleModel.getCodeId());
        // The show listener is set before the load starts. An onShow that arrives before
        // onRewardVideoAdLoad has cached the ad finds nothing and fails with error 86.
        mjAdView.setOnViewListener(new IOnViewListener() {
            @Override
            public void onShow(Activity activity, ViewGroup container) {
                iAdStep.onMJAdReadyShow(adHandleModel);
                //show ads
                Activity okActivity = getOkActivity(config, activity);
                // The ad is read back from the cache under cacheId, so it must be a
                // KsRewardVideoAd stored there by the load callback.
                KsRewardVideoAd video = (KsRewardVideoAd) getCacheAd(cacheId);
                if (video != null) {
                    if (isActivitySafe(okActivity)) {
                        // A null play config is passed, so the SDK uses its defaults for rewarded
                        // playback.
                        video.showRewardVideoAd(okActivity, null);
                    } else {
                        if (listener != null) {
                            onFail(config, listener, getErrorModel(pingBackModel, 85,"activity is null"));
                        }
                        return;
                    }
                } else {
                    if (listener != null) {
                        onFail(config, listener, getErrorModel(pingBackModel, 86,"ad instance is null"));
                    }
                    return;
                }
            }

            @Override
            public void onDestroy() {

            }
        });
        KsScene scene = new KsScene.Builder(codeIdLong).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                adHandleModel.setError(AdErrorFactory.create(code, msg));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                if (list == null || list.size() == 0) {
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }
                KsRewardVideoAd ad = list.get(0);
                // A null or disabled first ad fails with 1002 before anything is cached or any
                // success is reported.
                if (ad == null || !ad.isAdEnable()) {
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }

                LogUtils.v("onADLoad");

                // Caching comes before the load-success step, so handlers reacting to that step
                // can already show the ad.
                addCacheAd(cacheId, ad);
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        iAdStep.onMJAdClicked(adHandleModel);
                    }

                    @Override
                    public void onPageDismiss() {
                        iAdStep.onMJAdDismiss(adHandleModel);
                        // After dismissal the ad is removed from the cache. A second onShow with
                        // the same key then fails with error 86 and does not replay.
                        removeKey(cacheId, KsRewardVideoAd.class);
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        adHandleModel.setError(AdErrorFactory.create(code, extra+""));
                        iAdStep.onMJAdError(adHandleModel);
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        iAdStep.onMJAdVideoPlayFinish(adHandleModel);
                    }

                    @Override
                    public void onVideoPlayStart() {
                        iAdStep.onMJAdShow(adHandleModel);
                    }

                    @Override
                    public void onVideoSkipToEnd(long l) {

                    }

                    @Override
                    public void onRewardVerify() {
                        // The reward is always recorded as verified, with amount 1 and name "ks";
                        // the SDK callback carries no values for these.
                        RewardInfo reward = new RewardInfo();
                        reward.setVerified(true);
                        reward.setAmount(1);
                        reward.setName("ks");
                        adHandleModel.setRewardInfo(reward);
                        iAdStep.onMJAdReward(adHandleModel);
                    }
                });
                LogUtils.v("onVideoCached");
                if(listener != null){
                    // The cached notice goes to the listener before onSuccess, so it always comes
                    // first when a listener exists.
                    listener.onAdVideoCached();
                }

                if (listener != null) {
                    onSuccess(adHandleModel, getListFromMJ(mjAdView));
                }
            }
        });
    }

}
