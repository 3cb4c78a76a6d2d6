package com.renrimex.mjadsdk;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.renrimex.mjadsdk.adline.interfaces.MJActiveListener;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.adline.interfaces.MJInitListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;

public class MJAdSingle {

    public static void init(Context context, String appId, String channel) {
        MJAdAgent.getInstance(context).init(appId, channel);
    }

    public static void setInitListener(MJInitListener listener) {
        MJAdAgent.getInstance(Utils.getApp()).setInitListener(listener);
    }

    public static void setActiveListener(MJActiveListener listener) {
        MJAdAgent.getInstance(Utils.getApp()).setActiveListener(listener);
    }

    public static void setOaid(String oaid) {
        MJAdAgent.getInstance(Utils.getApp()).setOaid(oaid);
    }

    public static void showAd(MJAdConfig config, MJAdListener listener) {
        MJAdAgent.getInstance(Utils.getApp()).readyForAD(config);
        MJAdAgent.getInstance(Utils.getApp()).showAd(config, listener);
    }

    public static MJAdView getADView(String posId) {
        return MJAdAgent.getInstance(Utils.getApp()).getADView(posId);
    }

    public static void reload() {
        MJAdAgent.getInstance(Utils.getApp()).reload();
    }

    public static boolean isPreLoadOk() {
        return MJAdAgent.getInstance(Utils.getApp()).isPreLoadOk();
    }

    public static void clear(MJAdConfig config){
        MJAdAgent.getInstance(Utils.getApp()).clearConfig(config);
    }
}
