// Stand-in for the Baidu device id (CUID) helper: an id made from ANDROID_ID and kept on this device.
package com.baidu.android.bba.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

public class CommonParam {
    public static String getCUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bba_cuid", Context.MODE_PRIVATE);
        String cuid = sp.getString("cuid", null);
        if (cuid == null) {
            String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (seed == null) {
                seed = UUID.randomUUID().toString();
            }
            try {
                byte[] md5 = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
                cuid = String.format("%032X", new BigInteger(1, md5));
            } catch (Exception e) {
                cuid = seed;
            }
            sp.edit().putString("cuid", cuid).apply();
        }
        return cuid;
    }
}
