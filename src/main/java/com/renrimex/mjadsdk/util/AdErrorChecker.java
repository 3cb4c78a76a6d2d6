package com.renrimex.mjadsdk.util;

/**
 * 加载失败是否只是本次无广告(换次请求可能成功)，而不是码位或配置错误
 */
public class AdErrorChecker {

    public static boolean isRecoverable(int platform, int errCode) {
        // SDK 自己的：无广告, 超时, 网络
        if (83 == errCode || 80 == errCode || -1 == errCode) {
            return true;
        }
        switch (platform) {
            case 1:
                return 5004 == errCode;
            case 4:
                return 20001 == errCode;
            case 6:
                return 40003 == errCode;
            default:
                return false;
        }
    }
}
