package com.renrimex.mjadsdk.model;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;

import java.util.List;

/**
 * FM广告
 */
public class AdResponse {
    public String title;
    public String desc;
    public String imageUrl;
    public int width;
    public int height;
    public String url;
    /**
     * 2 下载, 3 直接跳转, 其他 网页
     */
    public int actionType;
    public String packageName;

    /**
     * @return 服务端返回的广告数组，解析失败时为null
     */
    public static List<AdResponse> parseList(String json) {
        try {
            return JSON.parseArray(json, AdResponse.class);
        } catch (Exception e) {
            LogUtils.w("ad json error " + e.getMessage());
            return null;
        }
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
