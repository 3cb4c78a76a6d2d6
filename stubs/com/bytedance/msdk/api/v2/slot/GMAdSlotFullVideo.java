// Stand-in for GroMore's GMAdSlotFullVideo (not served on any registry): a full-screen video request; its options are not used here.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotFullVideo {

    public static class Builder {
        public Builder setGMAdSlotGDTOption(GMAdOptionUtil.Option option) {
            return this;
        }

        public Builder setGMAdSlotBaiduOption(GMAdOptionUtil.Option option) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public GMAdSlotFullVideo build() {
            return new GMAdSlotFullVideo();
        }
    }
}
