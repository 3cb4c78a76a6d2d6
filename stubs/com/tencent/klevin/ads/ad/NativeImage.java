// Stand-in for Klevin's NativeImage, one image of a native ad: not served on any registry.
package com.tencent.klevin.ads.ad;

public class NativeImage {
    private final String imageUrl;

    public NativeImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
