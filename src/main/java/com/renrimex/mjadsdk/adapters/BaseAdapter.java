/*
 * Base for platform ad adapters: getInstance keeps one adapter per class name, showAd routes a
 * slot by ad type and render type to the IAdType handler a subclass installs, and the shared
 * iAdStep callback turns each ad lifecycle step into a ping-back upload plus a listener call. The
 * ping-back act value advances with the steps (102 on load, 16 when ready to show, 1 on show, 2 on
 * click), and onMJAdError and getErrorModel read it to choose what to report on failure. A small
 * per-class cache holds loaded ad objects by key, and showMjView places a view into a container
 * and reports it if it is never shown.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.renrimex.mjadsdk.MJAdSingle;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.adline.interfaces.OnMJRetryListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.http.UploadAction;
import com.renrimex.mjadsdk.model.AdErrorFactory;
import com.renrimex.mjadsdk.model.AdHandleModel;
import com.renrimex.mjadsdk.model.AdStepCallback;
import com.renrimex.mjadsdk.model.ConfigModel;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class BaseAdapter {
    /**
     * Process-wide registry keyed by the class name passed to getInstance, so repeated lookups
     * return the same adapter together with its cache and retry listener.
     */
    static HashMap<String, BaseAdapter> adapterMaps = new HashMap<>();
    /**
     * Class name that getInstance maps to FMAdapter instead of loading it by reflection.
     */
    public static final String QSZ_ADAPTER = "com.renrimex.mjadsdk.adapters.QszAdapter";
    /**
     * Passed the handle model and error from onMJAdError when the error factory asks for a retry;
     * while null, retries are dropped.
     */
    OnMJRetryListener retryListener;
    Random random = new Random();
    /**
     * Loaded ad objects by key; eviction is driven by sizeMaps, so entries should be added through
     * addCacheAd.
     */
    private HashMap<String, Object> adCacheMaps = new HashMap<>();
    /**
     * For each value class name, the cached keys in insertion order, oldest first; handleCacheSize
     * evicts from the front.
     */
    private HashMap<String, ArrayList<String>> sizeMaps = new HashMap<>();
    /**
     * Limit applies per value class, not across the whole cache.
     */
    final int CACHE_SIZE = 6;
    /**
     * Handler that showAd dispatches to; stays null until a subclass sets it (FMAdapter does so in
     * init), and showAd returns early while it is null.
     */
    IAdType iAdType;

    /**
     * Returns the registered adapter for cls or creates one: QSZ_ADAPTER yields an FMAdapter, any
     * other name is loaded by reflection through its no-arg constructor. If creation throws
     * (unknown class, no accessible constructor, not a BaseAdapter), the trace is printed, nothing
     * is registered and null is returned, so callers must check; the next call tries creation
     * again.
     */
    public static BaseAdapter getInstance(String cls) {
        BaseAdapter adapter = null;
        if (adapterMaps.containsKey(cls)) {
            adapter = adapterMaps.get(cls);
        } else {
            try {
                if (QSZ_ADAPTER.equals(cls)) {
                    adapter = new FMAdapter();
                } else {
                    adapter = (BaseAdapter) Class.forName(cls).newInstance();
                }
                adapterMaps.put(cls,adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.d("use adapter is " + (adapter == null ? cls : adapter.getClass().getName()));
        return adapter;
    }

    /**
     * Records key under the value's class name and, when that class already holds six keys, first
     * drops the oldest from both maps. Example: a seventh ad of the same class evicts the first
     * key, leaving six. A key added twice is listed twice and counts twice toward the limit.
     */
    private void handleCacheSize(String key, Object value) {
        String cls = value.getClass().getName();
        ArrayList<String> keys = sizeMaps.get(cls);
        if (keys == null) {
            keys = new ArrayList<>();
        }
        if (keys.size() >= CACHE_SIZE) {
            String removeKey = keys.get(0);
            adCacheMaps.remove(removeKey);
            keys.remove(0);
        }
        keys.add(key);
        sizeMaps.put(cls, keys);

    }

    /**
     * Bookkeeping runs before the put, so even when eviction removes this same key the new value
     * is stored afterwards.
     */
    protected void addCacheAd(String key, Object value) {
        handleCacheSize(key, value);
        adCacheMaps.put(key, value);
    }

    /**
     * Plain lookup; null when the key was never added, was evicted or was removed.
     */
    protected Object getCacheAd(String key) {
        return adCacheMaps.get(key);
    }

    /**
     * Builds the error for this adapter's platform; only when the ping-back is at act 16, set by
     * onMJAdReadyShow, is it switched to act 9 with the given code and uploaded, so other stages
     * upload nothing here. A null ping-back gives an empty code id.
     */
    protected ErrorModel getErrorModel(PingBackModel pingBackModel, int errCode, String errMsg) {
        if (pingBackModel != null && 16 == pingBackModel.act) {
            pingBackModel.act = 9;
            pingBackModel.errCode = errCode;
            UploadAction.getInstance().upload(pingBackModel);
        }
        return new ErrorModel(getPlatform(), pingBackModel == null ? "" : pingBackModel.codeId, errCode, errMsg);
    }

    /**
     * Wraps one view in a new mutable list, the form onSuccess and listeners take.
     */
    public List<MJAdView> getListFromMJ(MJAdView mjAdView) {
        List<MJAdView> list = new ArrayList<>();
        list.add(mjAdView);
        return list;
    }

    /**
     * Tries the activity passed in, then the config's, then the current top activity, in that
     * order.
     */
    protected Activity getOkActivity(MJAdConfig config, Activity a) {
        if (isActivitySafe(a)) {
            return a;
        }
        if (isActivitySafe(config.getActivity())) {
            return (Activity) config.getActivity();
        }
        return ActivityUtils.getTopActivity();
    }

    /**
     * Tags the ping-back with the class name of the config's context, leaving tag unset when there
     * is no context.
     */
    protected PingBackModel getPingBackModel(MJAdConfig config, ConfigModel.AdDataModel slotConfig) {
        Context context = config.getActivity();
        PingBackModel pingBackModel =
                new PingBackModel(config, getPlatform(), slotConfig.posId, slotConfig.codeId);
        if (context != null) {
            pingBackModel.tag = context.getClass().getName();
        }
        return pingBackModel;
    }

    protected PingBackModel getPingBackModel(AdHandleModel handleModel) {
        return getPingBackModel(handleModel.getConfig(), handleModel.getAdDataModel());
    }

    /**
     * Shared lifecycle callback handed to platform code; each method receives the AdHandleModel,
     * so one instance serves every ad of this adapter. Methods that upload change the model's
     * ping-back act in place, so the later error mapping sees the latest stage reached.
     */
    AdStepCallback iAdStep = new AdStepCallback() {
        @Override
        public void onMJAdClicked(AdHandleModel model) {
            if (model.getListener() != null) {
                model.getListener().onAdClicked();
            }
            UploadAction.getInstance().handleSensorsAdClick(model);
            model.getPingBackModel().act = 2;
            UploadAction.getInstance().upload(model.getPingBackModel());
        }

        public void onMJAdCustomView(AdHandleModel model) {
            if (model.getListener() != null) {
                model.getListener().onAdCustomView(model.getAdView());
            }
        }

        @Override
        public void onMJAdDismiss(AdHandleModel model) {
            if (model.getListener() != null) {
                model.getListener().onAdDismiss(model.getAdView());
            }
        }

        @Override
        public void onMJAdError(AdHandleModel model) {
            AdErrorFactory errorFactory = model.getErrorFactory();
            if (errorFactory == null) {
                LogUtils.w("no error model ?!!");
                return;
            }
            ConfigModel.AdDataModel metaData = model.getAdDataModel();
            if (metaData == null) {
                LogUtils.w("ad data model ?!!");
                return;
            }
            int currentAct = model.getPingBackModel().act;
            ErrorModel errorModel = new ErrorModel(metaData.platform, metaData.codeId, errorFactory.code, errorFactory.message);
            int errType = errorFactory.type;
            // The factory's code is the default; the type branches below may replace it.
            model.getPingBackModel().errCode = errorFactory.code;
            // Platform errors depend on the stage reached: act 4 becomes 104, 102 becomes 9, 1
            // becomes 10, anything else 99. Example: a platform error after onMJAdLoadSuccess set
            // act 102 uploads act 9.
            if (AdErrorFactory.TYPE_PLATFORM == errType) {
                if (4 == currentAct) {
                    model.getPingBackModel().act = 104;
                } else if (102 == currentAct) {
                    model.getPingBackModel().act = 9;
                } else if (1 == currentAct) {
                    model.getPingBackModel().act = 10;
                } else {
                    model.getPingBackModel().act = 99;
                }
            } else {
                // SDK-side types: 1002 reports act 104 with code 83 and a fixed message, 82 and 84
                // report act 9, 103 reports act 99 with the platform number as the code; any other
                // type keeps the current act.
                if (1002 == errType) {
                    errorModel.message = "ad load fail";
                    model.getPingBackModel().act = 104;
                    model.getPingBackModel().errCode = 83;
                } else if (82 == errType) {
                    model.getPingBackModel().act = 9;
                    model.getPingBackModel().errCode = errorFactory.code;
                } else if (84 == errType) {
                    model.getPingBackModel().act = 9;
                    model.getPingBackModel().errCode = 84;
                } else if (103 == errType) {
                    model.getPingBackModel().act = 99;
                    model.getPingBackModel().errCode = metaData.platform;
                    errorModel.message = "no support";
                }
            }

            UploadAction.getInstance().upload(model.getPingBackModel());
            if (errorFactory.retry) {
                if (retryListener != null) {
                    retryListener.onRetry(model, errorModel);
                }
            }
        }

        @Override
        public void onMJAdLoadSuccess(AdHandleModel model) {
            model.getPingBackModel().act = 102;
            UploadAction.getInstance().upload(model.getPingBackModel());
        }

        @Override
        public void onMJAdReadyShow(AdHandleModel model) {
            model.getPingBackModel().act = 16;
            UploadAction.getInstance().upload(model.getPingBackModel());
        }

        @Override
        public void onMJAdReward(AdHandleModel model) {
            if (model.getListener() != null) {
                model.getListener().onAdReward(true, model.getRewardInfo().getAmount(), model.getRewardInfo().getName());
            }
        }

        @Override
        public void onMJAdShow(AdHandleModel model) {
            if (model.getListener() != null) {
                model.getListener().onAdShow();
            }
            model.getAdView().setValid(false);
            UploadAction.getInstance().handleSensorsAdShow(model);
            model.getPingBackModel().act = 1;
            UploadAction.getInstance().upload(model.getPingBackModel());
        }

        @Override
        public void onMJAdSkip(AdHandleModel model) {
            if (model.getListener() != null) {
                model.getListener().onAdVideoSkip();
            }
        }

        @Override
        public void onMJAdVideoCached(AdHandleModel model) {
            if (model.getListener() != null) {
                model.getListener().onAdVideoCached();
            }
        }

        @Override
        public void onMJAdVideoPlayFinish(AdHandleModel model) {
            if (model.getListener() != null) {
                model.getListener().onAdVideoPlayFinish();
            }
        }
    };

    /**
     * False for null, or for an Activity that is finishing or, above API 16 where isDestroyed
     * exists, destroyed; any non-Activity context counts as usable.
     */
    public boolean isActivitySafe(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && activity.isDestroyed())) {
                return false;
            }
        }
        return true;
    }

    /**
     * No-op here; subclasses override it, and FMAdapter uses it to install iAdType.
     */
    public void init(Context context, String key) {
    }

    /**
     * Platform number stamped on ping-backs and errors; -1 unless a subclass overrides.
     */
    protected int getPlatform() {
        return -1;
    }

    /**
     * Key-value hooks with no storage in the base: setValue discards its arguments and getValue
     * returns null.
     */
    public void setValue(String key, Object value) {

    }

    public void setOnRetryListener(OnMJRetryListener onRetryListener) {
        this.retryListener = onRetryListener;
    }

    public OnMJRetryListener getRetryListener() {
        return retryListener;
    }

    public Object getValue(String key) {
        return null;
    }

    /**
     * Ends a load attempt: calls MJAdSingle.clear for the config, reports the position result only
     * when not preloading, then notifies the listener if there is one.
     */
    protected void onFail(MJAdConfig config, MJAdListener listener, ErrorModel errorModel) {
        MJAdSingle.clear(config);
        LogUtils.d("on fail pre ::: " + config.isPreLoad());
        if (!config.isPreLoad()) {
            UploadAction.getInstance().uploadPosInfoByUmeng(config.getPosId(), "fail");
        }
        if (listener != null) {
            listener.onAdLoadFail(errorModel);
        }
    }

    /**
     * Same order as onFail: clear, report unless preloading, then deliver the list.
     */
    protected void onSuccess(AdHandleModel handleModel, List<MJAdView> list) {
        MJAdConfig config = handleModel.getConfig();
        MJAdListener listener = handleModel.getListener();
        MJAdSingle.clear(config);
        if (!config.isPreLoad()) {
            UploadAction.getInstance().uploadPosInfoByUmeng(config.getPosId(), "success");
        }
        if (listener != null) {
            listener.onAdLoadSuccess(list);
        }
    }

    /**
     * cls must be the class of the cached value, since its key list is found by that name; with
     * another class the cached object is removed but its key still counts toward the six.
     */
    protected void removeKey(String key, Class cls) {
        adCacheMaps.remove(key);
        String clsName = cls.getName();
        LogUtils.d("cls name " + clsName);
        ArrayList<String> list = sizeMaps.get(clsName);
        if (list != null) {
            list.remove(key);
        }
    }

    /**
     * Builds one handle model with its ping-back, then dispatches on adType (1 banner, 2 splash, 4
     * interstitial, 6 feed, 7 reward video, 8 draw, 9 full-screen video), with renderType 2
     * choosing the Custom method and any other value the Template one. Example: adType 7 with
     * renderType 1 calls showVideoRewardAdTemplate. While iAdType is null nothing is reported to
     * the listener.
     */
    public void showAd(MJAdConfig config, ConfigModel.AdDataModel slotConfig, MJAdListener listener) {
        if (iAdType == null) {
            LogUtils.w("i ad type is null");
            return;
        }
        AdHandleModel handleModel = new AdHandleModel(config, slotConfig, listener);
        handleModel.setPingBackModel(getPingBackModel(handleModel));
        switch (slotConfig.adType) {
            case 1:
                if (2 == slotConfig.renderType) {
                    iAdType.showBannerAdCustom(handleModel);
                } else {
                    iAdType.showBannerAdTemplate(handleModel);
                }
                break;
            case 2:
                if (2 == slotConfig.renderType) {
                    iAdType.showSplashAdCustom(handleModel);
                } else {
                    iAdType.showSplashAdTemplate(handleModel);
                }
                break;
            case 4:
                if (2 == slotConfig.renderType) {
                    iAdType.showInterstitialAdCustom(handleModel);
                } else {
                    iAdType.showInterstitialAdTemplate(handleModel);
                }
                break;
            case 6:
                if (2 == slotConfig.renderType) {
                    iAdType.showFeedAdCustom(handleModel);
                } else {
                    iAdType.showFeedAdTemplate(handleModel);
                }
                break;
            case 7:
                if (2 == slotConfig.renderType) {
                    iAdType.showVideoRewardAdCustom(handleModel);
                } else {
                    iAdType.showVideoRewardAdTemplate(handleModel);
                }
                break;
            case 8:
                if (2 == slotConfig.renderType) {
                    iAdType.showDrawAdCustom(handleModel);
                } else {
                    iAdType.showDrawAdTemplate(handleModel);
                }
                break;
            case 9:
                if (2 == slotConfig.renderType) {
                    iAdType.showFullScreenVideoAdCustom(handleModel);
                } else {
                    iAdType.showFullScreenVideoAdTemplate(handleModel);
                }
                break;
            // Unknown types fail straight to the listener with platform -1 and no ping-back
            // upload.
            default:
                LogUtils.w("not support ad type");
                if (listener != null) {
                    listener.onAdLoadFail(new ErrorModel(-1, "", -1, "not support ad type " + slotConfig.adType));
                }
                break;
        }
    }


    /**
     * With a container, makes the view its only child and shows it, then after 2000 ms uploads act
     * 9 with code 104 if onMJAdShow never cleared the view's valid flag. Without a container it
     * uploads act 9 with code 89 at once.
     */
    public void showMjView(final PingBackModel pingBackModel, final MJAdView mjAdView, ViewGroup container) {
        if (container != null) {
            // Detaching first is needed because a view that still has a parent cannot be added to
            // another ViewGroup.
            if (mjAdView.getParent() != null) {
                ((ViewGroup) mjAdView.getParent()).removeView(mjAdView);
            }
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
            container.addView(mjAdView);
            // still valid (never shown) after the delay: report as not shown
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mjAdView != null) {
                        LogUtils.d("mjadview is valid " + mjAdView.isValid());
                        if (mjAdView.isValid()) {
                            if (pingBackModel != null) {
                                pingBackModel.act = 9;
                                pingBackModel.errCode = 104;
                                UploadAction.getInstance().upload(pingBackModel);
                            }
                        }
                    }
                }
            }, 2000);
        } else {
            if (pingBackModel != null) {
                pingBackModel.act = 9;
                pingBackModel.errCode = 89;
                UploadAction.getInstance().upload(pingBackModel);
            }
        }


    }
}
