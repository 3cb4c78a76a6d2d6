// Stand-in for GDT's VideoOption, how an ad video plays: not served on any registry.
package com.qq.e.ads.cfg;

public class VideoOption {
    private VideoOption() {
    }

    /** When a video starts by itself: 0, on WiFi only (the stand-in's one policy). */
    public int getAutoPlayPolicy() {
        return 0;
    }

    public static class Builder {
        /** The stand-in's videos make no sound either way. */
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
