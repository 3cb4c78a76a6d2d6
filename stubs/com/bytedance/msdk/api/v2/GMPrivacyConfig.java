// Stand-in for GroMore's GMPrivacyConfig (not served on any registry): what the app lets the SDK read.
package com.bytedance.msdk.api.v2;

public abstract class GMPrivacyConfig {
    public abstract boolean isCanUsePhoneState();
}
