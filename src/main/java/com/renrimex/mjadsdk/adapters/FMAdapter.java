/*
 * Adapter for platform 5 that serves every ad type the same way: each IAdType method calls
 * showCustom, which sends encrypted parameters to the configured API host and turns the first
 * returned ad into the MJAdView held by the handle model. init must run before BaseAdapter.showAd,
 * since it is what installs this object as iAdType. Lifecycle steps go through the inherited
 * iAdStep, so ping-back acts and retries follow the base rules.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.config.ApiHostProvider;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.model.AdErrorFactory;
import com.renrimex.mjadsdk.model.AdHandleModel;
import com.renrimex.mjadsdk.model.ConfigModel;
import com.renrimex.mjadsdk.model.AdResponse;
import com.renrimex.mjadsdk.http.LoadDataListener;
import com.renrimex.mjadsdk.http.MJRequestManager;
import com.renrimex.mjadsdk.util.EncryptUtil;
import com.renrimex.mjadsdk.util.MJAppUtil;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FMAdapter extends BaseAdapter implements IAdType{
    @Override
    public void init(Context context, String key) {
        super.init(context, key);
        // Without this assignment showAd logs and returns for every slot.
        iAdType = this;
    }

    @Override
    protected int getPlatform() {
        return 5;
    }
    /**
     * The splash template, like every other entry point here, is served by the same custom
     * request.
     */
    @Override
    public void showSplashAdTemplate(AdHandleModel adHandleModel) {
        showCustom(adHandleModel);

    }
    /**
     * Produces "appid,<app id>;db,<1 or 2>;log,<encoded tail>", with db 1 only when the app is
     * debuggable. For "1234567890125" the tail is substring(5), "67890125"; a last digit of 0
     * keeps the whole string.
     */
    private String getCommonHeaderString(String time) {
        StringBuilder sb = new StringBuilder();
        sb.append("appid," + PrefUtils.getInstance().getString("key_app_id"));
        sb.append(";db,"+(MJAppUtil.getInstance().isDebuggable()?"1":"2"));

        // the last digit of the timestamp gives the offset of the encoded part
        String head = time.substring(Integer.parseInt(time.charAt(time.length()-1)+""));
        sb.append(";log,"+ EncryptUtil.getInstance().set(head));
        return sb.toString();
    }
    /**
     * One timestamp ties the request together: it is the inner time, the input passed to
     * encryptAES2Base64, the outer time and the source of the header's encoded tail, so all four
     * carry the same value. The inner fields are serialized to JSON and sent only in encrypted
     * form as params.
     */
    public void showCustom(AdHandleModel handleModel){
        String appKey = PrefUtils.getInstance().getString("key_app_id");
        final PingBackModel pingBackModel = handleModel.getPingBackModel();
        MJAdListener mjAdListener = handleModel.getListener();
        ConfigModel.AdDataModel metaData = handleModel.getAdDataModel();
        final MJAdView mjAdView = handleModel.getAdView();
        long timestamp = System.currentTimeMillis();
        HashMap<String,String> params = new HashMap<>();
        params.put("size","1");
        params.put("codeId",metaData.codeId);
        params.put("time",""+timestamp);
        params.put("appId",appKey);
        HashMap<String, String> outerParams = new HashMap<>();
        String encodeParam = EncryptUtil.getInstance().encryptAES2Base64(JSON.toJSONString(params),timestamp);
        outerParams.put("params",encodeParam);
        outerParams.put("time",""+timestamp);
        outerParams.put("nt",""+ MJAppUtil.getInstance().getConnectType());
        outerParams.put(MJRequestManager.KEY_REQUEST_HEADERS,getCommonHeaderString(""+timestamp));
        String server = ApiHostProvider.getInstance().getApiHost();
        MJRequestManager.getInstance().loadData(server+"?appId="+appKey, 1, outerParams, new LoadDataListener() {
            @Override
            public void onFail(String errMsg) {
                handleModel.setError(AdErrorFactory.create(-1,errMsg));
                iAdStep.onMJAdError(handleModel);
            }

            @Override
            public void onLoad(String data) {
                List<AdResponse> adResponses = AdResponse.parseList(data);
                boolean hasData = false;
                if (adResponses != null && !adResponses.isEmpty()) {
                    AdResponse adResponse = adResponses.get(0);
                    hasData = true;
                    // Load success is reported before the view is built, so act 102 is already set
                    // if the view later fails.
                    iAdStep.onMJAdLoadSuccess(handleModel);
                    List<MJAdView> list = new ArrayList<>();
                    mjAdView
                            .handlerFMCustomView(adResponse, retryListener, iAdStep);
                    mjAdView
                            .setOnViewListener(new IOnViewListener() {
                                @Override
                                public void onDestroy() {

                                }

                                @Override
                                public void onShow(Activity activity, ViewGroup bottom) {
                                    iAdStep.onMJAdReadyShow(handleModel);
                                    showMjView(pingBackModel, mjAdView, bottom);
                                }
                            });
                    list.add(mjAdView);
                    // onSuccess runs only with a listener, so without one the MJAdSingle.clear
                    // call and the success report are skipped too.
                    if (mjAdListener != null) {
                        onSuccess(handleModel, list);
                    }
                }
                if (!hasData) {
                    handleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(handleModel);
                }
            }
        });
    }

    /**
     * Each remaining entry point forwards to showCustom, so ad type and render type do not change
     * the request.
     */
    @Override
    public void showDrawAdCustom(AdHandleModel handleModel) {
        showCustom(handleModel);
    }

    @Override
    public void showDrawAdTemplate(AdHandleModel handleModel) {
        showCustom(handleModel);
    }

    @Override
    public void showSplashAdCustom(AdHandleModel handleModel) {
        showCustom(handleModel);
    }

    @Override
    public void showVideoRewardAdCustom(AdHandleModel handleModel) {
        showCustom(handleModel);
    }

    @Override
    public void showVideoRewardAdTemplate(AdHandleModel handleModel) {
        showCustom(handleModel);
    }

    @Override
    public void showBannerAdCustom(AdHandleModel handleModel) {
        showCustom(handleModel);
    }

    @Override
    public void showBannerAdTemplate(AdHandleModel handleModel) {
        showCustom(handleModel);
    }

    @Override
    public void showFeedAdCustom(AdHandleModel handleModel) {
        showCustom(handleModel);
    }

    @Override
    public void showFeedAdTemplate(AdHandleModel handleModel) {
        showCustom(handleModel);
    }

    @Override
    public void showFullScreenVideoAdCustom(AdHandleModel handleModel) {
        showCustom(handleModel);
    }

    @Override
    public void showFullScreenVideoAdTemplate(AdHandleModel handleModel) {
        showCustom(handleModel);
    }

    @Override
    public void showInterstitialAdCustom(AdHandleModel handleModel) {
        showCustom(handleModel);
    }

    @Override
    public void showInterstitialAdTemplate(AdHandleModel handleModel) {
        showCustom(handleModel);
    }



}
