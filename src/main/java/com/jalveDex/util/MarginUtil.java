/*
 * Reads and writes view margins through getMarginParams, which returns the view's layout params
 * only when they are MarginLayoutParams. For a null view or other params it yields null, and the
 * getter then returns 0 while the setters do nothing.
 */
package com.jalveDex.util;

import android.view.View;
import android.view.ViewGroup;

public class MarginUtil {

    public static ViewGroup.MarginLayoutParams getMarginParams(View view) {
        if (view == null) {
            return null;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        }

        return null;
    }

    public static int getTopMargin(View view) {
        ViewGroup.MarginLayoutParams params = getMarginParams(view);
        if (params != null) {
            return params.topMargin;
        }

        // A null view or non-margin params also give 0, indistinguishable from a real zero margin.
        return 0;
    }

    public static void setBottomMargin(View view, int bottomMargin) {
        ViewGroup.MarginLayoutParams params = getMarginParams(view);
        if (params != null) {
            // Only the params object is changed; this method itself triggers no relayout.
            params.bottomMargin = bottomMargin;
        }
    }

    public static void setTopMargin(View view, int topMargin) {
        ViewGroup.MarginLayoutParams params = getMarginParams(view);
        if (params != null) {
            params.topMargin = topMargin;
        }
    }
}
