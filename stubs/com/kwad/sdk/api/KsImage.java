// Stand-in for Kuaishou's KsImage, one image of a native ad: not served on any registry.
package com.kwad.sdk.api;

public class KsImage {
    private final int width;
    private final int height;
    private final String imageUrl;

    public KsImage(int width, int height, String imageUrl) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isValid() {
        return imageUrl != null && !imageUrl.isEmpty() && width > 0 && height > 0;
    }
}
