package com.renrimex.mjadsdk.bean;

import com.blankj.utilcode.util.DeviceUtils;
import com.renrimex.mjadsdk.core.ViewCache;
import com.renrimex.mjadsdk.util.ConfigPreferences;
import com.renrimex.mjadsdk.util.DeviceInfoHelper;

/**
 * 激活Model
 */
public class ActiveInfoModel {

    public long time = System.currentTimeMillis();

    public String imei = DeviceInfoHelper.getInstance().getImei();
    public String mac = DeviceInfoHelper.getInstance().getMac();
    public String androidId = DeviceInfoHelper.getInstance().getAndroidId();
    public String pkg = DeviceInfoHelper.getInstance().getPackageName();
    public String model = DeviceInfoHelper.getInstance().getModel();
    public String os = DeviceInfoHelper.getInstance().getOs();
    public String brand = DeviceInfoHelper.getInstance().getBrand();
    public String oaid = ConfigPreferences.getInstance().getString("key_app_oaid");
    public String mjid = ConfigPreferences.getInstance().getString("key_ad_mjid");
    public String ua = DeviceInfoHelper.getInstance().getUa();
    public String channel = ConfigPreferences.getInstance().getString("key_app_channel");
    public String appv = DeviceInfoHelper.getInstance().getAppVersionCode() + "";
    public String appvStr = DeviceInfoHelper.getInstance().getAppVersionName();
    public String sdkv = ViewCache.sdkVersion + "";
    public String appId = ConfigPreferences.getInstance().getString("key_app_id");
    public String appl = DeviceInfoHelper.getInstance().getAppName();

    public String db = DeviceInfoHelper.getInstance().isDebugEnabled() ? "1" : "2";
    public String el = DeviceInfoHelper.getInstance().isEmulator() ? "1" : "2";
    public String rt = DeviceUtils.isDeviceRooted() ? "1" : "2";


    public String getTime() {
        return "" + time;
    }
}
