package com.ralrazo.UI.Accessibility.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AdaptationPackageUtil {

    /**
     * 是否有界面能响应该 intent
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
}
