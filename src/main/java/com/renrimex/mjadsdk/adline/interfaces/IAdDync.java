/*
 * Contract for an ad provider that creates banner views, requests ads, shows interstitials and
 * accepts action reports. The first three report back through an IAdDyncCallback, and setValue and
 * getValue form an untyped key-value store.
 */
package com.renrimex.mjadsdk.adline.interfaces;

import android.content.Context;
import android.view.View;

import java.util.Map;

public interface IAdDync {
    View createBannerView(Context context, String pageName, String pageMethod, int width, Map<String, Integer> map, IAdDyncCallback callback);
    void requestAd(String messageName, int index, String ext, IAdDyncCallback callback);
    void showInterstitialAd(Context context, String pageName, String pageMethod, IAdDyncCallback callback);
    void onAction(String pid, String adType, int action);
    void setValue(String key, Object value);
    Object getValue(String key);
}
