/*
 * Single-method callback invoked when initialization finishes; it receives no result.
 */
package com.renrimex.mjadsdk.adline.interfaces;

public interface MJInitListener {
    void initFinish();
}
