/*
 * Carries the settings for one ad request. Callers set placement, context, count, layout, timeout
 * and refresh values through the nested Builder, whose build copies them into a new instance
 * because the constructor is private. Afterwards, only id, posId, preload, salt and time can
 * change, through setters. Unset builder values keep sentinels: -1 for width, count, refresh time
 * and layout, 5000 for timeout, and false for the container flag. PingBackModel reads id, salt and
 * time from this object.
 */
package com.renrimex.mjadsdk.bean;

import android.content.Context;

public class MJAdConfig {

    private long time;
    /**
     * Starts as an empty string instead of null, so getId returns "" until setId is called.
     */
    private String id = "";
    private int adCount;
    private int salt;
    private int timeout;
    private int width;
    private int layout;
    private String posId;//请求的广告位
    private String[] posIds;//多个广告位
    /**
     * 预加载开关
     */
    private boolean isPreLoad;
    private Context activity;
    /**
     * 刷新时间
     */
    private int refreshTime;

    private boolean isSdkContainer;

    private MJAdConfig() {

    }


    public Context getActivity() {
        return activity;
    }

    public int getAdCount() {
        return adCount;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the same field as isSdkContainer; both accessors exist side by side.
     */
    public boolean getIsSdkContainer() {
        return isSdkContainer;
    }

    public int getLayout() {
        return layout;
    }

    public String getPosId() {
        return posId;
    }

    public String[] getPosIds() {
        return posIds;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public int getSalt() {
        return salt;
    }

    public long getTime() {
        return time;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getWidth() {
        return width;
    }

    public boolean isPreLoad() {
        return isPreLoad;
    }

    public boolean isSdkContainer() {
        return isSdkContainer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setPreLoad(boolean preLoad) {
        isPreLoad = preLoad;
    }

    public void setSalt(int salt) {
        this.salt = salt;
    }

    public void setTime(long time) {
        this.time = time;
    }


    public static final class Builder {


        private String posId;
        private Context activity;
        private int width = -1;
        private int adCount = -1;
        private int timeout = 5000;
        private int refreshTime = -1;
        private int layout = -1;
        private String[] posIds;
        private boolean isSdkContainer = false;

        /**
         * Static factory named like the class, so a chain starts with Builder.Builder().
         */
        public static Builder Builder() {
            return new Builder();
        }

        public Builder activity(Context activity) {
            this.activity = activity;
            return this;
        }

        public Builder adCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        /**
         * isPreLoad, id, salt and time are not copied here; they keep false, "", 0 and 0 until
         * their setters are called on the built config.
         */
        public MJAdConfig build() {
            MJAdConfig mjAdConfig = new MJAdConfig();
            mjAdConfig.posId = posId;
            mjAdConfig.activity = activity;
            mjAdConfig.width = width;
            mjAdConfig.adCount = adCount;
            mjAdConfig.timeout = timeout;
            mjAdConfig.refreshTime = refreshTime;
            mjAdConfig.isSdkContainer = isSdkContainer;
            mjAdConfig.posIds = posIds;
            mjAdConfig.layout = layout;
            return mjAdConfig;
        }

        public Builder isSdkContainer(boolean isSdkContainer) {
            this.isSdkContainer = isSdkContainer;
            return this;
        }

        public Builder layout(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder posId(String posId) {
            this.posId = posId;
            return this;
        }

        /**
         * This overload of posId takes an array and fills posIds, leaving the single posId
         * untouched, so both can be set on the same builder.
         */
        public Builder posId(String[] posIds) {
            this.posIds = posIds;
            return this;
        }

        public Builder refreshTime(int refreshTime) {
            this.refreshTime = refreshTime;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Although deprecated, the width set here is still copied into the config by build.
         */
        @Deprecated
        public Builder width(int width) {
            this.width = width;
            return this;
        }
    }
}
