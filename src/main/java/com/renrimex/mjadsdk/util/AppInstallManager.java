package com.renrimex.mjadsdk.util;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.renrimex.mjadsdk.bean.AppInstallModel;

/**
 * 记录广告下载的应用，以及每天的重置
 */
public class AppInstallManager {
    private static final String KEY_APK = "key_apk_";
    private static final AppInstallManager sInstance = new AppInstallManager();

    public static AppInstallManager getInstance() {
        return sInstance;
    }

    /**
     * 新的一天：清空码位展示次数
     */
    public static void newDayInit() {
        CodeIdPrefUtils.getInstance().clear();
        PrefUtils.getInstance().setLong("key_config_day", MJTimeUtil.getCurrentTime());
    }

    /**
     * 下载完成的应用
     */
    public void addApk(String packageName, String filePath) {
        LogUtils.d("add apk " + packageName + " " + filePath);
        String json = PrefUtils.getInstance().getString(KEY_APK + packageName);
        AppInstallModel model = StringUtils.isEmpty(json) ? new AppInstallModel() : JSON.parseObject(json, AppInstallModel.class);
        model.pkg = packageName;
        model.count++;
        model.updateTime = MJTimeUtil.getCurrentTime();
        PrefUtils.getInstance().setString(KEY_APK + packageName, JSON.toJSONString(model));
    }
}
