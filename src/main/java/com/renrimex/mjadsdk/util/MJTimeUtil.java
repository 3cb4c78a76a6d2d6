package com.renrimex.mjadsdk.util;

public class MJTimeUtil {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
