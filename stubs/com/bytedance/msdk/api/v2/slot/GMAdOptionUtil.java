// Stand-in for GroMore's GMAdOptionUtil (not served on any registry): the options for the networks behind GroMore, none set here.
package com.bytedance.msdk.api.v2.slot;

public class GMAdOptionUtil {
    public static Option getGMAdSlotGDTOption() {
        return new Option();
    }

    public static Option getGMAdSlotBaiduOption() {
        return new Option();
    }

    public static Option getAdmobNativeAdOptions() {
        return new Option();
    }

    /** One network's options; build() hands them back as they are. */
    public static class Option {
        public Option build() {
            return this;
        }
    }
}
