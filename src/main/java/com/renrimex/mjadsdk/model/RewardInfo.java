package com.renrimex.mjadsdk.model;

/**
 * 激励视频奖励
 */
public class RewardInfo {
    private boolean verified;
    private int amount;
    private String name;
    private String platform;

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
