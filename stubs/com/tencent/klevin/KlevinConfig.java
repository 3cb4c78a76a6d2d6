// Stand-in for Klevin's KlevinConfig, the settings given to KlevinManager.init (not served on any registry):
// only the app id is of use here.
package com.tencent.klevin;

public class KlevinConfig {
    final String appId;

    private KlevinConfig(Builder builder) {
        appId = builder.appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /** Nothing is downloaded here: the networks allowed to download on are of no use. */
        public Builder directDownloadNetworkType(int networkTypes) {
            return this;
        }

        public Builder debugMode(boolean debug) {
            return this;
        }

        public KlevinConfig build() {
            return new KlevinConfig(this);
        }
    }
}
