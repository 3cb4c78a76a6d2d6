// Stand-in for the MSA device-id SDK's JLibrary (com.bun.miitmdid, not served on any registry).
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    static Context sContext;

    public static void InitEntry(Context context) {
        sContext = context.getApplicationContext();
    }
}
