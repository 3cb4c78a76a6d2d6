package com.dorrito.universalwifi.api;

import org.json.JSONObject;

/**
 * Banner ad callbacks. Click, close and show pass event data as JSON, while a failure passes only
 * a reason string.
 */
public interface AdViewListener {
    /**
     * 广告条切换
     */
    void onAdSwitch();

    /**
     * 当请求广告成功时，此方法被回调，表示此时可以接受广告展示
     *
     * @param adView 广告实例
     */
    void onAdReady(AdView adView);//请求广告成功

    /**
     * 当展示广告条被点击时，此方法被回调
     *
     * @param datas 广告条点击时的数据
     */
    void onAdClick(JSONObject datas);//广告条被点击

    /**
     * 请求广告错误时被调用
     *
     * @param reason 错误信息
     */
    void onAdFailed(String reason);// 请求广告错误

    /**
     * 广告展示关闭时被回调
     */
    void onAdClose(JSONObject datas);//广告关闭

    /**
     * 广告展示时被回调
     */
    void onAdShow(JSONObject datas);

}
