// Stand-in for Pangle's (repackaged) TTVfConfig, the SDK's init settings (not served on any registry): the stand-in needs none of them.
package com.bykv.vk.openvk;

public class TTVfConfig {
    public static class Builder {
        /**
         * This stub drops every setting, while the SDK's builder keeps them for init.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTVfConfig build() {
            return new TTVfConfig();
        }
    }
}
