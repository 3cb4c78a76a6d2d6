package com.renrimex.mjadsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * SDK的本地设置
 */
public class PrefUtils {
    private static final String NAME = "mj_ad_sdk";
    private static final PrefUtils sInstance = new PrefUtils();

    public static PrefUtils getInstance() {
        return sInstance;
    }

    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 不存在时为空串
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    public void setLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
