package com.renrimex.mjadsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.renrimex.mjadsdk.model.ConfigModel;

/**
 * 码位当天的展示次数
 */
public class CodeIdPrefUtils {
    private static final String NAME = "mj_ad_code_count";
    private static final CodeIdPrefUtils sInstance = new CodeIdPrefUtils();

    public static CodeIdPrefUtils getInstance() {
        return sInstance;
    }

    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String key(String posId, String codeId) {
        return posId + "_" + codeId;
    }

    public void addCodeCount(String posId, String codeId) {
        String key = key(posId, codeId);
        sp().edit().putInt(key, sp().getInt(key, 0) + 1).apply();
    }

    /**
     * 未到当天的展示上限
     */
    public boolean isCodeIdOk(ConfigModel.AdDataModel adModel) {
        return adModel.maxShow <= 0 || sp().getInt(key(adModel.posId, adModel.codeId), 0) < adModel.maxShow;
    }

    public void clear() {
        sp().edit().clear().apply();
    }
}
