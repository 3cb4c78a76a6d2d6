// Stand-in for GDT's VideoOption, how an ad video plays: not served on any registry.
package com.qq.e.ads.cfg;

public class VideoOption {
    private VideoOption() {
    }

    public static class Builder {
        public VideoOption build() {
            return new VideoOption();
        }
    }
}
