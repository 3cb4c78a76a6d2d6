package com.renrimex.mjadsdk.util;

import android.annotation.SuppressLint;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;

/**
 * 设备与应用信息
 */
public class MJAppUtil {
    private static final MJAppUtil sInstance = new MJAppUtil();

    public static MJAppUtil getInstance() {
        return sInstance;
    }

    /**
     * @return 无权限或取不到时为null
     */
    @SuppressLint("MissingPermission")
    public String getImei() {
        try {
            return PhoneUtils.getIMEI();
        } catch (Exception e) {
            return null;
        }
    }

    public String getImeiNotNull() {
        String imei = getImei();
        return imei == null ? "" : imei;
    }

    @SuppressLint("MissingPermission")
    public String getMac() {
        try {
            return DeviceUtils.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public String getAndroidId() {
        return DeviceUtils.getAndroidID();
    }

    public String getModel() {
        return DeviceUtils.getModel();
    }

    public String getBrand() {
        return DeviceUtils.getManufacturer();
    }

    public String getOsVersion() {
        return DeviceUtils.getSDKVersionName();
    }

    public String getUa() {
        return System.getProperty("http.agent");
    }

    public String getPackageName() {
        return AppUtils.getAppPackageName();
    }

    public String getAppName() {
        return AppUtils.getAppName();
    }

    public String getAppVersionName() {
        return AppUtils.getAppVersionName();
    }

    public int getAppVersionCode() {
        return AppUtils.getAppVersionCode();
    }

    public boolean isDebuggable() {
        return AppUtils.isAppDebug();
    }

    public boolean isEmulator() {
        return DeviceUtils.isEmulator();
    }

    /**
     * @return 0 无网络, 1 wifi, 2 2G, 3 3G, 4 4G, 5 5G, 6 其他
     */
    @SuppressLint("MissingPermission")
    public int getConnectType() {
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_NO:
                return 0;
            case NETWORK_WIFI:
                return 1;
            case NETWORK_2G:
                return 2;
            case NETWORK_3G:
                return 3;
            case NETWORK_4G:
                return 4;
            case NETWORK_5G:
                return 5;
            default:
                return 6;
        }
    }
}
