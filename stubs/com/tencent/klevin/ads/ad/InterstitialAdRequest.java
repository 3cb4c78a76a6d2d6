// Stand-in for Klevin's InterstitialAdRequest (not served on any registry): an interstitial ad load's pos id and ad count.
package com.tencent.klevin.ads.ad;

public class InterstitialAdRequest extends AdRequest {
    private InterstitialAdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdRequest.Builder<Builder> {
        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(this);
        }
    }
}
