// Stand-in for GroMore's GMAdSlotNative (not served on any registry): a native request, its style
// (1 rendered by the SDK, 2 rendered by the app) and how many ads it asks for.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotNative {
    public int adStyleType;
    public int adCount = 1;

    public static class Builder {
        private final GMAdSlotNative slot = new GMAdSlotNative();

        public Builder setAdStyleType(int type) {
            slot.adStyleType = type;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setGMAdSlotBaiduOption(GMAdOptionUtil.Option option) {
            return this;
        }

        public Builder setAdmobNativeAdOptions(GMAdOptionUtil.Option option) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public GMAdSlotNative build() {
            return slot;
        }
    }
}
