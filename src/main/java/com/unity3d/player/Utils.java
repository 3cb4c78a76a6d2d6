/*
 * Static helpers for device setup: reading the OAID through the miitmdid SDK and handing it to a
 * listener from a callback, and requesting phone, storage and location permissions when any of
 * them is missing.
 */
package com.unity3d.player;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class Utils {

    public static void ObtainOAID(Activity activity, final IOAIDListener listener) {
        JLibrary.InitEntry(activity);
        // The ids arrive in the OnSupport callback rather than as a return value, so callers get
        // the OAID only through the listener.
        MdidSdkHelper.InitSdk(activity, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier _supplier) {

                // When the supplier is null, the callback returns early and the listener is never
                // called.
                if(_supplier == null) {
                    return;
                }

                String oaid = _supplier.getOAID();
                String vaid = _supplier.getVAID();
                String aaid = _supplier.getAAID();

                // The OAID is passed on even when isSupport is false, because the flag is only
                // logged.
                if(listener != null) {
                    listener.onSupport(oaid);
                }

                String idstr = "support: " + (isSupport ? "true" : "false") + "\n" + "OAID: "

                        + oaid + "\n" + "VAID: " + vaid + "\n" + "AAID: " + aaid + "\n";
                LogUtils.d(idstr);

                _supplier.shutDown();
            }
        });
    }

    public static PermissionUtils requestPermission(Context context) {
        // A request is made if any one of the four checked permissions is not granted.
        if (!PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)
                || !PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                || !PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                || !PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionUtils permissionUtils = PermissionUtils.permission("PHONE", "STORAGE", "LOCATION");
            permissionUtils.request();
            return permissionUtils;
        }
        // Null means all four permissions were already granted and nothing was requested.
        return null;
    }

    public interface IOAIDListener {
        void onSupport(String oaid);
    }

}
