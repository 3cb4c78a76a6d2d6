package com.renrimex.mjadsdk.util;

/**
 * 判断渠道和统计SDK是否集成
 */
public class ClassUtil {

    public static boolean isExists(String className) {
        if (className == null || className.isEmpty()) {
            return false;
        }
        try {
            Class.forName(className, false, ClassUtil.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public static boolean isUmengOk() {
        return isExists("com.umeng.analytics.MobclickAgent");
    }

    public static boolean isSensorsOk() {
        return isExists("com.sensorsdata.analytics.android.sdk.SensorsDataAPI");
    }
}
