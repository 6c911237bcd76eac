// Stand-in for the MSA (miit mdid) device identifier SDK: answers with an id made and kept on this device.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    private static final int RESULT_OK_SYNC = 1008610;
    private static final int CERT_NOT_PASSED = 1008616;
    private static boolean certPassed;
    private static long globalTimeout;

    public static boolean InitCert(Context context, String cert) {
        // Any nonempty text passes here, whereas the SDK verifies the certificate.
        certPassed = cert != null && cert.length() > 0;
        return certPassed;
    }

    public static void setGlobalTimeout(long timeout) {
        globalTimeout = timeout;
    }

    public static int InitSdk(Context context, boolean logOn, boolean getOAID, boolean getAAID,
                              boolean getVAID, IIdentifierListener listener) {
        if (!certPassed) {
            return CERT_NOT_PASSED;
        }
        SharedPreferences sp = context.getSharedPreferences("mdid_local", Context.MODE_PRIVATE);
        String id = sp.getString("oaid", null);
        if (id == null) {
            // This is a random id kept per install, unlike the device-wide OAID that the SDK
            // returns.
            id = UUID.randomUUID().toString();
            sp.edit().putString("oaid", id).apply();
        }
        final String oaid = getOAID ? id : "";
        listener.onSupport(new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return RESULT_OK_SYNC;
    }
}
