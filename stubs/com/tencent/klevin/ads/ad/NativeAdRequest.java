// Stand-in for Klevin's NativeAdRequest (not served on any registry): a native ad load's pos id and ad count.
package com.tencent.klevin.ads.ad;

public class NativeAdRequest extends AdRequest {
    private NativeAdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdRequest.Builder<Builder> {
        public NativeAdRequest build() {
            return new NativeAdRequest(this);
        }
    }
}
