// Stand-in for GroMore's GMAdSlotBanner (not served on any registry): a banner request; its sizes and styles are not used here.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBanner {

    public static class Builder {
        public Builder setBannerSize(int size) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setRefreshTime(int seconds) {
            return this;
        }

        public Builder setAllowShowCloseBtn(boolean allow) {
            return this;
        }

        public GMAdSlotBanner build() {
            return new GMAdSlotBanner();
        }
    }
}
