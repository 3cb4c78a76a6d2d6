package com.renrimex.mjadsdk.data;

import com.blankj.utilcode.util.Utils;
import com.renrimex.mjadsdk.view.MJAdView;

import java.io.File;
import java.util.HashMap;

public class AdConstants {
    public static final int SDK_VERSION = 100;

    /**
     * 服务端下发的配置缓存
     */
    public static final String PATH_CONFIG = Utils.getApp().getFilesDir() + File.separator + "mjad" + File.separator + "config.json";

    /**
     * 上报失败的请求缓存目录
     */
    public static final String PATH_FAIL_REQUEST = Utils.getApp().getFilesDir() + File.separator + "mjad" + File.separator + "fail";

    /**
     * 全屏展示中的广告视图
     */
    public static final HashMap<String, MJAdView> sViewsMaps = new HashMap<>();
}
