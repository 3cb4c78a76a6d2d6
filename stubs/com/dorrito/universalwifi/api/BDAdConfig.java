// Stand-in for Baidu's BDAdConfig (Baidu's ad SDK, repackaged as com.dorrito.universalwifi.api; not served on any
// registry): the SDK's start-up settings. It only keeps the app id; there is nothing to start.
package com.dorrito.universalwifi.api;

import android.content.Context;

public class BDAdConfig {
    static String appsid;
    private final String id;

    private BDAdConfig(String id) {
        this.id = id;
    }

    public void init() {
        appsid = id;
    }

    public static class Builder {
        private String appsid;

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(appsid);
        }
    }
}
