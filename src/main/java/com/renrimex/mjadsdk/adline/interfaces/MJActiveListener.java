/*
 * Single-method callback invoked when activation finishes; it receives no result.
 */
package com.renrimex.mjadsdk.adline.interfaces;

public interface MJActiveListener {
    void activeFinish();
}
