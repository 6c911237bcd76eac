// Stand-in for the ViewPagerIndicator library (com.shizhefei.view.indicator): drawable drawn under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class DrawableBar {
    private final Drawable drawable;

    public DrawableBar(Context context, int drawableId) {
        drawable = ContextCompat.getDrawable(context, drawableId);
    }

    /** The bar's drawable; it is drawn at its intrinsic height, or 2 px when it has none, across the tab. */
    public Drawable getDrawable() {
        return drawable;
    }
}
