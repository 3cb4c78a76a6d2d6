// Stand-in for Klevin's RewardAdRequest (not served on any registry): a reward ad load's pos id and ad count.
package com.tencent.klevin.ads.ad;

public class RewardAdRequest extends AdRequest {
    private RewardAdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdRequest.Builder<Builder> {
        public RewardAdRequest build() {
            return new RewardAdRequest(this);
        }
    }
}
