// Stand-in for Pangle's (repackaged) VfSlot, one ad request (not served on any registry): keeps the code id, the count and the express size.
package com.bykv.vk.openvk;

public class VfSlot {
    final String codeId;
    final int adCount;
    final float expressWidth;
    final float expressHeight;

    VfSlot(Builder builder) {
        codeId = builder.codeId;
        adCount = Math.max(1, builder.adCount);
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private float expressWidth;
        private float expressHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setNativeAdType(int type) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public VfSlot build() {
            return new VfSlot(this);
        }
    }
}
