/*
 * Returns one string formed by joining the results of two library calls.
 */
package com.dorrito.universalwifi.api;

import com.bd.mobpack.internal.br;
import com.bd.mobpack.internal.s;

public class AdSettings {
    public static String getSDKVersion() {
        return br.a() + s.a().d();
    }
}
