// Stand-in for Klevin's SplashAdRequest (not served on any registry): a splash ad load's pos id and ad count.
package com.tencent.klevin.ads.ad;

public class SplashAdRequest extends AdRequest {
    private SplashAdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdRequest.Builder<Builder> {
        /** A load here answers on the next turn of the main thread: the wait never runs out. */
        public Builder setWaitTime(int waitTime) {
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest(this);
        }
    }
}
