package com.renrimex.mjadsdk.bean;

/**
 * APP安装信息
 */
public class AppInstallModel {

    /**
     * Plain holder. Fields stay null or zero until a caller sets them.
     */
    public String pkg;//已安装app包名
    public int step;
    public int count;//安装个数
    public long updateTime;//更新时间
}
