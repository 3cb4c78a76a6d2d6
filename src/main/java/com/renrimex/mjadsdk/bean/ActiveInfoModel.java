/*
 * Snapshots device, app and SDK identity at construction: every field is filled by its own
 * initializer from MJAppUtil, PrefUtils, AdConstants or DeviceUtils, so the values reflect the
 * moment the object is created and are not refreshed later. Numbers and flags are kept as strings,
 * with each flag written as "1" for true and "2" for false.
 */
package com.renrimex.mjadsdk.bean;

import com.blankj.utilcode.util.DeviceUtils;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.mjadsdk.util.MJAppUtil;

/**
 * 激活Model
 */
public class ActiveInfoModel {

    /**
     * Construction time in epoch milliseconds; getTime returns it as a decimal string.
     */
    public long time = System.currentTimeMillis();

    public String imei = MJAppUtil.getInstance().getImei();
    public String mac = MJAppUtil.getInstance().getMac();
    public String androidId = MJAppUtil.getInstance().getAndroidId();
    public String pkg = MJAppUtil.getInstance().getPackageName();
    public String model = MJAppUtil.getInstance().getModel();
    public String os = MJAppUtil.getInstance().getOsVersion();
    public String brand = MJAppUtil.getInstance().getBrand();
    public String oaid = PrefUtils.getInstance().getString("key_app_oaid");
    public String mjid = PrefUtils.getInstance().getString("key_ad_mjid");
    public String ua = MJAppUtil.getInstance().getUa();
    public String channel = PrefUtils.getInstance().getString("key_app_channel");
    /**
     * The version code is turned into a string by concatenating it with "".
     */
    public String appv = MJAppUtil.getInstance().getAppVersionCode() + "";
    public String appvStr = MJAppUtil.getInstance().getAppVersionName();
    public String sdkv = AdConstants.SDK_VERSION + "";
    public String appId = PrefUtils.getInstance().getString("key_app_id");
    public String appl = MJAppUtil.getInstance().getAppName();

    /**
     * For the three flags below, "1" means the check returned true and "2" means false; for
     * example, a rooted device gives rt "1".
     */
    public String db = MJAppUtil.getInstance().isDebuggable() ? "1" : "2";
    public String el = MJAppUtil.getInstance().isEmulator() ? "1" : "2";
    public String rt = DeviceUtils.isDeviceRooted() ? "1" : "2";


    public String getTime() {
        return "" + time;
    }
}
