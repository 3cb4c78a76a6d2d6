package com.renrimex.mjadsdk.model;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告配置：各渠道的应用 app，各广告位的码位 ad
 */
public class ConfigModel {
    public List<AppModel> app;
    public List<AdModel> ad;

    /**
     * @param clearCache 先清掉内存里缓存的广告位参数
     * @return 解析失败时为空配置
     */
    public static ConfigModel parseJson(String json, boolean clearCache) {
        if (clearCache) {
            CacheMemoryUtils.getInstance().clear();
        }
        try {
            ConfigModel model = JSON.parseObject(json, ConfigModel.class);
            if (model != null) {
                return model;
            }
        } catch (Exception e) {
            LogUtils.w("config json error " + e.getMessage());
        }
        return new ConfigModel();
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * 渠道应用
     */
    public static class AppModel {
        public String app_id;
        public int platform;
        /**
         * 渠道SDK的类，存在时才启用
         */
        public String cls_name;
        public String adapter_name;
    }

    /**
     * 广告位
     */
    public static class AdModel {
        public String posid;
        public CustomParamsModel params;
        public ArrayList<AdDataModel> ad_data;
    }

    /**
     * 码位
     */
    public static class AdDataModel {
        public String id;
        public String app_id;
        public String adapter_name;
        public String posId;
        public String codeId;
        public int platform;
        public int level;
        public int weight;
        /**
         * 1 banner, 2 开屏, 4 插屏, 6 信息流, 7 激励视频, 8 draw, 9 全屏视频
         */
        public int adType;
        /**
         * 2 自渲染, 其他 模板
         */
        public int renderType;
        /**
         * 2 sdk内置全屏展示
         */
        public int layerType;
        public int width;
        public int height;
        public int videoWidth;
        public int videoHeight;
        public int price;
        public int profit;
        /**
         * 每天展示上限，0 不限
         */
        public int maxShow;

        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }

    /**
     * 自渲染样式
     */
    public static class CustomParamsModel {
        public int styleType;
        public int closeSize;
        /**
         * 关闭按钮生效的概率(百分比)，0 总是生效
         */
        public int closeRate;
        public int showRecommend;
        public int titleSize;
        public int descSize;
        public int buttonSize;
        public String titleColor;
        public String descColor;
        public String buttonColor;
        public String bgColor;
        public String buttonBgColor;
    }
}
