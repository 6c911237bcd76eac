/*
 * Builds a Context whose configuration matches the given one except that fontScale is 1.0, so text
 * sized through it ignores the system font size setting. createFontScaleConfig makes the altered
 * copy, and withDefaultFontScale wraps it in a new context.
 */
package com.jalveDex.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

public class AdFontSizeHelper {

    /**
     * Android7.0及以上生效, 返回fontScale重置为1.0的context
     */
    public static Context withDefaultFontScale(@NonNull Context context) {
        // Below API 24, and when the config is null or anything throws, the caller gets the
        // original context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Configuration config = createFontScaleConfig(context, 1.0f);
                if (config != null) {
                    return context.createConfigurationContext(config);
                }
            } catch (Throwable e) {
                Log.e("xxx", "", e);
            }
        }
        return context;
    }

    public static Configuration createFontScaleConfig(@NonNull Context context, float fontScale) {
        Resources res = context.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            // Only the copy gets the new scale; e.g. with a user scale of 1.3 the resources keep
            // 1.3 while the copy has 1.0.
            Configuration newConfig = new Configuration(config);
            newConfig.fontScale = fontScale;
            return newConfig;
        }
        return null;
    }

}
