package com.renrimex.mjadsdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTImage;
import com.bykv.vk.openvk.TTNtObject;
import com.bykv.vk.openvk.TTVfObject;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.renrimex.mjadsdk.FMAdActivity;
import com.renrimex.mjadsdk.FMWebActivity;
import com.renrimex.mjadsdk.MJAdSingle;
import com.renrimex.mjadsdk.R;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.adline.interfaces.OnMJRetryListener;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.http.UploadAction;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.event.CloseEvent;
import com.renrimex.mjadsdk.model.AdErrorFactory;
import com.renrimex.mjadsdk.model.AdHandleModel;
import com.renrimex.mjadsdk.model.ConfigModel.AdDataModel;
import com.renrimex.mjadsdk.model.ConfigModel.CustomParamsModel;
import com.renrimex.mjadsdk.model.AdResponse;
import com.renrimex.mjadsdk.model.AdStepCallback;
import com.renrimex.mjadsdk.model.CustomAdParams;
import com.renrimex.mjadsdk.util.AppInstallManager;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.mjadsdk.util.DownloadManager;
import com.renrimex.mjadsdk.util.DownloadManager.DownloadFinishListener;
import com.renrimex.mjadsdk.util.FileNameUtils;
import com.renrimex.mjadsdk.util.ImageLoader;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class MJAdView extends FrameLayout {

    private TTNtObject ttAd;
    Activity activity;
    private AdResponse fmAd;
    private NativeUnifiedADData gdtAd;
    AdStepCallback iAdStep;
    IOnViewListener iOnViewListener;
    boolean isClickAd = false;
    AdHandleModel adHandleModel;
    /**
     * 注册事件,回传上层使用
     */
    MJAdListener mjAdListener;
    /**
     * 广告配置
     */
    AdDataModel adDataModel;
    /**
     * sdk调用配置信息
     */
    MJAdConfig mjAdConfig;
    CustomParamsModel mAdParamsModel;
    private KsNativeAd ksAd;
    private String title = "";
    private ImageView iv_icon = null;
    private ImageView iv_close = null;
    private TextView tv_recommend = null;
    private TextView tv_title = null;
    private TextView tv_desc = null;
    private ImageView iv_image = null;
    private TextView tv_ad = null;
    private LinearLayout ll_image3 = null;
    private FrameLayout fl_video = null;
    private Button btn_button = null;
    private float scaleWH = 1f;
    private View showView;
    private NativeAd klevinAd;
    private GMNativeAd mbAd;
    boolean isCloseAble = false;
    private PingBackModel pingBackModel;
    DownloadFinishListener downloadFinishListener = new DownloadFinishListener() {
        @Override
        public void onFinish(String filePath) {

        }
    };
    private ViewGroup parentView;

    boolean isDownload = false;
    HashMap<String, Integer> actionMaps = new HashMap<>();
    /**
     * 视图父级的padding
     */
    int containerPadding = 0;

    private OnMJRetryListener retryListener;
    Random random = new Random();
    boolean isAdViewValid = true;
    boolean preLoad = false;

    private View itemView;

    public MJAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public MJAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MJAdView(Context context, AdHandleModel adHandleModel) {
        super(context);
        init(context);
        this.adHandleModel = adHandleModel;
        this.mjAdListener = adHandleModel.getListener();
        this.adDataModel = adHandleModel.getAdDataModel();
        this.mjAdConfig = adHandleModel.getConfig();
        this.pingBackModel = adHandleModel.getPingBackModel();
    }

    public void handlerFMCustomView(AdResponse fmAd, OnMJRetryListener retryListener, AdStepCallback callback) {
        String key = "pos_" + pingBackModel.posId;
        CustomParamsModel customParamsModel = (CustomParamsModel) CacheMemoryUtils.getInstance().get(key);
        if (customParamsModel == null) {
            LogUtils.v("no custom");
            return;
        }
        this.fmAd = fmAd;
        this.retryListener = retryListener;
        this.iAdStep = callback;
        CustomAdParams model = new CustomAdParams();
        model.title = fmAd.title;
        model.desc = fmAd.desc;
        model.iconUrl = fmAd.imageUrl;
        model.imageUrl = fmAd.imageUrl;
        model.width = fmAd.width;
        model.height = fmAd.height;
        model.imageMode = 2;
        handlerCustomModelParams(model, this.adDataModel);
        handleCustomView(mjAdConfig.getActivity(), mjAdConfig, customParamsModel, model, pingBackModel);
    }

    public void handlerGDTCustomView(NativeUnifiedADData nativeUnifiedADData, OnMJRetryListener retryListener, AdStepCallback callback) {
        String key = "pos_" + pingBackModel.posId;
        CustomParamsModel model = (CustomParamsModel) CacheMemoryUtils.getInstance().get(key);
        if (model == null) {
            LogUtils.v("no custom");
            return;
        }
        this.gdtAd = nativeUnifiedADData;
        this.retryListener = retryListener;
        this.iAdStep = callback;
        CustomAdParams adParams = new CustomAdParams();
        adParams.title = nativeUnifiedADData.getTitle();
        adParams.desc = nativeUnifiedADData.getDesc();
        adParams.iconUrl = nativeUnifiedADData.getIconUrl();
        adParams.imageUrl = nativeUnifiedADData.getImgUrl();
        adParams.width = nativeUnifiedADData.getPictureWidth();
        adParams.height = nativeUnifiedADData.getPictureHeight();
        adParams.imageList = nativeUnifiedADData.getImgList();
        int gdtType = nativeUnifiedADData.getAdPatternType();
        switch (gdtType) {
            case 2:
                //VIDEO
                adParams.imageMode = 4;
                handlerCustomModelParams(adParams, this.adDataModel);
                break;
            case 3:
                //3图
                adParams.imageMode = 3;
                break;
            default:
                adParams.imageMode = 2;
                break;
        }
        handleCustomView(mjAdConfig.getActivity(), mjAdConfig, model, adParams, pingBackModel);
    }

    public void handlerTTCustomView(TTNtObject ttNtObject, OnMJRetryListener retryListener, AdStepCallback callback) {
        String key = "pos_" + pingBackModel.posId;
        CustomParamsModel model = (CustomParamsModel) CacheMemoryUtils.getInstance().get(key);
        if (model == null) {
            LogUtils.v("no custom");
            return;
        }
        this.ttAd = ttNtObject;
        this.retryListener = retryListener;
        this.iAdStep = callback;
        CustomAdParams adParams = new CustomAdParams();
        adParams.title = ttNtObject.getTitle();
        adParams.desc = ttNtObject.getDescription();
        if (ttNtObject.getImageList() != null && !ttNtObject.getImageList().isEmpty()) {
            TTImage image = ttNtObject.getImageList().get(0);
            if (image != null && image.isValid()) {
                adParams.imageUrl = image.getImageUrl();
                adParams.width = image.getWidth();
                adParams.height = image.getHeight();
            }
            if (ttNtObject.getImageList().size() >= 3) {
                adParams.imageList = new ArrayList<>();
                for (TTImage img : ttNtObject.getImageList()) {
                    if (img != null && img.isValid()) {
                        adParams.imageList.add(img.getImageUrl());
                    }
                }
            }
        }
        if (ttNtObject.getIcon() != null) {
            adParams.iconUrl = ttNtObject.getIcon().getImageUrl();
        }
        int tTType = ttNtObject.getImageMode();
        switch (tTType) {
            case 16:
            case 3:
                adParams.imageMode = 2;
                break;
            case 2:
                adParams.imageMode = 1;
                break;
            case 4:
                adParams.imageMode = 3;
                break;
            case 5:
                adParams.imageMode = 4;
                handlerCustomModelParams(adParams, this.adDataModel);
                break;
            default:
                break;
        }
        handleCustomView(mjAdConfig.getActivity(), mjAdConfig, model, adParams, pingBackModel);
    }

    public void handlerKSCustomView(KsNativeAd ksNativeAd, OnMJRetryListener retryListener, AdStepCallback callback) {
        String key = "pos_" + pingBackModel.posId;
        CustomParamsModel model = (CustomParamsModel) CacheMemoryUtils.getInstance().get(key);
        if (model == null) {
            LogUtils.v("no custom");
            return;
        }
        this.ksAd = ksNativeAd;
        this.retryListener = retryListener;
        this.iAdStep = callback;
        CustomAdParams adParams = new CustomAdParams();
        adParams.title = ksNativeAd.getAppName();
        adParams.desc = ksNativeAd.getAdDescription();
        adParams.iconUrl = ksNativeAd.getAppIconUrl();
        if (ksNativeAd.getImageList() != null && !ksNativeAd.getImageList().isEmpty()) {
            KsImage img = ksNativeAd.getImageList().get(0);
            if (img != null && img.isValid()) {
                adParams.imageUrl = img.getImageUrl();
                adParams.width = img.getWidth();
                adParams.height = img.getHeight();
            }
            if (ksNativeAd.getImageList().size() >= 3) {
                adParams.imageList = new ArrayList<>();
                for (KsImage im : ksNativeAd.getImageList()) {
                    if (im != null && im.isValid()) {
                        adParams.imageList.add(im.getImageUrl());
                    }
                }
            }
        }
        int tkType = ksNativeAd.getMaterialType();
        switch (tkType) {
            case 1:
                adParams.imageMode = 4;
                handlerCustomModelParams(adParams, this.adDataModel);
                break;
            case 3:
                adParams.imageMode = 3;
                break;
            default:
                adParams.imageMode = 2;
                break;
        }
        handleCustomView(mjAdConfig.getActivity(), mjAdConfig, model, adParams, pingBackModel);
    }

    public void handlerKlevinCustomView(NativeAd nativeAd, OnMJRetryListener retryListener, AdStepCallback callback) {
        String key = "pos_" + pingBackModel.posId;
        CustomParamsModel model = (CustomParamsModel) CacheMemoryUtils.getInstance().get(key);
        if (model == null) {
            LogUtils.v("no custom");
            return;
        }
        this.klevinAd = nativeAd;
        this.retryListener = retryListener;
        this.iAdStep = callback;
        CustomAdParams adParams = new CustomAdParams();
        adParams.title = nativeAd.getTitle();
        adParams.desc = nativeAd.getDescription();
        adParams.iconUrl = nativeAd.getIcon();
        if (!CollectionUtils.isEmpty(nativeAd.getImageList())) {
            adParams.imageList = new ArrayList<>();
            for (NativeImage im : nativeAd.getImageList()) {
                adParams.imageList.add(im.getImageUrl());
            }
            adParams.imageUrl = adParams.imageList.get(0);
        }
        int kType = nativeAd.getMediaMode();
        switch (kType) {
            case 1002:
                adParams.imageMode = 4;
                break;
            default:
                adParams.imageMode = 2;
                break;
        }
        handleCustomView(mjAdConfig.getActivity(), mjAdConfig, model, adParams, pingBackModel);
    }

    public void handlerMBCustomView(GMNativeAd gmNativeAd, OnMJRetryListener retryListener, AdStepCallback callback) {
        String key = "pos_" + pingBackModel.posId;
        CustomParamsModel model = (CustomParamsModel) CacheMemoryUtils.getInstance().get(key);
        if (model == null) {
            LogUtils.v("no custom");
            return;
        }
        this.mbAd = gmNativeAd;
        this.retryListener = retryListener;
        this.iAdStep = callback;
        CustomAdParams adParams = new CustomAdParams();
        adParams.title = gmNativeAd.getTitle();
        adParams.desc = gmNativeAd.getDescription();
        adParams.iconUrl = gmNativeAd.getIconUrl();
        adParams.imageUrl = gmNativeAd.getImageUrl();
        adParams.imageMode = 2;
        handleCustomView(mjAdConfig.getActivity(), mjAdConfig, model, adParams, pingBackModel);
    }

    private void handleCustomView(Context context, MJAdConfig mjAdConfig, CustomParamsModel model, CustomAdParams adParams, PingBackModel pingBackModel) {
        LogUtils.d("custom model " + adParams.toString());
        this.mAdParamsModel = model;
        if (context == null) {
            LogUtils.w("must init with activity");
            return;
        }
        if (model == null) {
            LogUtils.w("no custom");
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth();
        title = adParams.title;
        int type = PrefUtils.getInstance().getInt("key_config_device_more", 0);
        if (1 == type) {
            pingBackModel.title = adParams.title;
            pingBackModel.iconUrl = adParams.iconUrl;
            pingBackModel.imageUrl = adParams.imageUrl;
        }

        LogUtils.d("custom style type " + model.styleType + " layout " + mjAdConfig.getLayout());
        //按钮圆角
        int cornerRadius = 15;
        if (mjAdConfig.getLayout() > 0) {
            itemView = LayoutInflater.from(context).inflate(mjAdConfig.getLayout(), null);
        } else {
            switch (model.styleType) {
                //底部展示
                case 1:
                    itemView = LayoutInflater.from(context).inflate(R.layout.fm_custom_ad_img_bottom, null);
                    tv_recommend = itemView.findViewById(R.id.tv_recommend);
                    break;
                case 2:
                    itemView = LayoutInflater.from(context).inflate(R.layout.fm_custom_ad_img_top_1, null);
                    tv_recommend = itemView.findViewById(R.id.tv_recommend);
                    cornerRadius = 2;
                    break;
                case 3:
                    itemView = LayoutInflater.from(context).inflate(R.layout.fm_custom_ad_img_top_2, null);
                    break;
                case 4:
                    itemView = LayoutInflater.from(context).inflate(R.layout.fm_custom_ad_big_show, null);
                    setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    break;
                case 5:
                    itemView = LayoutInflater.from(context).inflate(R.layout.fm_custom_ad_img_top_3, null);
                    break;
                case 8:
                    itemView = LayoutInflater.from(context).inflate(R.layout.fm_custom_ad_big_img_no_button_8, null);
                    break;
                case 9:
                    itemView = LayoutInflater.from(context).inflate(R.layout.fm_custom_ad_text_float_9, null);
                    break;
                case 11:
                    //文字广告
                    itemView = LayoutInflater.from(context).inflate(R.layout.fm_custom_ad_text_banner_11, null);
                    break;
                case 12:
                    itemView = LayoutInflater.from(context).inflate(R.layout.fm_custom_ad_text_banner_12, null);
                    break;
                case 13:
                    itemView = LayoutInflater.from(context).inflate(R.layout.fm_custom_ad_big_show_full, null);
                    ImageView iv = itemView.findViewById(R.id.button_image_view);
                    Glide.with(context).asGif().load(R.drawable.mj_ad_button).into(iv);
                    break;
                default:
                    LogUtils.w("error type");
                    return;
            }
        }

        if (itemView == null) {
            return;
        }
        iv_close = itemView.findViewById(R.id.iv_close);
        if (iv_close != null) {

            int size = model.closeSize;
            if (size > 0) {
                int realSize = ConvertUtils.dp2px(size);
                iv_close.getLayoutParams().width = realSize;
                iv_close.getLayoutParams().height = realSize;
            }

            int rate = model.closeRate;
            if (rate <= 0 || random.nextInt(100) < rate) {
                isCloseAble = true;
            }

            iv_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCloseAble == false) {
                        itemView.performClick();
                        isCloseAble = true;
                        return;
                    }
                    if (parentView != null) {
                        parentView.removeAllViews();
                    }
                    //通知FMActivity关闭
                    EventBus.getDefault().post(new CloseEvent());
                    if (iAdStep != null) {
                        iAdStep.onMJAdDismiss(adHandleModel);
                    }
                }
            });
        }
        //标题
        tv_title = itemView.findViewById(R.id.tv_title);
        //描述
        tv_desc = itemView.findViewById(R.id.tv_desc);
        //图片
        iv_image = itemView.findViewById(R.id.iv_image);
        //广告占位
        tv_ad = itemView.findViewById(R.id.tv_ad);
        //icon
        iv_icon = itemView.findViewById(R.id.iv_icon);
        //3图片
        ll_image3 = itemView.findViewById(R.id.ll_image_3);
        fl_video = itemView.findViewById(R.id.fl_video);
        //按钮
        btn_button = itemView.findViewById(R.id.btn_button);

        if (tv_recommend != null) {
            if (model.showRecommend == 1) {
                tv_recommend.setVisibility(View.VISIBLE);
            } else {
                tv_recommend.setVisibility(View.GONE);
            }
        }
        int titleSize = model.titleSize;
        if (titleSize > 0) {
            if (tv_title != null) {
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            }
        }
        int desSize = model.descSize;
        if (desSize > 0) {
            if (tv_desc != null) {
                tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, desSize);
            }
        }
        int buttonSize = model.buttonSize;
        if (buttonSize > 0) {
            if (btn_button != null) {
                btn_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonSize);
            }
        }
        if (4 == model.styleType) {
            itemView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {

            int width = ScreenUtils.getScreenWidth();
            itemView.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        //设置颜色
        //设置标题颜色
        setColor(tv_title, model.titleColor);
        setColor(tv_desc, model.descColor);
        setColor(btn_button, model.buttonColor);

        if (!StringUtils.isTrimEmpty(model.bgColor)) {
            if (model.bgColor.length() == 6 || model.bgColor.length() == 8) {
                try {
                    itemView.setBackgroundColor(Color.parseColor("#" + model.bgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            if (btn_button != null) {
                if (5 != model.styleType) {
                    if (!StringUtils.isTrimEmpty(model.buttonBgColor)) {
                        if (model.buttonBgColor.length() == 6) {
                            int color = Color.parseColor("#" + model.buttonBgColor);
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(color);
                            gd.setCornerRadius(cornerRadius);
                            btn_button.setBackgroundDrawable(gd);

                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        if (tv_title != null) {
            tv_title.setText(adParams.title);
        }
        if (tv_desc != null) {
            tv_desc.setText(adParams.desc);
        }

        if (StringUtils.isTrimEmpty(adParams.iconUrl)) {
            if (iv_icon != null) {
                iv_icon.setVisibility(View.GONE);
            }
        } else {
            if (iv_icon != null) {
                ImageLoader.getInstance(context).loadImage(iv_icon, adParams.iconUrl, 30, null);
            }
        }

        float ratio = 0.75f;

        LogUtils.d("image mode " + adParams.imageMode);
        //1 不展示图片 ， 2 单图 ， 3 三图 ， 4 视频
        switch (adParams.imageMode) {
            case 1:
                goneView(iv_image);
                goneView(fl_video);
                goneView(ll_image3);
                break;
            case 3:
                //3图
                goneView(iv_image);
                goneView(fl_video);
                visibleView(ll_image3);
                if (ll_image3 != null) {
                    if (adParams.imageList != null && adParams.imageList.size() >= 3) {
                        ll_image3.setVisibility(View.VISIBLE);
                        ImageView imageView1 = itemView.findViewById(R.id.iv_image1);
                        ImageView imageView2 = itemView.findViewById(R.id.iv_image2);
                        ImageView imageView3 = itemView.findViewById(R.id.iv_image3);
                        ImageLoader.getInstance(context).loadImage(imageView1, adParams.imageList.get(0), null);
                        ImageLoader.getInstance(context).loadImage(imageView2, adParams.imageList.get(1), null);
                        ImageLoader.getInstance(context).loadImage(imageView3, adParams.imageList.get(2), null);
                    }
                }

                break;
            case 4:
                //视频
                goneView(iv_image);
                visibleView(fl_video);
                goneView(ll_image3);
                if (gdtAd == null) {
                    if (ttAd != null) {
                        if (ttAd instanceof TTVfObject) {
                            ((TTVfObject) ttAd).setVideoListener(new TTVfObject.VideoVfListener() {
                                @Override
                                public void onVideoLoad(TTVfObject videoAd) {

                                }

                                @Override
                                public void onVideoError(int errorCode, int extraCode) {

                                }

                                @Override
                                public void onVideoStartPlay(TTVfObject videoAd) {

                                }

                                @Override
                                public void onVideoPaused(TTVfObject videoAd) {

                                }

                                @Override
                                public void onVideoContinuePlay(TTVfObject videoAd) {

                                }

                                @Override
                                public void onProgressUpdate(long current, long duration) {

                                }

                                @Override
                                public void onVideoComplete(TTVfObject videoAd) {
                                    if (iAdStep != null) {
                                        iAdStep.onMJAdVideoPlayFinish(adHandleModel);
                                    }
                                }
                            });
                            View view = ttAd.getAdView();
                            if (view != null && view.getParent() == null) {
                                fl_video.removeAllViews();
                                fl_video.addView(view);
                            }
                        }
                    } else if (ksAd != null) {
                        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                                .videoSoundEnable(true)
                                .dataFlowAutoStart(true)
                                .build();

                        ksAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                            @Override
                            public void onVideoPlayStart() {

                            }

                            @Override
                            public void onVideoPlayError(int i, int i1) {

                            }

                            @Override
                            public void onVideoPlayComplete() {
                                if (iAdStep != null) {
                                    iAdStep.onMJAdVideoPlayFinish(adHandleModel);
                                }
                            }
                        });
                        View view = ksAd.getVideoView(context, videoPlayConfig);
                        if (view != null && view.getParent() == null) {
                            fl_video.removeAllViews();
                            fl_video.addView(view);
                        }
                    } else if (klevinAd != null) {
                        View view = klevinAd.getAdView();
                        if (view != null && view.getParent() == null) {
                            fl_video.removeAllViews();
                            fl_video.addView(view);
                        }
                    }
                }

                scaleWH = 0.625f;
                if (adParams.width > 0 && adParams.height > 0) {
                    scaleWH = adParams.height * 1.0f / adParams.width;
                }

                if (fl_video != null) {
                    fl_video.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth * scaleWH)));
                    showView = fl_video;
                }
                break;
            default:
                //2 图片
                goneView(fl_video);
                goneView(ll_image3);
                ratio = 0.75f;
                if (adParams.width > 0 && adParams.height > 0) {
                    ratio = adParams.height * 1.0f / adParams.width;
                }
                LogUtils.v(";;;; " + adParams.width + " " + adParams.height+" "+adParams.imageUrl+" scale "+ratio);
                scaleWH=0.75f;
                if(adParams.width>0){
                    if(adParams.height>0){
                        scaleWH = adParams.height * 1.0f / adParams.width;

                    }
                }

                if (iv_image != null) {
                    iv_image.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth * scaleWH)));
                    showView = iv_image;
                    iv_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ImageLoader.getInstance(context).loadImage(iv_image, adParams.imageUrl, 10, null);
                }

                break;
        }

        if (ttAd != null) {
            doTT(context, model, adParams, pingBackModel);
        } else if (gdtAd != null) {
            doGDT(context, model, adParams, pingBackModel);
        } else if (ksAd != null) {
            doKS(context, model, adParams, pingBackModel);
        } else if (fmAd != null) {
            doFM(context, model, adParams, pingBackModel);
        } else if (klevinAd != null) {
            doKlevin(context, model, adParams, pingBackModel);
        } else if (mbAd != null) {
            //展示与点击由聚合sdk回调给适配器
            List<View> clickViews = new ArrayList<>();
            clickViews.add(itemView);
            if (btn_button != null) {
                clickViews.add(btn_button);
            }
            mbAd.registerView((ViewGroup) itemView, clickViews);
            addView(itemView);
        }
        if (adHandleModel.getListener() != null && itemView != null) {
            adHandleModel.getListener().onAdCustomView(itemView);
        }
    }

    private void doTT(Context context, CustomParamsModel model, CustomAdParams adParams, PingBackModel pingBackModel) {
        //广告占位
        if (tv_ad != null) {
            tv_ad.setVisibility(View.VISIBLE);
            tv_ad.setBackgroundResource(R.drawable.mj_tt_ad_logo);
        }
        List<View> clickViews = new ArrayList<>();
        clickViews.add(itemView);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(btn_button);
        ttAd.registerViewForInteraction((ViewGroup) itemView, clickViews, creativeViews, new TTNtObject.AdInteractionListener() {
            @Override
            public void onClicked(View view, TTNtObject ad) {
                isClickAd = true;
                if (ad != null) {
                    LogUtils.d("广告被点击");
                    if (iAdStep != null) {
                        iAdStep.onMJAdClicked(adHandleModel);
                    }
                }
            }

            @Override
            public void onCreativeClick(View view, TTNtObject ad) {
                isClickAd = true;
                if (ad != null) {
                    LogUtils.d("广告被点击");
                    if (iAdStep != null) {
                        iAdStep.onMJAdClicked(adHandleModel);
                    }
                }
            }

            @Override
            public void onShow(TTNtObject ad) {
                LogUtils.v("ad show");
                if (iAdStep != null) {
                    iAdStep.onMJAdShow(adHandleModel);
                }
            }
        });
        handleTTButton(context, ttAd, btn_button, itemView, pingBackModel);
        addView(itemView);
    }

    /**
     * 极速版
     */
    private void doKlevin(Context context, CustomParamsModel model, CustomAdParams adParams, PingBackModel pingBackModel) {
        if (tv_ad != null) {
            tv_ad.setVisibility(View.GONE);
        }

        Activity ok = ActivityUtils.getTopActivity();
        if (context instanceof Activity) {
            ok = (Activity) context;
        }
        if (4 == adParams.imageMode) {
            klevinAd.setVideoAdListener(new NativeAd.VideoAdListener() {
                @Override
                public void onVideoLoad(NativeAd nativeAd) {

                }

                @Override
                public void onVideoCached(NativeAd nativeAd) {
                    if (iAdStep != null) {
                        iAdStep.onMJAdVideoCached(adHandleModel);
                    }
                }

                @Override
                public void onVideoError(int i, int i1) {

                }

                @Override
                public void onVideoComplete(NativeAd nativeAd) {
                    if (iAdStep != null) {
                        iAdStep.onMJAdVideoPlayFinish(adHandleModel);
                    }
                }

                @Override
                public void onVideoStartPlay(NativeAd nativeAd) {
                    if (iAdStep != null) {
                        iAdStep.onMJAdShow(adHandleModel);
                    }
                }

                @Override
                public void onVideoPaused(NativeAd nativeAd) {

                }

                @Override
                public void onProgressUpdate(long l, long l1) {

                }
            });
        }
        List<View> viewList = new ArrayList<>();
        viewList.add(btn_button);
        klevinAd.registerAdInteractionViews(ok, itemView, viewList, new NativeAd.AdInteractionListener() {
            @Override
            public void onAdError(NativeAd nativeAd, int i, String s) {

            }

            @Override
            public void onAdShow(NativeAd nativeAd) {
                if (iAdStep != null) {
                    iAdStep.onMJAdShow(adHandleModel);
                }
            }

            @Override
            public void onAdClick(NativeAd nativeAd, View view) {
                if (iAdStep != null) {
                    iAdStep.onMJAdClicked(adHandleModel);
                }
            }
        });
        addView(itemView);

    }

    /**
     * fmAd 推广
     */
    private void doFM(Context context, CustomParamsModel model, CustomAdParams adParams, PingBackModel pingBackModel) {
        //广告占位
        if (tv_ad != null) {
            tv_ad.setVisibility(View.VISIBLE);
            tv_ad.setBackgroundResource(R.drawable.mj_fm_ad_logo);
        }
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFM(pingBackModel);
                handleFmButton(context, fmAd, btn_button, itemView);
            }
        });
        if (btn_button != null) {
            btn_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickFM(pingBackModel);
                    handleFmButton(context, fmAd, btn_button, itemView);
                }
            });
        }
        handleFmButton(context, fmAd, btn_button, itemView);

        addView(itemView);
    }

    private void clickFM(PingBackModel pingBackModel) {
        LogUtils.d("ad is " + fmAd.toString());
        if (StringUtils.isTrimEmpty(fmAd.url)) {
            return;
        }
        switch (fmAd.actionType) {
            case 2:
                downloadApp();
                break;
            case 3:
                //直接跳转
                openApp();
                break;
            default:
                openH5();
                break;
        }
        if (iAdStep != null) {
            iAdStep.onMJAdClicked(adHandleModel);
        }

    }

    private void openH5() {
        Intent front = new Intent(getContext(), FMWebActivity.class);
        front.putExtra("url", fmAd.url);
        if (activity != null) {
            activity.startActivity(front);
        }
    }

    private void openApp() {
        try {
            Intent f = new Intent(Intent.ACTION_VIEW);
            f.setData(Uri.parse(fmAd.url));
            if (activity != null) {
                activity.startActivity(f);
            }
        } catch (Exception e) {
            ToastUtils.showShort("打开异常 请稍后重试");
        }
    }

    private void downloadApp() {
        DownloadManager instance = DownloadManager.getInstance(getContext());
        long downloadId = instance.getDownloadId(fmAd.url);
        if (!StringUtils.isTrimEmpty(fmAd.packageName) && AppUtils.isAppInstalled(fmAd.packageName)) {
            Intent front = getContext().getPackageManager().getLaunchIntentForPackage(fmAd.packageName);
            if (front != null && activity != null) {
                activity.startActivity(front);
            }
        } else {
            if (downloadId == -1) {
                instance.download(fmAd.url, "application/vnd.android.package-archive", FileNameUtils.getFileName(fmAd.url) + ".apk", downloadFinishListener);
            } else {
                int status = instance.getStatus(downloadId);
                if (android.app.DownloadManager.STATUS_SUCCESSFUL == status) {
                    //安装
                    instance.install(downloadId);
                    return;
                } else if (android.app.DownloadManager.STATUS_PENDING != status && android.app.DownloadManager.STATUS_RUNNING != status) {
                    //未在下载中 重新下载
                    instance.download(fmAd.url, "application/vnd.android.package-archive", FileNameUtils.getFileName(fmAd.url) + ".apk", downloadFinishListener);
                }
            }
            if (btn_button != null) {
                btn_button.setText("正在下载");
            }
        }
    }

    private void doGDT(Context context, CustomParamsModel model, CustomAdParams adParams, PingBackModel pingBackModel) {
        //广告占位
        if (tv_ad != null) {
            tv_ad.setVisibility(View.GONE);
        }
        NativeAdContainer container = new NativeAdContainer(context);
        LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerParams);
        container.addView(itemView);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(btn_button);
        clickableViews.add(itemView);
        gdtAd.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (iAdStep != null) {
                    iAdStep.onMJAdShow(adHandleModel);
                }
            }

            @Override
            public void onADClicked() {
                isClickAd = true;
                if (iAdStep != null) {
                    iAdStep.onMJAdClicked(adHandleModel);
                }
            }

            @Override
            public void onADError(AdError error) {
                adHandleModel.setError(AdErrorFactory.create(getRealErrorCode(error), error.getErrorMsg()));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onADStatusChanged() {
                handleGDTButton(btn_button, gdtAd, pingBackModel);
            }
        });
        handleGDTButton(btn_button, gdtAd, pingBackModel);
        gdtAd.bindAdToView(context, container, null, clickableViews);
        if (4 == adParams.imageMode) {
            //视频广告
            VideoOption option = new VideoOption.Builder().build();
            MediaView mediaView = new MediaView(context);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mediaView.setLayoutParams(params);
            if (fl_video != null) {
                fl_video.removeAllViews();
                fl_video.addView(mediaView);
            }
            gdtAd.bindMediaView(mediaView, option, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    LogUtils.v("onVideoInit");
                }

                @Override
                public void onVideoLoading() {
                    LogUtils.v("onVideoLoading");
                }

                @Override
                public void onVideoReady() {
                    LogUtils.v("onVideoReady");
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    LogUtils.v("onVideoLoaded");
                    if (iAdStep != null) {
                        iAdStep.onMJAdVideoCached(adHandleModel);
                    }
                }

                @Override
                public void onVideoError(AdError error) {
                    LogUtils.v("onVideoError " + error.getErrorCode() + " ," + error.getErrorMsg());
                }

                @Override
                public void onVideoStart() {
                    LogUtils.v("onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    LogUtils.v("onVideoPause");
                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoCompleted() {
                    if (iAdStep != null) {
                        iAdStep.onMJAdVideoPlayFinish(adHandleModel);
                    }
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoClicked() {
                    LogUtils.v("onVideoClicked");
                    isClickAd = true;
                    if (iAdStep != null) {
                        iAdStep.onMJAdClicked(adHandleModel);
                    }

                }
            });
        }
        //特殊处理按钮
        String ctaText = gdtAd.getCTAText();
        LogUtils.v("gdt cta " + ctaText);
        if (!TextUtils.isEmpty(ctaText) && btn_button != null) {
            List<View> ctaViews = new ArrayList<>();
            ctaViews.add(btn_button);
            gdtAd.bindCTAViews(ctaViews);
            btn_button.setText(ctaText);
        }
        addView(container);
    }

    /**
     * 错误码6000时从错误信息中解析真实错误码
     */
    private int getRealErrorCode(AdError error) {
        int code = error.getErrorCode();
        if (6000 == code) {
            try {
                String msg = error.getErrorMsg();
                code = Integer.parseInt(msg.substring(msg.indexOf("：") + 1));
            } catch (Exception e) {
            }
        }
        return code;
    }

    private void doKS(Context context, CustomParamsModel model, CustomAdParams adParams, PingBackModel pingBackModel) {
        if (tv_ad != null) {
            tv_ad.setVisibility(View.VISIBLE);
            tv_ad.setBackgroundResource(R.drawable.mj_ks_ad_logo);
        }
        //自渲染
        List<View> registerViews = new ArrayList<>();
        registerViews.add(itemView);
        registerViews.add(btn_button);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(btn_button);

        ksAd.registerViewForInteraction((ViewGroup) itemView, registerViews, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                isClickAd = true;
                if (ksNativeAd != null) {
                    LogUtils.d("广告被点击");
                    iAdStep.onMJAdClicked(adHandleModel);
                }

            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                LogUtils.v("ad show");
                if (iAdStep != null) {
                    iAdStep.onMJAdShow(adHandleModel);
                }
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                return false;
            }
        });
        if (ksAd.getInteractionType() == 1) {
            //处理app
            handleKSButton(btn_button, ksAd, pingBackModel);
        }

        addView(itemView);
    }

    private void handleFmButton(Context context, AdResponse mFmAdBean, Button button, View root) {
        if (mFmAdBean == null || button == null) {
            return;
        }
        String url = mFmAdBean.url;
        if (StringUtils.isTrimEmpty(url)) {
            return;
        }
        switch (mFmAdBean.actionType) {
            case 2:
                DownloadManager instance = DownloadManager.getInstance(context);

                //存在
                long downloadId = instance.getDownloadId(url);
                //查询安装
                if (!StringUtils.isTrimEmpty(mFmAdBean.packageName) && AppUtils.isAppInstalled(mFmAdBean.packageName)) {
                    button.setText("点击打开");
                    return;
                }
                if (downloadId == -1) {
                    button.setText("点击下载");
                } else {
                    int status = instance.getStatus(downloadId);
                    if (android.app.DownloadManager.STATUS_SUCCESSFUL == status) {
                        button.setText("点击安装");
                    } else if (android.app.DownloadManager.STATUS_PENDING == status || android.app.DownloadManager.STATUS_RUNNING == status) {
                        button.setText("正在下载");
                    }
                }

                break;
            default:
                button.setText("点击查看");
                break;
        }
    }

    private void handleTTButton(Context context, TTNtObject ttNtObject, Button btn_button, View rootView, PingBackModel pingBackModel) {
        if (btn_button == null) {
            return;
        }
        //判断TTNtObject类型，此处仅做区分处理逻辑
        int interactionType = ttNtObject.getInteractionType();
        switch (interactionType) {
            case 2:
            case 3:
                btn_button.setVisibility(View.VISIBLE);
                btn_button.setText("查看详情");
                break;
            case 5:
                btn_button.setVisibility(View.VISIBLE);
                btn_button.setText("立即拨打");
                break;
            case 4:
                //如果初始化TTAdSdk.init的时候没有传入activity则需要在此处设置activity，否则影响使用TTNtObject进行dialog方式下载、适配
                if (context instanceof Activity) {
                    ttNtObject.setActivityForDownloadApp((Activity) context);
                }
                btn_button.setVisibility(View.VISIBLE);
                //绑定下载使用监听
                ttNtObject.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        if (!isValid()) {
                            return;
                        }
                        btn_button.setText("开始下载");
                    }

                    private boolean isValid() {
                        return rootView != null;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!isValid()) {
                            return;
                        }
                        if (!isDownload) {
                            isDownload = true;
                            uploadMoreAction(pingBackModel, 14);
                        }
                        LogUtils.d("download start " + fileName + " " + appName);
                        if (totalBytes <= 0L) {
                            btn_button.setText("0%");
                        } else {
                            btn_button.setText((currBytes * 100 / totalBytes) + "%");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!isValid()) {
                            return;
                        }
                        if (totalBytes <= 0L) {
                            btn_button.setText("0%");
                        } else {
                            btn_button.setText((currBytes * 100 / totalBytes) + "%");
                        }
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!isValid()) {
                            return;
                        }
                        LogUtils.d("download fail fileName: " + fileName + " appName " + appName);
                        btn_button.setText("重新下载");
                        uploadMoreAction(pingBackModel, 15);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        try {
                            String packageName = Utils.getApp().getPackageManager().getPackageArchiveInfo(fileName, 0).packageName;
                            LogUtils.d("download app name " + packageName);
                            AppInstallManager.getInstance().addApk(packageName, fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!isValid()) {
                            return;
                        }
                        LogUtils.d("download finish fileName: " + fileName + " appName " + appName);
                        btn_button.setText("点击安装");
                        uploadMoreAction(pingBackModel, 11);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        if (!isValid()) {
                            return;
                        }
                        LogUtils.d("install finish fileName: " + fileName + " appName " + appName);
                        btn_button.setText("点击打开");
                        uploadMoreAction(pingBackModel, 12);
                    }
                });
                break;
            default:
                btn_button.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 处理GDT广告的交互按钮
     */
    public void handleGDTButton(Button nextButton, NativeUnifiedADData nativeUnifiedADData, PingBackModel pingBackModel) {
        if (nextButton == null) {
            return;
        }
        if (!nativeUnifiedADData.isAppAd()) {
            // 非下载类广告 App广告
            nextButton.setText("查看详情");
            return;
        }
        switch (nativeUnifiedADData.getAppStatus()) {
            case 0:
                nextButton.setText("点击下载");
                break;

            case 1:
                nextButton.setText("点击打开");
                uploadMoreAction(pingBackModel, 12);
                break;

            case 2:
                nextButton.setText("点击更新");
                break;

            case 4:
                nextButton.setText(nativeUnifiedADData.getProgress() + "%");
                if (isDownload)
                    return;
                isDownload = true;
                uploadMoreAction(pingBackModel, 14);
                break;

            case 8:
                nextButton.setText("点击安装");
                uploadMoreAction(pingBackModel, 11);
                break;
            case 16:
                nextButton.setText("下载失败，点击重试");
                uploadMoreAction(pingBackModel, 15);
                break;
            default:
                nextButton.setText("查看详情");
                break;
        }

    }

    private void uploadMoreAction(PingBackModel pingBackModel, int code) {
        if (isClickAd) {
            String key = code + "";
            if (actionMaps.containsKey(key)) {
                LogUtils.d("has upload " + code);
                return;
            }
            actionMaps.put(key, 1);
            pingBackModel.act = code;
            UploadAction.getInstance().uploadPingBack(pingBackModel);
        }

    }


    /**
     * 处理与Kuaishou广告相关的Button事件
     */
    private void handleKSButton(Button nextButton, KsNativeAd ksAd, PingBackModel pingBackModel) {
        if (nextButton == null) {
            return;
        }
        ksAd.setDownloadListener(new KsAppDownloadListener() {
            @Override
            public void onIdle() {
                if (isInvalidCallBack()) {
                    return;
                }
                nextButton.setText(TextUtils.isEmpty(ksAd.getActionDescription()) ? "立即下载" : ksAd.getActionDescription());
            }

            private boolean isInvalidCallBack() {
                return nextButton == null;
            }

            @Override
            public void onDownloadStarted() {
            }

            @Override
            public void onProgressUpdate(int i) {
                if (isInvalidCallBack()) {
                    return;
                }
                nextButton.setText(String.format("%s/100", i));
                if (!isDownload) {
                    isDownload = true;
                    uploadMoreAction(pingBackModel, 14);
                }
            }

            @Override
            public void onDownloadFailed() {
                if (isInvalidCallBack()) {
                    return;
                }
                nextButton.setText(TextUtils.isEmpty(ksAd.getActionDescription()) ? "立即下载" : ksAd.getActionDescription());
                uploadMoreAction(pingBackModel, 15);
            }

            @Override
            public void onDownloadFinished() {
                if (isInvalidCallBack()) {
                    return;
                }
                nextButton.setText("立即安装");
                uploadMoreAction(pingBackModel, 11);
            }

            @Override
            public void onInstalled() {
                if (isInvalidCallBack()) {
                    return;
                }
                nextButton.setText("立即打开");
                uploadMoreAction(pingBackModel, 12);
            }
        });
    }

    /**
     * 记录父容器
     */
    public void handlerView(ViewGroup parent) {
        this.parentView = parent;
    }

    private void setColor(TextView view, String color) {
        try {
            if (view != null && !StringUtils.isTrimEmpty(color)) {
                if (color.length() == 6) {
                    view.setTextColor(Color.parseColor("#" + color));
                }
            }
        } catch (Exception e) {
        }
    }

    public String getTitle() {
        return title;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            LogUtils.v("visible...");
            handleVisible();
        } else if (visibility == INVISIBLE || visibility == GONE) {
            LogUtils.v("in visible ......");
        }
    }

    private void handleVisible() {
        if (parentView != null) {
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    //重新计算大小
                    if (parentView.getWidth() > 0) {
                        int wi = parentView.getWidth() - parentView.getPaddingLeft() - parentView.getPaddingRight();
                        int hi = (int) (wi * scaleWH);
                        int pl = 0;
                        int pr = 0;
                        if (itemView != null) {
                            itemView.setLayoutParams(new FrameLayout.LayoutParams(wi, parentView.getHeight()));
                            pl = itemView.getPaddingLeft();
                            pr = itemView.getPaddingRight();
                            hi = (int) ((wi - pl - pr) * scaleWH);
                        }
                        if (showView != null) {
                            showView.setLayoutParams(new FrameLayout.LayoutParams(wi - pl - pr, hi));
                        }
                        if (fmAd != null) {
                            if (iAdStep != null) {
                                iAdStep.onMJAdShow(adHandleModel);
                            }
                        }
                    }
                }
            });
        }

    }


    private void goneView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void visibleView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void onFail(final MJAdConfig mAdLoadConfig, final MJAdListener mAdLoadListener, ErrorModel errorModel) {
        MJAdSingle.clear(mAdLoadConfig);
        LogUtils.d("on fail pre ::: " + mAdLoadConfig.isPreLoad());
        if (!mAdLoadConfig.isPreLoad()) {
            UploadAction.getInstance().uploadPosInfoByUmeng(mAdLoadConfig.getPosId(), "fail");
        }
        if (mAdLoadListener != null) {
            mAdLoadListener.onAdLoadFail(errorModel);
        }
    }

    public boolean isActivitySafe(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                if (activity.isDestroyed()) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * 销毁广告
     */
    public void destroy() {
        if (iOnViewListener != null) {
            iOnViewListener.onDestroy();
        }
        EventBus.getDefault().post(new CloseEvent());

    }

    protected ErrorModel getErrorModel(PingBackModel model, int code, String msg) {
        if (model != null) {
            if (16 == model.act) {
                model.act = 9;
                model.errCode = code;
                UploadAction.getInstance().uploadPingBack(model);
            }
        }
        return new ErrorModel(adDataModel.platform, model.codeId, code, msg);
    }

    public void setOnViewListener(IOnViewListener onViewListener) {
        this.iOnViewListener = onViewListener;
    }

    /**
     * 获取自定义渲染需要的视图
     *
     * @return
     */
    public View getItemView() {
        return itemView;
    }

    /**
     * 统一处理后的activity
     */
    protected Activity getOkActivity(MJAdConfig config, Activity activity) {
        if (isActivitySafe(activity)) {
            return activity;
        }
        if (isActivitySafe(config.getActivity())) {
            return (Activity) config.getActivity();
        }
        return ActivityUtils.getTopActivity();
    }


    /**
     * 手动控制view最终显示
     */
    public void show(ViewGroup parent) {
        this.show(null, null, parent, 0);
    }

    /**
     * 手动控制view最终显示
     */
    public void show(ViewGroup parent, int containerPadding) {
        this.show(null, null, parent, containerPadding);
    }

    public void show(String tag, ViewGroup parent) {
        this.show(null, tag, parent, 0);
    }

    public void show(String tag, ViewGroup parent, int containerPadding) {
        this.show(null, tag, parent, containerPadding);
    }

    /**
     * 手动控制view最终显示
     */
    public void show(Activity activity, ViewGroup parent) {
        this.show(activity, "", parent, 0);
    }

    /**
     * 手动控制view最终显示
     */
    public void show(Activity activity, ViewGroup parent, int containerPadding) {
        this.show(activity, "", parent, containerPadding);
    }

    /**
     * @param tag      区分广告位的名字
     * @param parent
     * @param padding  设置容器的padding
     */
    private void show(Activity activityShow, String tag, final ViewGroup parent, int padding) {
        if (!isValid()) {
            //当前已经无效了
            onFail(this.mjAdConfig, this.mjAdListener, getErrorModel(this.pingBackModel, 105, "this ad  had show , use new one"));
            return;
        }
        this.containerPadding = padding;
        if (this.pingBackModel != null) {
            if (!StringUtils.isEmpty(tag)) {
                this.pingBackModel.tag = tag;
            }
        }

        if (activityShow != null) {
            if (pingBackModel != null) {
                pingBackModel.tag = activityShow.getLocalClassName();
            }
        }
        if (iOnViewListener == null) {
            return;
        }
        //如果是全屏展示，  需要自己处理
        if (this.mAdParamsModel != null) {

            int type = this.mAdParamsModel.styleType;
            if (13 == type) {
                setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                String key = "" + (System.currentTimeMillis() + random.nextInt(100));
                AdConstants.sViewsMaps.put(key, this);
                FMAdActivity.start(this.getContext(), key);
                return;
            }
        }
        if (9 != adDataModel.adType
                && mjAdConfig.isSdkContainer() && 2 == adDataModel.layerType) {
            //sdk 内置了全屏弹窗逻辑
            Activity okActivity = getOkActivity(mjAdConfig, activityShow);
            if (isActivitySafe(okActivity)) {
                setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                String key = "" + (System.currentTimeMillis() + random.nextInt(100));
                AdConstants.sViewsMaps.put(key, this);
                FMAdActivity.start(okActivity, key);
            } else {
                onFail(mjAdConfig, mjAdListener, getErrorModel(pingBackModel, 85, "activity is null"));
            }
        } else {
            handlerView(parent);
            iOnViewListener.onShow(activityShow, parent);
        }
    }

    public void setPreLoad(boolean preLoad) {
        this.preLoad = preLoad;
    }

    public boolean isPreLoad() {
        return this.preLoad;
    }

    private void handlerCustomModelParams(CustomAdParams customModel, AdDataModel dataModel) {
        if (customModel.width == 0) {
            //该数据从广告位写入
            customModel.width = dataModel.videoWidth;
            customModel.height = dataModel.videoHeight;
        }
    }

    /**
     * 是否可用
     *
     * @return
     */
    public boolean isValid() {
        return this.isAdViewValid;
    }

    /**
     * sdk内售卖的单价
     *
     * @return
     */
    public int getPrice() {
        if (adDataModel != null) {
            return this.adDataModel.price;
        }
        return -1;
    }

    /**
     * 获取预计收益价格
     *
     * @return
     */
    public int getProfit() {
        if (adDataModel != null) {
            return this.adDataModel.profit;
        }
        return -1;
    }

    public String getInfo() {
        if (adDataModel != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("posId: ").append(adDataModel.posId).append(" , ").append("codeId: ").append(adDataModel.codeId).append(" ,")
                    .append("level: ").append(adDataModel.level).append(",").append("weight : ").append(adDataModel.weight).append(" , ")
                    .append("price: ").append(adDataModel.price).append(" , ").append("profit: ").append(adDataModel.profit)
                    .append(" , ").append("isPre: ").append(isPreLoad()).append(" , ").append("isValid: ").append(isValid());
            return builder.toString();
        }
        return "null";
    }

    public IOnViewListener getiOnViewListener() {
        return iOnViewListener;
    }

    public void setValid(boolean isAdViewValid) {
        this.isAdViewValid = isAdViewValid;
    }
}
