/*
 * Builds a device report whose contents depend on whether an mjid is already stored. Without one,
 * the constructor gathers hardware and identity fields; with one, it leaves them null and the
 * report carries mostly app and config data. ROM name and version are also filled whenever the
 * current version differs from the one saved under "key_rom_version", which is then updated.
 * parseJson handles the reply, storing any new mjid and setting the "key_server_device_update"
 * flag from its result field.
 */
package com.renrimex.mjadsdk.bean;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.StringUtils;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.http.UploadAction;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.mjadsdk.util.MJAppUtil;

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
    /**
     * Read during field initialization, before the constructor body runs, so the constructor's
     * first check sees the stored value.
     */
    public String mjid = PrefUtils.getInstance().getString("key_ad_mjid");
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

        // Identity fields are collected only while the stored mjid is null, empty or whitespace;
        // once one is stored, they stay null.
        if(StringUtils.isTrimEmpty(mjid)) {
            imei = MJAppUtil.getInstance().getImei();
            mac = MJAppUtil.getInstance().getMac();
            androidId = MJAppUtil.getInstance().getAndroidId();
            model = MJAppUtil.getInstance().getModel();
            os = MJAppUtil.getInstance().getOsVersion();
            brand = MJAppUtil.getInstance().getBrand();
            oaid = PrefUtils.getInstance().getString("key_app_oaid");
            ua = MJAppUtil.getInstance().getUa();
            rom = RomUtils.getRomInfo().getName();
            romV = RomUtils.getRomInfo().getVersion();
        }

        // Compares the saved ROM version with the current one. When they differ, rom and romV are
        // set even if an mjid exists, and the new version is saved, so later reports leave them
        // out until the version changes again.
        String lastRomV = PrefUtils.getInstance().getString("key_rom_version");
        if (!lastRomV.equals(RomUtils.getRomInfo().getVersion())) {
            LogUtils.d("rom not same.. " + lastRomV + " ,,, " + RomUtils.getRomInfo().getVersion());
            rom = RomUtils.getRomInfo().getName();
            this.romV = RomUtils.getRomInfo().getVersion();
            PrefUtils.getInstance().setString("key_rom_version", this.romV);
        }

        channel = PrefUtils.getInstance().getString("key_app_channel");
        appv = MJAppUtil.getInstance().getAppVersionCode() + "";
        appvStr = MJAppUtil.getInstance().getAppVersionName();
        sdkv = AdConstants.SDK_VERSION + "";
        appId = PrefUtils.getInstance().getString("key_app_id");
        hash = PrefUtils.getInstance().getString("key_config_hash");
    }

    public String getTime() {
        return "" + time;
    }



    /**
     * Empty or blank input is ignored. A missing "result" defaults to -1, so only an explicit 1
     * clears the update flag; any other value, such as 0 or an absent field, sets it to true. A
     * blank mjid leaves the stored one unchanged. Parse failures are reported through UploadAction
     * instead of being thrown.
     */
    public static void parseJson(String json) {
        if (StringUtils.isTrimEmpty(json)) return;
        try {
            JSONObject object = new JSONObject(json);
            int result = object.optInt("result", -1);
            String mjid = object.optString("mjid");
            if (!StringUtils.isTrimEmpty(mjid)) {
                PrefUtils.getInstance().setString("key_ad_mjid", mjid);
            }

            if (result == 1) {
                PrefUtils.getInstance().setBoolean("key_server_device_update", false);
            } else {
                PrefUtils.getInstance().setBoolean("key_server_device_update", true);
            }

        } catch (Exception e) {
            UploadAction.getInstance().uploadByUmengSdkError("device json error " + e.getMessage());
        }
    }
}
