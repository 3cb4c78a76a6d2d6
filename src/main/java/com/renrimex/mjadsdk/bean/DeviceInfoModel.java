package com.renrimex.mjadsdk.bean;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.StringUtils;
import com.renrimex.mjadsdk.core.ViewCache;
import com.renrimex.mjadsdk.util.ConfigPreferences;
import com.renrimex.mjadsdk.util.DeviceInfoHelper;

import org.json.JSONObject;

public class DeviceInfoModel {

    public String imei;
    public String mac;
    public String androidId;
    public String model;
    public String os;
    public String brand;
    public String oaid;
    public String ua;
    public String mjid = ConfigPreferences.getInstance().getString("key_ad_mjid");
    public String channel;
    public String appv;
    public String appvStr;
    public String sdkv;
    public String appId;
    public String rom;
    public String romV;
    public String hash;
    public long time = System.currentTimeMillis();


    public DeviceInfoModel() {

        if(StringUtils.isTrimEmpty(mjid)) {
            imei = DeviceInfoHelper.getInstance().getImei();
            mac = DeviceInfoHelper.getInstance().getMac();
            androidId = DeviceInfoHelper.getInstance().getAndroidId();
            model = DeviceInfoHelper.getInstance().getModel();
            os = DeviceInfoHelper.getInstance().getOs();
            brand = DeviceInfoHelper.getInstance().getBrand();
            oaid = ConfigPreferences.getInstance().getString("key_app_oaid");
            ua = DeviceInfoHelper.getInstance().getUa();
            rom = RomUtils.getRomInfo().getName();
            romV = RomUtils.getRomInfo().getVersion();
        }

        String romV = ConfigPreferences.getInstance().getString("key_rom_version");
        if (!romV.equals(RomUtils.getRomInfo().getVersion())) {
            LogUtils.d("rom not same.. " + romV + " ,,, " + RomUtils.getRomInfo().getVersion());
            rom = RomUtils.getRomInfo().getName();
            this.romV = RomUtils.getRomInfo().getVersion();
            ConfigPreferences.getInstance().putString("key_rom_version", this.romV);
        }

        channel = ConfigPreferences.getInstance().getString("key_app_channel");
        appv = DeviceInfoHelper.getInstance().getAppVersionCode() + "";
        appvStr = DeviceInfoHelper.getInstance().getAppVersionName();
        sdkv = ViewCache.sdkVersion + "";
        appId = ConfigPreferences.getInstance().getString("key_app_id");
        hash = ConfigPreferences.getInstance().getString("key_config_hash");
    }

    public String getTime() {
        return "" + time;
    }



    public static void parseJson(String json) {
        if (StringUtils.isTrimEmpty(json)) return;
        try {
            JSONObject object = new JSONObject(json);
            int result = object.optInt("result", -1);
            String mjid = object.optString("mjid");
            if (!StringUtils.isTrimEmpty(mjid)) {
                ConfigPreferences.getInstance().putString("key_ad_mjid", mjid);
            }

            if (result == 1) {
                ConfigPreferences.getInstance().putBoolean("key_server_device_update", false);
            } else {
                ConfigPreferences.getInstance().putBoolean("key_server_device_update", true);
            }

        } catch (Exception e) {
        }
    }
}
