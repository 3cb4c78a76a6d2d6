/*
 * Records one ad event for reporting, seeded from an MJAdConfig plus the platform, placement and
 * code IDs. The constructor copies the config's id, salt and time, sets act to 4 and uses the
 * current time in milliseconds as logId. status, errCode, tag, title, iconUrl and imageUrl stay at
 * their defaults until assigned.
 */
package com.renrimex.mjadsdk.bean;

public class PingBackModel {

    //唯一标记
    public String lsId;
    //随机数
    public int salt;
    //广告位ID
    public String posId;
    //流水号
    public long logId;
    //渠道代码
    public int platform;
    //广告ID
    public String codeId;
    //操作行为
    public int act;
    //时间戳
    public long time;
    //状态
    public int status;
    //错误码
    public int errCode;


    public String tag;
    public String title;
    public String iconUrl;
    public String imageUrl;

    public PingBackModel(MJAdConfig adConfig, int platform, String posId, String codeId) {
        this.lsId = adConfig.getId();
        this.salt = adConfig.getSalt();
        this.platform = platform;
        this.posId = posId;
        this.codeId = codeId;
        this.time = adConfig.getTime();

        // Default action code 4, the same default that ItemModel uses.
        this.act = 4;
        // logId is a millisecond timestamp, so two events created within the same millisecond get
        // equal logIds.
        this.logId = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "PingBackModel{" +
                "posId='" + posId + '\'' +
                ", codeId='" + codeId + '\'' +
                ", act=" + act +
                ", status=" + status +
                ", platform=" + platform +
                ", errCode=" + errCode +
                ", logId=" + logId +
                ", tag='" + tag + '\'' +
                ", title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
