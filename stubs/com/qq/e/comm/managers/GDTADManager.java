// Stand-in for GDT's GDTADManager, the SDK's entry (not served on any registry): the agent enables GDT when it exists.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** Never fails; tells whether the app id is usable. */
    public boolean initWith(Context context, String appId) {
        return context != null && appId != null && !appId.isEmpty();
    }
}
