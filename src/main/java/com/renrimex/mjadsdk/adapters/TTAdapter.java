/*
 * Connects this module's ad requests to the TTVfSdk. init configures the SDK and stores a shared
 * TTVfNative loader. Each show method builds a VfSlot from an AdHandleModel, starts an
 * asynchronous load and handles the result in the SDK callback. Events are reported through
 * iAdStep, and each error is first stored on the model through AdErrorFactory. On success the ad
 * view goes into the model's MJAdView, but it is mounted or launched only later, when the
 * IOnViewListener installed here gets onShow from the host. Video ads sit in the cache helpers
 * under the model's cache key between load and show, and init must run before any path that uses
 * mTTVfNative.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTBnExpressVbObject;
import com.bykv.vk.openvk.TTDrawVfObject;
import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTItExpressVbObject;
import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTNtObject;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfConstant;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfObject;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.renrimex.mjadsdk.R;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.event.CloseEvent;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.model.AdErrorFactory;
import com.renrimex.mjadsdk.model.AdHandleModel;
import com.renrimex.mjadsdk.model.RewardInfo;
import com.renrimex.mjadsdk.model.ConfigModel;
import com.renrimex.mjadsdk.http.UploadAction;
import com.renrimex.mjadsdk.util.AppInstallManager;
import com.renrimex.mjadsdk.util.ScreenSizeUtils;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One adapter serves splash, interstitial, draw, feed, reward video, full-screen video and banner
 * requests, each in a custom and a template variant, and several variants share a single private
 * implementation.
 */
public class TTAdapter extends BaseAdapter implements IAdType {

  TTVfManager ttVfManager = null;
  /**
   * Shared loader created by init and null until then; the splash, draw, feed template, reward,
   * full-screen and banner paths all load through it.
   */
  TTVfNative mTTVfNative = null;

  /**
   * A count of -1 means none was configured, so one ad is requested: -1 gives 1 and 3 gives 3. Any
   * other value, including 0, passes through unchanged.
   */
  private int getAdCount(MJAdConfig config) {
    return -1 != config.getAdCount() ? config.getAdCount() : 1;
  }

  @Override
  protected int getPlatform() {
    return 4;
  }

  @Override
  public void init(Context context, String key) {
    // The base init runs first, then this adapter registers itself as iAdType before the SDK is
    // configured.
    super.init(context, key);

    iAdType = this;

    // The app id is the key passed in, and the app name comes from this module's app_name string
    // resource, so the context must be able to resolve it.
    TTVfConfig vfConfig = new TTVfConfig.Builder().appId(key).useTextureView(false)
        .appName(context.getString(R.string.app_name)).titleBarTheme(1)
        .allowShowNotify(true).allowShowPageWhenScreenLock(true).debug(false)
        .directDownloadNetworkType(4, 3)
        .supportMultiProcess(false).build();

    // TTVfSdk must be initialised before getVfManager is used on the next lines, or the manager
    // and loader would be requested from an unconfigured SDK.
    TTVfSdk.init(context, vfConfig);

    ttVfManager = TTVfSdk.getVfManager();
    mTTVfNative = TTVfSdk.getVfManager().createVfNative(context);

    LogUtils.d("init tt " + key);
  }

  /**
   * Builds one download listener per ad. Each event writes act on the given PingBackModel and
   * uploads it, and because the same model object is mutated, each upload carries the act of the
   * latest event.
   */
  final TTAppDownloadListener getDownloadListener(PingBackModel pingBackModel) {
    return new TTAppDownloadListener() {
      // onDownloadActive is called repeatedly while bytes arrive, so this flag sends the start
      // ping only once per listener and lets the finished ping through only after a start was
      // seen.
      boolean hasShow = false;

      @Override
      public void onIdle() {

      }

      @Override
      public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!hasShow) {
          hasShow = true;

          // The first progress callback for this listener only; later ones fall through without
          // logging or uploading.
          LogUtils.d("downloading fileName: " + fileName + " appName " + appName);

          // download started
          pingBackModel.act = 14;

          UploadAction.getInstance().upload(pingBackModel);
        }
      }

      @Override
      public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

      }

      @Override
      public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        LogUtils.d("download fail fileName: " + fileName + " appName " + appName);

        // download failed
        pingBackModel.act = 15;

        // Failures have no once-only guard, so every failed attempt uploads again with act 15.
        UploadAction.getInstance().upload(pingBackModel);
      }

      @Override
      public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        LogUtils.d("download finish fileName: " + fileName + " appName " + appName);

        // A finish this listener never saw start is logged but neither recorded nor reported.
        if (hasShow) {
          try {
            // Reads the package name out of the downloaded archive and registers it with the file
            // path in AppInstallManager. If the archive can't be parsed, getPackageArchiveInfo
            // returns null, and the resulting exception is caught so the finished ping below still
            // goes out.
            String downloadAppName =
                Utils.getApp().getPackageManager().getPackageArchiveInfo(fileName, 0).packageName;

            LogUtils.d("download app name " + downloadAppName);

            AppInstallManager.getInstance().addApk(downloadAppName, fileName);

          } catch (Exception e) {
            e.printStackTrace();
          }

          // download finished
          pingBackModel.act = 11;
          UploadAction.getInstance().upload(pingBackModel);
        }
      }

      @Override
      public void onInstalled(String fileName, String appName) {
        // Installation is only logged and no ping is uploaded for it.
        LogUtils.d("install finish fileName: " + fileName + " appName " + appName);
      }
    };
  }

  @Override
  public void showSplashAdCustom(AdHandleModel adHandleModel) {
    // Custom and template splash share one path; the render type is taken from
    // adHandleModel.getType() inside it.
    showSplashAd(adHandleModel);
  }

  private void showSplashAd(AdHandleModel adHandleModel) {
    // An invalid model is dropped silently, and no error event is reported for it.
    if (!adHandleModel.isValid()) {
      return;
    }

    // The model's context must be an Activity, because the template size is measured from it; any
    // other context fails at this cast.
    Activity activity = (Activity) adHandleModel.getContext();

    String codeId = adHandleModel.getCodeId();
    MJAdConfig adConfig = adHandleModel.getConfig();

    PingBackModel pingBackModel = adHandleModel.getPingBackModel();
    MJAdListener adListener = adHandleModel.getListener();

    MJAdView mjAdView = adHandleModel.getAdView();
    // The splash container fills its parent in both directions.
    mjAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    VfSlot mAdSlot;
    // 1: template (express) rendering
    if (1 == adHandleModel.getType()) {
      // Template splash asks for an express view the size of the screen in dp plus a 1080 x 1920
      // image; the custom branch sends only the image size.
      final float expressViewWidth = ScreenSizeUtils.getWidthDp(activity);
      final float expressViewHeight = ScreenSizeUtils.getHeightDp(activity);

      mAdSlot = new VfSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920)
          .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight).build();
    } else {
      mAdSlot = new VfSlot.Builder().setCodeId(codeId)
          .setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).build();
    }

    //加载开屏广告
    mTTVfNative.loadSphVs(mAdSlot, new TTVfNative.SphVfListener() {
      @Override
      public void onError(int code, String message) {
        // SDK load errors keep the SDK's own code and message.
        adHandleModel.setError(AdErrorFactory.create(code, message));
        iAdStep.onMJAdError(adHandleModel);
      }

      @Override
      public void onTimeout() {
        LogUtils.w("time out");
        // A timeout is reported with code 80 and a fixed message; the limit is the timeout passed
        // at the end of the loadSphVs call.
        adHandleModel.setError(AdErrorFactory.create(80, "load ad time out"));
        iAdStep.onMJAdError(adHandleModel);
      }

      @Override
      public void onSphVsLoad(final TTSphObject ad) {
        // A callback with no ad, or an ad with no splash view, is treated as a load failure with
        // code 1002.
        if (ad == null || ad.getSplashView() == null) {
          adHandleModel.setError(AdErrorFactory.create(1002));
          iAdStep.onMJAdError(adHandleModel);
          return;
        }

        LogUtils.v("load splash ad success");

        // Load success is reported before the interaction listener is attached and before the view
        // is added to mjAdView.
        iAdStep.onMJAdLoadSuccess(adHandleModel);

        View splashView = ad.getSplashView();

        ad.setSplashInteractionListener(new TTSphObject.VfInteractionListener() {

          @Override
          public void onClicked(View view, int type) {
            LogUtils.v("tt showSplashAd onMJAdClicked");
            iAdStep.onMJAdClicked(adHandleModel);
          }

          @Override
          public void onShow(View view, int type) {

            LogUtils.v("onMJAdShow");

            iAdStep.onMJAdShow(adHandleModel);

            // The download listener is attached only once the splash has shown, and only for
            // interaction type 4.
            if (ad.getInteractionType() == 4) {
              ad.setDownloadListener(getDownloadListener(pingBackModel));
            }
          }

          @Override
          public void onSkip() {
            LogUtils.v("onMJAdSkip");

            // When isSdkContainer is true, a CloseEvent is posted on EventBus. Any exception from
            // posting is swallowed, so skip and dismiss are still reported.
            try {
              if (adHandleModel.isSdkContainer()) {
                EventBus.getDefault().post(new CloseEvent());
              }
            } catch (Exception e) {

            }

            // Skip is reported before dismiss, so a skipped splash produces both events, while a
            // countdown that runs out produces only dismiss.
            iAdStep.onMJAdSkip(adHandleModel);
            iAdStep.onMJAdDismiss(adHandleModel);
          }

          @Override
          public void onTimeOver() {
            LogUtils.v("onAdTimeOver");

            try {
              if (adHandleModel.isSdkContainer()) {
                EventBus.getDefault().post(new CloseEvent());
              }
            } catch (Exception e) {
              LogUtils.e(e.getMessage());
            }

            // Same close handling as onSkip, except that posting errors are logged here rather
            // than ignored.
            iAdStep.onMJAdDismiss(adHandleModel);
          }
        });

        // The splash view is added to mjAdView now, but it reaches the screen only when the view
        // listener below receives onShow.
        mjAdView.addView(splashView);

        mjAdView.setOnViewListener(new IOnViewListener() {
          @Override
          public void onShow(Activity activity, ViewGroup mountLayout) {
            // Ready-to-show is reported first, then showMjView mounts mjAdView into the layout the
            // host hands in.
            iAdStep.onMJAdReadyShow(adHandleModel);
            showMjView(pingBackModel, mjAdView, mountLayout);
          }

          @Override
          public void onDestroy() {

          }
        });

        // The caller receives mjAdView through getListFromMJ before it has been shown, and showing
        // it triggers the onShow above.
        onSuccess(adHandleModel, getListFromMJ(mjAdView));
      }
    }, adHandleModel.getTimeout());
  }

  @Override
  public void showSplashAdTemplate(AdHandleModel adHandleModel) {
    // Same path as showSplashAdCustom; the render type still comes from the model.
    showSplashAd(adHandleModel);
  }

  @Override
  public void showInterstitialAdCustom(AdHandleModel adHandleModel) {

    Context context = adHandleModel.getContext();
    String codeId = adHandleModel.getCodeId();
    PingBackModel pingBackModel = adHandleModel.getPingBackModel();
    MJAdListener adListener = adHandleModel.getListener();
    ConfigModel.AdDataModel adSlotConfig = adHandleModel.getAdDataModel();
    MJAdConfig adConfig = adHandleModel.getConfig();
    MJAdView mjAdView = adHandleModel.getAdView();

    // A negative configured width falls back to the screen width in pixels.
    int width = adConfig.getWidth();
    if (width < 0) {
      width = ScreenUtils.getScreenWidth();
    }

    int origin_width;
    int origin_height;
    int showExpress_height = 0;

    origin_width = adSlotConfig.width;
    origin_height = adSlotConfig.height;
    // The height keeps the slot's configured aspect ratio: width 1080 with a 600 x 300 slot gives
    // 1080 * 300 / 600 = 540. If either side is 0 or less, the height stays 0 and no division
    // takes place.
    if (origin_width > 0 && origin_height > 0) {
      showExpress_height = width * origin_height / origin_width;
    }

    TTVfNative.NtVfListener vfListener = new TTVfNative.NtVfListener() {

      @Override
      public void onNativeVnLoad(List<TTNtObject> ads) {
        // An empty list or a null first entry fails with 1002, and only the first ad is used after
        // that.
        if (ads == null || ads.size() == 0 || ads.get(0) == null) {
          adHandleModel.setError(AdErrorFactory.create(1002));
          iAdStep.onMJAdError(adHandleModel);
          return;
        }

        iAdStep.onMJAdLoadSuccess(adHandleModel);

        TTNtObject ad = ads.get(0);

        // Only ads reporting interaction type 4 get the download listener.
        if (ad.getInteractionType() == 4) {
          ad.setDownloadListener(getDownloadListener(pingBackModel));
        }

        mjAdView.handlerTTCustomView(ad, retryListener, iAdStep);

        List<MJAdView> mjAdViews = new ArrayList<>();
        mjAdViews.add(mjAdView);

        // The view listener is set after handlerTTCustomView has filled mjAdView, and mounting
        // waits for the host's onShow.
        mjAdView.setOnViewListener(new IOnViewListener() {
          @Override
          public void onShow(Activity activity, ViewGroup mountLayout) {
            iAdStep.onMJAdReadyShow(adHandleModel);
            showMjView(pingBackModel, mjAdView, mountLayout);
          }

          @Override
          public void onDestroy() {

          }
        });
        // onSuccess runs only when the caller registered a listener, so without one the loaded ad
        // is never handed back.
        if (adListener != null) {
          onSuccess(adHandleModel, mjAdViews);
        }
      }

      @Override
      public void onError(int code, String message) {
        adHandleModel.setError(AdErrorFactory.create(code, message));
        iAdStep.onMJAdError(adHandleModel);
      }
    };

    // native ad type 2: interstitial
    VfSlot vfSlot = new VfSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setImageAcceptedSize(width, showExpress_height)
        .setNativeAdType(2)
        .build();

    // This path creates a fresh loader from the SDK manager rather than using mTTVfNative, so it
    // needs TTVfSdk initialised but not the stored loader.
    TTVfNative ttVfNative = TTVfSdk.getVfManager().createVfNative(context);

    ttVfNative.loadNativeVn(vfSlot, vfListener);
  }

  @Override
  public void showInterstitialAdTemplate(AdHandleModel adHandleModel) {
    // An invalid model is dropped silently, and the context must be an Activity for the cast
    // below.
    if (!adHandleModel.isValid()) {
      return;
    }

    Activity activity = (Activity) adHandleModel.getContext();

    String codeId = adHandleModel.getCodeId();
    PingBackModel pingBackModel = adHandleModel.getPingBackModel();
    MJAdListener adListener = adHandleModel.getListener();
    ConfigModel.AdDataModel adSlotConfig = adHandleModel.getAdDataModel();
    MJAdConfig adConfig = adHandleModel.getConfig();
    MJAdView mjAdView = adHandleModel.getAdView();

    TTVfManager manager = TTVfSdk.getVfManager();
    TTVfNative adNativeLoader = manager.createVfNative(activity);

    // Here a negative width falls back to the screen width in dp, truncated to int, because the
    // express size is given in dp; for example 392.7 becomes 392.
    int width = adConfig.getWidth();
    if (width < 0) {
      width = (int) ScreenSizeUtils.getWidthDp(activity);
    }

    int origin_width = adSlotConfig.width;
    int origin_height = adSlotConfig.height;

    int showExpress_height = 0;

    // Integer arithmetic truncates: width 300 with a 640 x 360 slot gives 108000 / 640 = 168. A
    // non-positive side leaves the height at 0.
    if (origin_width > 0 && origin_height > 0) {
      showExpress_height = width * origin_height / origin_width;
    }

    LogUtils.v("width " + width + ", " + showExpress_height);

    // getAdCount turns an unset count of -1 into 1.
    VfSlot adSlot = new VfSlot.Builder().setCodeId(codeId).setAdCount(getAdCount(adConfig))
        .setSupportDeepLink(true).setExpressViewAcceptedSize(width, showExpress_height)
        .build();

    // Success is handed back from the cache callback, not from the load callback; the load
    // callback only catches an empty result.
    adNativeLoader.loadItExpressVi(adSlot, new TTVfNative.ItVfExpressVbListener() {
      @Override
      public void onError(int code, String message) {
        adHandleModel.setError(AdErrorFactory.create(code, message));
        iAdStep.onMJAdError(adHandleModel);
      }

      @Override
      public void onItExpressVbCacheSucc(TTItExpressVbObject ad) {
        LogUtils.v("cached");

        // If the activity is no longer usable when caching completes, the ad fails with 85 and is
        // neither stored nor handed back.
        if (!isActivitySafe(adHandleModel.getContext())) {
          adHandleModel.setError(AdErrorFactory.create(85));
          iAdStep.onMJAdError(adHandleModel);

          return;
        }

        iAdStep.onMJAdLoadSuccess(adHandleModel);

        // Stored under the model's cache key, and removed again on dismiss.
        addCacheAd(adHandleModel.getCacheKey(), ad);

        if (ad.getInteractionType() == 4) {
          ad.setDownloadListener(getDownloadListener(pingBackModel));
        }

        onSuccess(adHandleModel, getListFromMJ(mjAdView));
      }

      @Override
      public void onItExpressVbLoad(List<TTItExpressVbObject> ads) {
        LogUtils.v("loaded");

        // An empty list or a null first ad fails with 1002; a non-empty list causes no event here
        // and waits for the cache callback.
        if (ads == null || ads.size() == 0 || ads.get(0) == null) {
          adHandleModel.setError(AdErrorFactory.create(1002));
          iAdStep.onMJAdError(adHandleModel);
        }
      }

      @Override
      public void onItExpressVbRenderFail(TTItExpressVbObject ad, String message, int code) {
        LogUtils.v("fail " + message + ", " + code);

        // Render failures use code 82 and carry the SDK's own code and message.
        adHandleModel.setError(AdErrorFactory.create(82, code, message));
        iAdStep.onMJAdError(adHandleModel);
      }

      @Override
      public void onItExpressVbRenderSuccess(TTItExpressVbObject ad, float width, float height) {
        LogUtils.v("success " + width + ", " + height);

        // Anything already inside mjAdView is cleared, so it holds only the freshly rendered
        // express view.
        mjAdView.removeAllViews();
        mjAdView.addView(ad.getExpressVi());

        mjAdView.setVisibility(View.VISIBLE);

        mjAdView.setOnViewListener(new IOnViewListener() {
          @Override
          public void onShow(Activity activity, ViewGroup mountLayout) {
            // This is checked again at show time, so a missing express view fails with 1002
            // instead of an empty container being mounted.
            if (ad.getExpressVi() == null) {
              adHandleModel.setError(AdErrorFactory.create(1002));
              iAdStep.onMJAdError(adHandleModel);
              return;
            }

            iAdStep.onMJAdReadyShow(adHandleModel);

            showMjView(pingBackModel, mjAdView, mountLayout);
          }

          @Override
          public void onDestroy() {
            // Destroying the host view also destroys the SDK ad object.
            ad.destroy();
          }
        });
      }

      @Override
      public void onItExpressVbClicked(TTItExpressVbObject ad, int type) {
        LogUtils.v("click");
        iAdStep.onMJAdClicked(adHandleModel);
      }

      @Override
      public void onItExpressVbShow(TTItExpressVbObject ad, int type) {
        LogUtils.v("show");
        iAdStep.onMJAdShow(adHandleModel);
      }

      @Override
      public void onItExpressVbDismiss(TTItExpressVbObject ad) {
        LogUtils.v("close");

        // Errors from destroy are printed and ignored, so the cache entry is still removed and
        // dismiss is still reported.
        try {
          ad.destroy();
        } catch (Exception e) {
          e.printStackTrace();
        }

        // removeKey is given the ad's class along with the cache key.
        removeKey(adHandleModel.getCacheKey(), TTItExpressVbObject.class);

        iAdStep.onMJAdDismiss(adHandleModel);
      }

      @Override
      public void onItExpressVbDelete(TTItExpressVbObject tt) {
        LogUtils.v("delete");
      }

      @Override
      public void onRenderFail(View view, String msg, int code) {

      }
    });
  }

  @Override
  public void showDrawAdCustom(AdHandleModel adHandleModel) {
    if (!adHandleModel.isValid()) {
      return;
    }

    // The Activity is needed below so that app downloads started from the draw ad have an activity
    // to use.
    Activity activity = (Activity) adHandleModel.getContext();

    String codeId = adHandleModel.getCodeId();
    PingBackModel pingBackModel = adHandleModel.getPingBackModel();
    MJAdListener adListener = adHandleModel.getListener();
    ConfigModel.AdDataModel adSlotConfig = adHandleModel.getAdDataModel();
    MJAdConfig adConfig = adHandleModel.getConfig();
    MJAdView mjAdView = adHandleModel.getAdView();

    int adCount = getAdCount(adConfig);
    // Images are requested at the full screen size in pixels.
    VfSlot adSlot = new VfSlot.Builder().setCodeId(codeId).setSupportDeepLink(true)
        .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
        .setAdCount(adCount).build();

    mTTVfNative.loadDrawVfList(adSlot, new TTVfNative.DrawVfListListener() {

      @Override
      public void onError(int code, String message) {
        adHandleModel.setError(AdErrorFactory.create(code, message));
        iAdStep.onMJAdError(adHandleModel);
      }

      @Override
      public void onDrawFeedAdLoad(List<TTDrawVfObject> list) {
        // A null or empty list fails with 1002; otherwise load success is reported before any view
        // work.
        if (list == null || list.isEmpty()) {
          LogUtils.w("ad is null");
          adHandleModel.setError(AdErrorFactory.create(1002));
          iAdStep.onMJAdError(adHandleModel);
          return;
        }

        iAdStep.onMJAdLoadSuccess(adHandleModel);

        LogUtils.d("ad loads");
        List<MJAdView> mjAdViews = new ArrayList<>();

        // The loop ends with break, so only the first ad is wired up and added even when adCount
        // asks for more.
        for (TTDrawVfObject ad : list) {
          ad.setActivityForDownloadApp(activity);
          //设置广告互动监听回调
          ad.setDrawVideoListener(new TTDrawVfObject.DrawVideoListener() {
            @Override
            public void onClick() {
              LogUtils.d("onClick");
              iAdStep.onMJAdClicked(adHandleModel);
            }

            @Override
            public void onClickRetry() {
              // Retry clicks are only logged, and no event is reported.
              LogUtils.d("onClickRetry");
            }
          });

          // Tapping the video area may pause and resume playback.
          ad.setCanInterruptVideoPlay(
              true);  // 设置是否允许通过点击视频区域来暂停/播放视频
          View adView = ad.getAdView();

          mjAdView.addView(adView);

          mjAdViews.add(mjAdView);
          break;
        }

        // The view list is handed back only when the caller registered a listener.
        if (adListener != null) {
          onSuccess(adHandleModel, mjAdViews);
        }
      }
    });
  }

  @Override
  public void showDrawAdTemplate(AdHandleModel adHandleModel) {
    if (!adHandleModel.isValid()) {
      return;
    }

    Activity activity = (Activity) adHandleModel.getContext();

    String codeId = adHandleModel.getCodeId();
    PingBackModel pingBackModel = adHandleModel.getPingBackModel();
    MJAdListener adListener = adHandleModel.getListener();
    ConfigModel.AdDataModel adSlotConfig = adHandleModel.getAdDataModel();
    MJAdConfig adConfig = adHandleModel.getConfig();
    MJAdView mjAdView = adHandleModel.getAdView();

    int adCount = getAdCount(adConfig);
    // The express size is the whole screen in dp, so the draw template covers the display.
    float width = ScreenSizeUtils.getWidthDp(activity);
    float height = ScreenSizeUtils.getHeightDp(activity);

    VfSlot adSlot = new VfSlot.Builder().setCodeId(codeId).setSupportDeepLink(true)
        .setExpressViewAcceptedSize(width, height).setAdCount(adCount).build();

    mTTVfNative.loadExpressDrawVf(
        adSlot, new TTVfNative.NtExpressVfListener() {

          @Override
          public void onError(int code, String message) {
            adHandleModel.setError(AdErrorFactory.create(code, message));
            iAdStep.onMJAdError(adHandleModel);
          }

          @Override
          public void onNtExpressVnLoad(List<TTNtExpressObject> list) {
            if (list == null || list.isEmpty()) {
              LogUtils.w("ad is null");
              adHandleModel.setError(AdErrorFactory.create(1002));
              iAdStep.onMJAdError(adHandleModel);
              return;
            }

            iAdStep.onMJAdLoadSuccess(adHandleModel);

            // With no listener, all view work is skipped, although load success has already been
            // reported.
            if (adListener != null) {
              List<MJAdView> mjAdViews = new ArrayList<>();

              // Only the first ad is used, because the loop breaks after one pass.
              for (final TTNtExpressObject ad : list) {
                View adView = ad.getExpressNtView();

                mjAdView.addView(adView);

                mjAdViews.add(mjAdView);

                ad.setExpressInteractionListener(
                    new TTNtExpressObject.ExpressNtInteractionListener() {
                      @Override
                      public void onClicked(View view, int type) {
                        iAdStep.onMJAdClicked(adHandleModel);
                      }

                      @Override
                      public void onShow(View view, int type) {
                        iAdStep.onMJAdShow(adHandleModel);
                      }

                      @Override
                      public void onRenderSuccess(View view, float width, float height) {
                        LogUtils.d("render " + width + " " + height);
                      }

                      @Override
                      public void onRenderFail(View view, String msg, int code) {
                        LogUtils.d("render fail " + code + " " + msg);
                        // Render failures use code 82 with the SDK's code and message.
                        adHandleModel.setError(
                            AdErrorFactory.create(82, code, msg));
                        iAdStep.onMJAdError(adHandleModel);
                      }
                    });

                ad.setCanInterruptVideoPlay(
                    true);  // 设置是否允许通过点击视频区域来暂停/播放视频
                // render is called only after the interaction listener is attached, so render
                // results reach the callbacks above.
                ad.render();
                break;
              }

              // onSuccess receives mjAdView before rendering has necessarily finished, because
              // render results arrive through the listener.
              onSuccess(adHandleModel, mjAdViews);
            }
          }
        });
  }

  @Override
  public void showFeedAdCustom(AdHandleModel adHandleModel) {
    Context context = adHandleModel.getContext();

    String codeId = adHandleModel.getCodeId();
    PingBackModel pingBackModel = adHandleModel.getPingBackModel();
    MJAdListener adListener = adHandleModel.getListener();
    ConfigModel.AdDataModel adSlotConfig = adHandleModel.getAdDataModel();
    MJAdConfig adConfig = adHandleModel.getConfig();
    MJAdView mjAdView = adHandleModel.getAdView();

    int adCount = getAdCount(adConfig);

    int width = adConfig.getWidth();
    if (width < 0) {
      width = ScreenUtils.getScreenWidth();
    } else {
      width = ConvertUtils.dp2px(width);
    }

    // A local loader is created here and shadows the field, so this path does not depend on init
    // having stored one.
    TTVfNative mTTVfNative = TTVfSdk.getVfManager().createVfNative(context);
    // Images are requested at a fixed 640 x 320.
    VfSlot adSlot = new VfSlot.Builder()
        .setCodeId(codeId)
        .setSupportDeepLink(true)
        .setImageAcceptedSize(640, 320)
        .setAdCount(adCount)
        .build();

    //请求广告，加载到广告后，拿到广告素材自定义渲染
    mTTVfNative.loadVfList(adSlot, new TTVfNative.VfListListener() {

      @Override
      public void onVfListLoad(List<TTVfObject> ads) {
        // A null or empty list fails with 1002; only the first ad is passed to mjAdView
        // afterwards.
        if (ads == null || ads.isEmpty()) {
          adHandleModel.setError(AdErrorFactory.create(1002));
          iAdStep.onMJAdError(adHandleModel);
          return;
        }

        iAdStep.onMJAdLoadSuccess(adHandleModel);

        List<MJAdView> mjAdViews = new ArrayList<>();

        // The view listener is installed before handlerTTCustomView fills mjAdView with the first
        // ad, and mounting still waits for the host's onShow.
        mjAdView.setOnViewListener(new IOnViewListener() {
          @Override
          public void onShow(Activity activity, ViewGroup mountLayout) {
            iAdStep.onMJAdReadyShow(adHandleModel);
            showMjView(pingBackModel, mjAdView, mountLayout);
          }

          @Override
          public void onDestroy() {

          }
        });

        mjAdView.handlerTTCustomView(ads.get(0), retryListener, iAdStep);

        mjAdViews.add(mjAdView);

        // The single-view list is handed back only when a listener exists.
        if (adListener != null) {
          onSuccess(adHandleModel, mjAdViews);
        }
      }

      @Override
      public void onError(int code, String message) {
        adHandleModel.setError(AdErrorFactory.create(code, message));
        iAdStep.onMJAdError(adHandleModel);
      }
    });
  }

  @Override
  public void showFeedAdTemplate(AdHandleModel adHandleModel) {
    Context context = adHandleModel.getContext();

    String codeId = adHandleModel.getCodeId();
    PingBackModel pingBackModel = adHandleModel.getPingBackModel();
    MJAdListener adListener = adHandleModel.getListener();
    ConfigModel.AdDataModel adSlotConfig = adHandleModel.getAdDataModel();
    MJAdConfig adConfig = adHandleModel.getConfig();
    MJAdView mjAdView = adHandleModel.getAdView();

    // A negative width falls back to the screen width in dp, truncated to int.
    int width = adConfig.getWidth();
    if (width < 0) {
      width = (int) ScreenSizeUtils.getWidthDp(context);
    }

    int origin_width;
    int origin_height;
    int showExpress_height = 0;

    origin_width = adSlotConfig.width;
    origin_height = adSlotConfig.height;
    // With width 360 and a 640 x 360 slot, 129600 / 640 gives 202; a non-positive side leaves the
    // height at 0.
    if (origin_width > 0 && origin_height > 0) {
      showExpress_height = width * origin_height / origin_width;
    }

    int adCount = getAdCount(adConfig);

    VfSlot adSlot = new VfSlot.Builder().setCodeId(codeId).setSupportDeepLink(true)
        .setExpressViewAcceptedSize(width, showExpress_height)
        .setAdCount(adCount).build();

    LogUtils.v("feed width " + width + " ,height  " + showExpress_height + " ad "
        + adSlotConfig.width + " "

        + adSlotConfig.height);

    mTTVfNative.loadNtExpressVn(
        adSlot, new TTVfNative.NtExpressVfListener() {

          @Override
          public void onError(int code, String message) {
            LogUtils.d("error " + code + "  msg " + message);
            adHandleModel.setError(AdErrorFactory.create(code, message));
            iAdStep.onMJAdError(adHandleModel);
          }

          @Override
          public void onNtExpressVnLoad(List<TTNtExpressObject> list) {
            if (list == null || list.isEmpty()) {
              adHandleModel.setError(AdErrorFactory.create(1002));
              iAdStep.onMJAdError(adHandleModel);
              return;
            }

            iAdStep.onMJAdLoadSuccess(adHandleModel);

            List<MJAdView> mjAdViews = new ArrayList<>();
            // The loop breaks after the first ad, so with adCount above 1 the extra ads are
            // neither added nor rendered.
            for (final TTNtExpressObject ad : list) {
              if (ad.getInteractionType() == 4) {
                ad.setDownloadListener(getDownloadListener(pingBackModel));
              }

              // mjAdView spans its parent's width and wraps the height of the express view.
              mjAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                  FrameLayout.LayoutParams.WRAP_CONTENT));

              View expressNtView = ad.getExpressNtView();

              mjAdView.addView(expressNtView);

              mjAdViews.add(mjAdView);

              mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onShow(Activity activity, ViewGroup mountLayout) {
                  iAdStep.onMJAdReadyShow(adHandleModel);
                  showMjView(pingBackModel, mjAdView, mountLayout);
                }

                @Override
                public void onDestroy() {

                }
              });

              ad.setExpressInteractionListener(
                  new TTNtExpressObject.ExpressNtInteractionListener() {
                    @Override
                    public void onClicked(View view, int type) {
                      iAdStep.onMJAdClicked(adHandleModel);
                    }

                    @Override
                    public void onShow(View view, int type) {
                      iAdStep.onMJAdShow(adHandleModel);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                    }

                    // Render failures use code 82 and report through iAdStep like load errors.
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                      LogUtils.d("error " + code + "  msg " + msg);

                      adHandleModel.setError(
                          AdErrorFactory.create(82, code, msg));
                      iAdStep.onMJAdError(adHandleModel);
                    }
                  });

              // render is triggered after the listeners are attached, so render success or failure
              // reaches them.
              ad.render();
              break;
            }
            // onSuccess runs only when a listener exists.
            if (adListener != null) {
              onSuccess(adHandleModel, mjAdViews);
            }
          }
        });
  }

  /**
   * Both reward variants end here. The load stores the ad in the cache under the model's cache
   * key, and the view listener's onShow later reads it back and launches it.
   */
  public void showVideoRewardAd(AdHandleModel adHandleModel) {
    if (!adHandleModel.isValid()) {
      return;
    }

    String codeId = adHandleModel.getCodeId();
    PingBackModel pingBackModel = adHandleModel.getPingBackModel();
    MJAdListener adListener = adHandleModel.getListener();
    ConfigModel.AdDataModel adSlotConfig = adHandleModel.getAdDataModel();
    MJAdConfig adConfig = adHandleModel.getConfig();
    // The cache key is the link between the loaded ad and the later show request in onShow.
    String adId = adHandleModel.getCacheKey();
    MJAdView mjAdView = adHandleModel.getAdView();

    VfSlot mAdSlot;
    // 1: template (express) rendering
    if (1 == adSlotConfig.renderType) {
      // Template rendering requests a fixed 500 x 500 express size; both branches also send a
      // fixed user id and orientation 1.
      final float expressViewWidth = 500f;
      final float expressViewHeight = 500f;

      mAdSlot = new VfSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setExpressViewAcceptedSize(expressViewWidth, expressViewHeight).setUserID("user123")
          .setOrientation(1)
          .build();
    } else {
      mAdSlot = new VfSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setUserID("user123")
          .setOrientation(1)
          .build();
    }

    // The view listener is installed before the load starts, so a show request can arrive before
    // any ad is cached; in that case it fails with 86.
    mjAdView.setOnViewListener(new IOnViewListener() {
      @Override
      public void onShow(Activity activity, ViewGroup mountLayout) {
        iAdStep.onMJAdReadyShow(adHandleModel);

        // The activity used for playback is picked by getOkActivity from the config and the host's
        // activity.
        activity = getOkActivity(adConfig, activity);
        TTRdVideoObject ad = (TTRdVideoObject) getCacheAd(adId);

        // A missing ad fails with 86 before the activity is checked, and an unusable activity
        // fails with 85. Each failure goes to onFail only when a listener exists.
        if (ad != null) {
          if (!isActivitySafe(activity)) {
            if (adListener != null) {
              onFail(adConfig, adListener, getErrorModel(pingBackModel, 85, "activity is null"));
            }

            return;
          }

          // Playback is started through the SDK on that activity, and mjAdView itself is not
          // mounted.
          ad.showRdVideoVr(activity);
        } else {
          if (adListener != null) {
            onFail(adConfig, adListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
          }
        }
      }

      @Override
      public void onDestroy() {

      }
    });

    mTTVfNative.loadRdVideoVr(mAdSlot, new TTVfNative.RdVideoVfListener() {
      @Override
      public void onError(int code, String message) {
        LogUtils.w(code + " ," + message);

        adHandleModel.setError(AdErrorFactory.create(code, message));
        iAdStep.onMJAdError(adHandleModel);
      }

      @Override
      public void onRdVideoCached() {
        LogUtils.v("rewardVideoAd video cached");

        // The cached event is reported only if the load callback has already put the ad into the
        // cache under adId.
        TTRdVideoObject ad = (TTRdVideoObject) getCacheAd(adId);
        if (ad != null) {
          iAdStep.onMJAdVideoCached(adHandleModel);
        } else {
          LogUtils.v("请先加载广告");
        }
      }

      @Override
      public void onRdVideoVrLoad(TTRdVideoObject adObject) {
        LogUtils.v("rewardVideoAd loaded");

        // A null ad object fails with 1002 before anything is cached.
        if (adObject == null) {
          adHandleModel.setError(AdErrorFactory.create(1002));
          iAdStep.onMJAdError(adHandleModel);
          return;
        }

        iAdStep.onMJAdLoadSuccess(adHandleModel);

        // Cached before listeners are attached, so a show request that arrives right after this
        // call can find it.
        addCacheAd(adId, adObject);

        //设置广告的交互监听回调
        if (adObject.getInteractionType() == 4) {
          adObject.setDownloadListener(getDownloadListener(pingBackModel));
        }

        adObject.setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {
          @Override
          public void onShow() {
            LogUtils.v("rewardVideoAd show");
            iAdStep.onMJAdShow(adHandleModel);
          }

          @Override
          public void onVideoBarClick() {
            LogUtils.v("rewardVideoAd bar click");
            iAdStep.onMJAdClicked(adHandleModel);
          }

          @Override
          public void onClose() {
            LogUtils.v("rewardVideoAd close");
            // Dismiss is reported first, then the cache entry is removed, so a later show request
            // finds no ad and fails with 86.
            iAdStep.onMJAdDismiss(adHandleModel);

            removeKey(adId, TTRdVideoObject.class);
          }

          //视频播放完成回调
          @Override
          public void onVideoComplete() {
            LogUtils.v("rewardVideoAd complete");
            iAdStep.onMJAdVideoPlayFinish(adHandleModel);
          }

          @Override
          public void onVideoError() {
            LogUtils.v("rewardVideoAd error");

            // Playback errors are reported with code 84.
            adHandleModel.setError(AdErrorFactory.create(84));
            iAdStep.onMJAdError(adHandleModel);
          }

          //奖励验证回调，rewardAmount：奖励数量，rewardName：奖励名称
          @Override
          public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            LogUtils.v("verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);

            // The SDK's verification flag, amount and name are copied into a RewardInfo on the
            // model before onMJAdReward; errorCode and errorMsg are not copied.
            RewardInfo rewardInfo = new RewardInfo();
            rewardInfo.setVerified(rewardVerify);
            rewardInfo.setAmount(rewardAmount);
            rewardInfo.setName(rewardName);

            adHandleModel.setRewardInfo(rewardInfo);
            iAdStep.onMJAdReward(adHandleModel);
          }

          @Override
          public void onSkippedVideo() {
            // Skips go straight to the caller's listener rather than through iAdStep, and only
            // when a listener exists.
            if (adListener != null) {
              adListener.onAdVideoSkip();
            }
          }
        });

        // The result is handed back only when a listener exists.
        if (adListener != null) {
          onSuccess(adHandleModel, getListFromMJ(mjAdView));
        }
      }
    });
  }

  @Override
  public void showVideoRewardAdCustom(AdHandleModel adHandleModel) {
    // Custom and template reward requests share showVideoRewardAd; the render type comes from the
    // slot config there.
    showVideoRewardAd(adHandleModel);
  }

  @Override
  public void showVideoRewardAdTemplate(AdHandleModel adHandleModel) {
    // Same shared reward path as the custom variant.
    showVideoRewardAd(adHandleModel);
  }

  @Override
  public void showFullScreenVideoAdCustom(AdHandleModel adHandleModel) {
    // Custom and template full-screen requests share showFullScreenVideoAd.
    showFullScreenVideoAd(adHandleModel);
  }

  private void showFullScreenVideoAd(AdHandleModel adHandleModel) {
    // An invalid model is dropped silently.
    if (!adHandleModel.isValid()) {
      return;
    }

    Activity activity = (Activity) adHandleModel.getContext();

    String codeId = adHandleModel.getCodeId();
    PingBackModel pingBackModel = adHandleModel.getPingBackModel();
    MJAdListener adListener = adHandleModel.getListener();
    ConfigModel.AdDataModel adSlotConfig = adHandleModel.getAdDataModel();
    MJAdConfig adConfig = adHandleModel.getConfig();
    String adId = adHandleModel.getCacheKey();
    MJAdView mjAdView = adHandleModel.getAdView();

    VfSlot mAdSlot;
    // 1: template (express) rendering
    if (1 == adSlotConfig.renderType) {
      // Template rendering sends a fixed 500 x 500 express size on top of the full-screen image
      // size that both branches request.
      final float expressViewWidth = 500f;
      final float expressViewHeight = 500f;

      mAdSlot = new VfSlot.Builder().setCodeId(codeId).setExpressViewAcceptedSize(expressViewWidth, expressViewHeight).setSupportDeepLink(true)
          .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
          .setOrientation(1)
          .build();
    } else {
      mAdSlot = new VfSlot.Builder().setCodeId(codeId)
          .setSupportDeepLink(true).setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()).setOrientation(1)
          .build();
    }

    mTTVfNative.loadFullVideoVs(mAdSlot,
        new TTVfNative.FullScreenVideoAdListener() {
          @Override
          public void onError(int code, String message) {
            adHandleModel.setError(AdErrorFactory.create(code, message));
            iAdStep.onMJAdError(adHandleModel);
          }

          @Override
          public void onFullVideoVsLoad(TTFullVideoObject ad) {
            // A null ad fails with 1002 before anything is cached.
            if (ad == null) {
              LogUtils.w("ad is null");
              adHandleModel.setError(AdErrorFactory.create(1002));
              iAdStep.onMJAdError(adHandleModel);
              return;
            }

            iAdStep.onMJAdLoadSuccess(adHandleModel);

            // Cached under adId so that the view listener's onShow below can find it.
            addCacheAd(adId, ad);

            if (ad.getInteractionType() == 4) {
              ad.setDownloadListener(getDownloadListener(pingBackModel));
            }

            ad.setFullScreenVideoAdInteractionListener(new TTFullVideoObject.FullVideoVsInteractionListener() {

              @Override
              public void onShow() {
                iAdStep.onMJAdShow(adHandleModel);
              }

              @Override
              public void onVideoBarClick() {
                iAdStep.onMJAdClicked(adHandleModel);
              }

              @Override
              public void onClose() {
                // Dismiss is reported before the cache entry is removed.
                iAdStep.onMJAdDismiss(adHandleModel);
                removeKey(adId, TTFullVideoObject.class);
              }

              @Override
              public void onVideoComplete() {
                iAdStep.onMJAdVideoPlayFinish(adHandleModel);
              }

              @Override
              public void onSkippedVideo() {
                // Skips are reported through iAdStep here, unlike the reward path, which calls the
                // listener directly.
                iAdStep.onMJAdSkip(adHandleModel);
              }
            });

            // Unlike the reward path, the view listener is installed only after a successful load.
            mjAdView.setOnViewListener(new IOnViewListener() {
              @Override
              public void onShow(Activity activity, ViewGroup mountLayout) {

                iAdStep.onMJAdReadyShow(adHandleModel);

                // The ad is read back from the cache, so a show after close, which removed the
                // key, finds null.
                TTFullVideoObject ad = (TTFullVideoObject) getCacheAd(adId);
                final Activity finalActivity = getOkActivity(adConfig, activity);

                // The activity is checked first here, so 85 is reported instead of 86 when both
                // checks would fail.
                if (!isActivitySafe(finalActivity)) {
                  if (adListener != null) {
                    onFail(adConfig, adListener, getErrorModel(pingBackModel, 85, "activity is null"));
                  }

                  return;
                }

                if (ad != null) {
                  // Shown with the GAME_GIFT_BONUS scene constant and null as the last argument.
                  ad.showFullVideoVs(finalActivity, TTVfConstant.RitScenes.GAME_GIFT_BONUS, null);
                } else {
                  if (adListener != null) {
                    onFail(adConfig, adListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                  }
                }
              }

              @Override
              public void onDestroy() {

              }
            });

            if (adListener != null) {
              onSuccess(adHandleModel, getListFromMJ(mjAdView));
            }
          }

          /**
           * callback when cached successfully
           */
          @Override
          public void onFullVideoCached() {
            LogUtils.v("Callback --> onFullScreenVideoCached");
            // The cached event is reported without checking the cache, unlike the reward path.
            iAdStep.onMJAdVideoCached(adHandleModel);
          }
        });
  }

  @Override
  public void showFullScreenVideoAdTemplate(AdHandleModel adHandleModel) {
    showFullScreenVideoAd(adHandleModel);
  }

  @Override
  public void showBannerAdCustom(AdHandleModel adHandleModel) {
    Context context = adHandleModel.getContext();

    String codeId = adHandleModel.getCodeId();
    PingBackModel pingBackModel = adHandleModel.getPingBackModel();
    MJAdListener adListener = adHandleModel.getListener();
    ConfigModel.AdDataModel adSlotConfig = adHandleModel.getAdDataModel();
    MJAdConfig adConfig = adHandleModel.getConfig();
    MJAdView mjAdView = adHandleModel.getAdView();

    int width = adConfig.getWidth();
    if (width < 0) {
      width = ScreenUtils.getScreenWidth();
    }
    int origin_width;
    int origin_height;

    origin_width = adSlotConfig.width;
    origin_height = adSlotConfig.height;

    // no configured size: full screen width with a 3:1 ratio
    if (origin_width == 0) {
      // A 1080 px wide screen gives 1080 x 360. Only a width of exactly 0 triggers this fallback,
      // and the configured height is then overwritten.
      origin_width = ScreenUtils.getScreenWidth();
      origin_height =  origin_width / 3;
    }

    // native ad type 1: banner
    VfSlot adSlot = new VfSlot.Builder()
        .setCodeId(codeId)
        .setSupportDeepLink(true)
        .setImageAcceptedSize(origin_width, origin_height)
        .setNativeAdType(1)
        .setAdCount(getAdCount(adConfig))
        .build();

    //请求广告，对请求回来的广告做处理
    mTTVfNative.loadNativeVn(adSlot, new TTVfNative.NtVfListener() {

      @Override
      public void onNativeVnLoad(List<TTNtObject> ads) {
        // An empty list or a null first entry fails with 1002, and only the first ad is used.
        if (ads == null || ads.size() == 0 || ads.get(0) == null) {
          adHandleModel.setError(AdErrorFactory.create(1002));
          iAdStep.onMJAdError(adHandleModel);
          return;
        }

        iAdStep.onMJAdLoadSuccess(adHandleModel);

        // Checked after load success has been reported. An unusable context then produces load
        // success followed by onFail with 1006, and the failure bypasses iAdStep.
        if (!isActivitySafe(context)) {
          if (adListener != null) {
            onFail(adConfig, adListener, getErrorModel(pingBackModel, 1006, "activity is null"));
          }

          return;
        }

        TTNtObject ad = ads.get(0);

        // Only ads reporting interaction type 4 get the download listener.
        if (ad.getInteractionType() == 4) {
          ad.setDownloadListener(getDownloadListener(pingBackModel));
        }

        mjAdView.handlerTTCustomView(ad, retryListener, iAdStep);

        List<MJAdView> mjAdViews = new ArrayList<>();
        mjAdViews.add(mjAdView);

        mjAdView.setOnViewListener(new IOnViewListener() {
          @Override
          public void onShow(Activity activity, ViewGroup mountLayout) {
            iAdStep.onMJAdReadyShow(adHandleModel);
            showMjView(pingBackModel, mjAdView, mountLayout);
          }

          @Override
          public void onDestroy() {

          }
        });
        // The result is handed back only when a listener exists.
        if (adListener != null) {
          onSuccess(adHandleModel, getListFromMJ(mjAdView));
        }
      }

      @Override
      public void onError(int code, String message) {
        adHandleModel.setError(AdErrorFactory.create(code, message));
        iAdStep.onMJAdError(adHandleModel);
      }
    });
  }

  @Override
  public void showBannerAdTemplate(AdHandleModel adHandleModel) {
    Context context = adHandleModel.getContext();

    String codeId = adHandleModel.getCodeId();
    PingBackModel pingBackModel = adHandleModel.getPingBackModel();
    MJAdListener adListener = adHandleModel.getListener();
    ConfigModel.AdDataModel adSlotConfig = adHandleModel.getAdDataModel();
    MJAdConfig adConfig = adHandleModel.getConfig();
    MJAdView mjAdView = adHandleModel.getAdView();

    // refreshTime seeds rotateTime in the listener below.
    int refreshTime = adHandleModel.getConfig().getRefreshTime();
    int adCount = getAdCount(adHandleModel.getConfig());

    int width = adConfig.getWidth();
    // A negative width falls back to the screen width in dp, truncated to int.
    if (width < 0) {
      width = (int) ScreenSizeUtils.getWidthDp(context);
    }

    int origin_width;
    int origin_height;
    int showExpress_height = 0;

    origin_width = adSlotConfig.width;
    origin_height = adSlotConfig.height;
    // With width 320 and a 600 x 150 slot, the height is 320 * 150 / 600 = 80; a non-positive side
    // leaves it at 0.
    if (origin_width > 0 && origin_height > 0) {
      showExpress_height = width * origin_height / origin_width;
    }

    LogUtils.v("config width "+ adConfig.getWidth() + " , result " + width + ", height" + showExpress_height);

    // Both an express size in dp and a fixed 640 x 320 image size are sent.
    VfSlot adSlot = new VfSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(adCount)
        .setExpressViewAcceptedSize(width, showExpress_height)
        .setImageAcceptedSize(640, 320)
        .build();

    mTTVfNative.loadBnExpressVb(
        adSlot, new TTVfNative.BannerExpressVbListener() {

          // 当前广告的轮播时间
          private int rotateTime = refreshTime;

          @Override
          public void onError(int code, String message) {
            adHandleModel.setError(AdErrorFactory.create(code, message));
            iAdStep.onMJAdError(adHandleModel);
          }

          @Override
          public void onBnExpressVbLoad(List<TTBnExpressVbObject> list) {
            // A null or empty list fails with 1002 before any ad is rendered.
            if (list == null || list.isEmpty()) {
              LogUtils.w("ad is null");
              adHandleModel.setError(AdErrorFactory.create(1002));
              iAdStep.onMJAdError(adHandleModel);
              return;
            }
            iAdStep.onMJAdLoadSuccess(adHandleModel);
            LogUtils.v("count " + list.size());

            // Every returned ad is rendered and bound. Views and onSuccess arrive per ad in
            // onRenderSuccess, so with adCount above 1 the same mjAdView can receive several views
            // and onSuccess can run more than once.
            for (TTBnExpressVbObject ad : list) {
              //进行模板的渲染
              ad.render();

              if (ad == null) {
                LogUtils.w("ad is null");
                adHandleModel.setError(AdErrorFactory.create(1002));
                iAdStep.onMJAdError(adHandleModel);

                continue;
              }
              bindBannerAdListener(ad);
            }
          }

          // Attaches the interaction listener and a download listener to one banner; here the
          // download listener is attached whatever the interaction type.
          public void bindBannerAdListener(TTBnExpressVbObject ad) {
            ad.setExpressInteractionListener(new TTBnExpressVbObject.ExpressVbInteractionListener() {
              @Override
              public void onClicked(View view, int type) {
                iAdStep.onMJAdClicked(adHandleModel);
              }

              @Override
              public void onShow(View view, int type) {
                iAdStep.onMJAdShow(adHandleModel);

                // rotateTime only decides whether this log line is written.
                if (rotateTime > 0) {
                  LogUtils.d("show " + view);
                }
              }

              @Override
              public void onDismiss() {
                // Dismiss destroys the whole mjAdView before dismiss is reported.
                if (mjAdView != null) {
                  mjAdView.destroy();
                  LogUtils.d("ad on dismiss!");
                }
                iAdStep.onMJAdDismiss(adHandleModel);
              }

              @Override
              public void onRenderSuccess(View view, float width, float height) {
                // The view delivered by the render callback is added, and the banner is handed
                // back only after a successful render.
                mjAdView.addView(view);

                onSuccess(adHandleModel, getListFromMJ(mjAdView));

                mjAdView.setOnViewListener(new IOnViewListener() {
                  @Override
                  public void onShow(Activity activity, ViewGroup mountLayout) {
                    iAdStep.onMJAdReadyShow(adHandleModel);
                    showMjView(pingBackModel, mjAdView, mountLayout);
                  }

                  @Override
                  public void onDestroy() {
                    // Destroying the host view also destroys this banner ad.
                    if (ad != null) {
                      ad.destroy();
                    }
                  }
                });

                LogUtils.v("view " + view.getWidth() + " " + view.getHeight() + " "
                    + width + " " + height);
              }

              @Override
              public void onRenderFail(View view, String msg, int code) {
                // Render failures use code 82 with the SDK's code and message.
                adHandleModel.setError(AdErrorFactory.create(82, code, msg));
                iAdStep.onMJAdError(adHandleModel);
              }
            });

            // Attached after the interaction listener, with the same PingBackModel the other
            // events of this request use.
            ad.setDownloadListener(getDownloadListener(pingBackModel));
          }
        });
  }
}
