// Stand-in for Baidu's AppActivity (Baidu's ad SDK, repackaged as com.dorrito.universalwifi.api; not served on any
// registry): the SDK's landing-page activity, whose presence tells the MJAd SDK that Baidu's SDK is in the app.
package com.dorrito.universalwifi.api;

import android.app.Activity;

public class AppActivity extends Activity {
}
