/*
 * Resolves colors, color state lists and drawables either by resource id or by resource name
 * through getIdentifier in the app's own package. getIdentifier returns 0 for an unknown name, so
 * the transparent fallback ids are kept only when the lookup itself throws.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;

public class ResourceUtil {

    public static int getAppColor(int resourceId) {
        return getColorValue(CalendarApp.appContext, resourceId);
    }

    public static int getColorValue(final Context context, int colorRData) {
        // With no context the method returns 0, which is fully transparent as a color value.
        if (context == null) {
            return 0;
        }
        return context.getResources().getColor(colorRData);
    }

    public static ColorStateList getColorStateList2(Context context, String colorId) {
        // An unknown name resolves to id 0, and getColorStateList then throws
        // Resources.NotFoundException, which is not caught here.
        return context.getResources().getColorStateList(getColorId(context, colorId));
    }


    public static int getColorId(Context context, String strColorId) {
        int id = R.color.transparent;
        try {
            id = context.getResources().getIdentifier(strColorId, "color", context.getPackageName());
        } catch (Exception e) {
            Log.e("xxx", "", e);
        }
        return id;
    }

    public static Drawable getDrawableByName(Context context, String drawableId) {

        try {
            // For an unknown name the lookup fails inside the try, so the method returns null
            // instead of throwing.
            return ContextCompat.getDrawable(context,context.getResources().getIdentifier(drawableId, "drawable", context.getPackageName()));
        } catch (Exception e) {
            Log.e("xxx", "", e);
        }
        return null;
    }
    public static int getDrawableId(Context context, String drawableId) {
        int id = R.drawable.transparent;
        try {
            id = context.getResources().getIdentifier(drawableId, "drawable", context.getPackageName());
        } catch (Exception e) {
            Log.e("xxx", "", e);
        }
        return id;
    }


}
