/*
 * Holds one network request kept for later sending; all four fields are strings, and toString
 * quotes each one, printing a null field as 'null'.
 */
package com.renrimex.mjadsdk.bean;

/**
 * 缓存网络请求
 */
public class CacheHttpModel {

    public String log;
    public String params;
    public String time;
    public String appId;

    @Override
    public String toString() {
        return "CacheHttpModel{" +
                "log='" + log + '\'' +
                ", params='" + params + '\'' +
                ", time='" + time + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }
}
