package com.renrimex.mjadsdk.model;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 自渲染素材
 */
public class CustomAdParams {
    public String title;
    public String desc;
    public String iconUrl;
    public String imageUrl;
    public List<String> imageList;
    public int width;
    public int height;
    /**
     * 1 不展示图片, 2 单图, 3 三图, 4 视频
     */
    public int imageMode;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
