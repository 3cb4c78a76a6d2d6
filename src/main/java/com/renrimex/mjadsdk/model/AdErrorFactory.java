package com.renrimex.mjadsdk.model;

/**
 * 广告错误：type 201 渠道错误，1002 无广告，82 渲染失败，84 视频错误，103 不支持
 */
public class AdErrorFactory {
    public static final int TYPE_PLATFORM = 201;

    public int type;
    public int code;
    public String message;
    /**
     * 换下一个码位重试；视频播放中出错不再重试
     */
    public boolean retry;

    private AdErrorFactory(int type, int code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
        this.retry = 84 != type;
    }

    /**
     * SDK自身的错误
     */
    public static AdErrorFactory create(int type) {
        return new AdErrorFactory(type, type, "mj error " + type);
    }

    /**
     * 渠道返回的错误
     */
    public static AdErrorFactory create(int code, String message) {
        return new AdErrorFactory(TYPE_PLATFORM, code, message);
    }

    public static AdErrorFactory create(int type, int code, String message) {
        return new AdErrorFactory(type, code, message);
    }
}
