// Stand-in for GDT's ADSize, the size asked of an express ad: not served on any registry.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    /** The stand-in's express views take the size their parent gives them. */
    public ADSize(int width, int height) {
    }
}
