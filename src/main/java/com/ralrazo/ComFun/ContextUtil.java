/*
 * Returns the application context for any ContextWrapper, such as an Activity or Service, passes
 * other contexts through unchanged, and maps null to null.
 */
package com.ralrazo.ComFun;

import android.content.Context;
import android.content.ContextWrapper;

public class ContextUtil {

    public static Context getAppContext(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof ContextWrapper) {
            return ((ContextWrapper) context).getApplicationContext();
        } else {
            return context;
        }
    }
}
