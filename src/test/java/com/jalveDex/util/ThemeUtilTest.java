/*
 * Checks that ThemeUtil paints theme colours onto views, and that ResourceUtil turns theme strings
 * into colour and drawable elements. It covers how empty, too short, unreadable or unknown values
 * fall back to null or to a default, or leave the view unchanged.
 */
package com.jalveDex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.dalneno.calendar.almanac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void themeColourStringsArePaintedOnViews() {
        GradientDrawable rounded = new GradientDrawable();
        rounded.setCornerRadius(12f);
        View titleBar = new View(context);
        titleBar.setBackground(rounded);
        // The view already has a GradientDrawable, so the colour is filled into it and the
        // 12-pixel corners are kept.
        ThemeUtil.applyGradientColor(titleBar, ResourceUtil.toColorElement("#FF3366"));
        // The shape is kept and only refilled.
        assertSame(rounded, titleBar.getBackground());
        assertEquals(Color.parseColor("#FF3366"), rounded.getColor().getDefaultColor());

        View plain = new View(context);
        ThemeUtil.applyGradientColor(plain, ResourceUtil.toColorElement("#80000000"));
        // A view without a GradientDrawable gets a ColorDrawable, and the 0x80 alpha survives, so
        // the eight-digit ARGB form is honoured.
        assertEquals(0x80000000, ((ColorDrawable) plain.getBackground()).getColor());

        TextView text = new TextView(context);
        text.setTextColor(Color.BLACK);
        ThemeUtil.applyTextColor(text, ResourceUtil.toColorElement("not a colour"));
        // An unreadable colour string leaves the text colour at black.
        assertEquals(Color.BLACK, text.getCurrentTextColor());
    }

    @Test
    public void missingOrBadThemeValuesFallBack() {
        assertNull(ResourceUtil.toColorElement(""));
        // A string this short is not a valid colour, so no element is made.
        assertNull(ResourceUtil.toColorElement("#12"));
        // The OrDefault variant returns the given colour instead of null.
        assertEquals(Color.BLUE, ResourceUtil.toColorElementOrDefault("#12", Color.BLUE).getValue());
        // parseColor falls back to white for text it cannot read.
        assertEquals(Color.WHITE, ResourceUtil.parseColor("red-ish"));

        assertEquals(R.drawable.cui_icon_yi,
                ResourceUtil.getDrawableElementOrDefault(context, "", R.drawable.cui_icon_yi).getResId());
        assertEquals(R.drawable.cui_shape_yi_backgroud,
                ResourceUtil.getDrawableElement(context, "cui_shape_yi_backgroud").getResId());
        assertNull(ResourceUtil.getDrawableElement(context, null));
    }

    @Test
    public void aThemeIconNameMissingFromTheAppFallsBackToTheDefault() {
        // A non-empty name with no matching drawable also falls back to the default.
        assertEquals(R.drawable.cui_icon_yi,
                ResourceUtil.getDrawableElementOrDefault(context, "no_such_theme_icon", R.drawable.cui_icon_yi).getResId());
    }
}
