package com.renrimex.mjadsdk;

import com.blankj.utilcode.util.Utils;
import com.renrimex.mjadsdk.bean.MJAdConfig;

public class MJAdSingle {

    public static void clear(MJAdConfig config){
        AdManager.getInstance(Utils.getApp()).clear(config);
    }
}
