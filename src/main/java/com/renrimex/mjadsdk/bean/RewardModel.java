/*
 * Holds a reward name and amount; the no-argument constructor reads both from the RewardHelper
 * singleton at creation, while the two-argument one uses the values given.
 */
package com.renrimex.mjadsdk.bean;

import com.renrimex.mjadsdk.util.RewardHelper;

/**
 * 激励视频回调信息
 */
public class RewardModel {

    public String name = "";
    public int amount = 0;


    public RewardModel() {

        name = RewardHelper.getInstance().getName();
        amount = RewardHelper.getInstance().getAmount();
    }

    public RewardModel(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "RewardModel{" +
                "name='" + name + '\'' +
                ", amount=" + amount +
                '}';
    }
}
