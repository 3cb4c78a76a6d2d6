// Stand-in for the MSA device-id SDK's MdidSdkHelper (not served on any registry). No vendor id service
// runs here: each id is a name-based UUID of the device's ANDROID_ID (the VAID and AAID also of the app).
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.supplier.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String pkg = context.getPackageName();
        boolean support = androidId != null && !androidId.isEmpty();
        listener.OnSupport(support, !support ? null : new IdSupplier() {
            @Override
            public String getOAID() {
                return id("oaid:" + androidId);
            }

            @Override
            public String getVAID() {
                return id("vaid:" + androidId + pkg);
            }

            @Override
            public String getAAID() {
                return id("aaid:" + androidId + pkg);
            }

            @Override
            public void shutDown() {
            }
        });
        return support ? 0 : 1008612;
    }

    private static String id(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
