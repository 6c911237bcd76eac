/*
 * Checks that SystemAppearanceLoader.fillAppearance turns the string fields of a
 * CUISystemAppearanceTheme into SystemAppearance elements. Colour strings become parsed colour
 * values and a drawable name becomes the app's resource id, while unreadable or unset strings
 * leave the target field null.
 */
package com.jalveDex.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Color;

import com.dalneno.calendar.almanac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemAppearanceLoaderTest {

    @Test
    public void themeStringsBecomeTheMatchingAppearanceElements() {
        Context context = RuntimeEnvironment.getApplication();
        CUISystemAppearanceTheme theme = new CUISystemAppearanceTheme();
        theme.setTextColor100("#111111");
        theme.setTextColor75("#222222");
        theme.setTextColor56("#333333");
        theme.setTextColor37("#444444");
        theme.setTitleBarColor("#FF0000");
        theme.setMainColor("#00FF00");
        theme.setSecondBoxBackgroundStrokeColor("#0000FF");
        // Not a colour string, so this field must stay null below instead of getting a fallback
        // value.
        theme.setActivityBackgroundColor("no colour");
        // A drawable name that is resolved against the app's resources and must match
        // R.drawable.cui_icon_yi.
        theme.setBackDrawableId("cui_icon_yi");

        SystemAppearance appearance = new SystemAppearance();
        SystemAppearanceLoader.getInstance().fillAppearance(context, theme, appearance);

        assertEquals(Color.parseColor("#111111"), appearance.getTextColor100().getValue());
        assertEquals(Color.parseColor("#222222"), appearance.textColor75.getValue());
        assertEquals(Color.parseColor("#333333"), appearance.textColor56.getValue());
        assertEquals(Color.parseColor("#444444"), appearance.textColor37.getValue());
        // #FF0000 parses to the same int as Color.RED; the green and blue checks below work the
        // same way.
        assertEquals(Color.RED, appearance.getTitleBarColor().getValue());
        assertEquals(Color.GREEN, appearance.mainColor.getValue());
        assertEquals(Color.BLUE, appearance.secondBoxBackgroundStrokeColor.getValue());
        assertEquals(R.drawable.cui_icon_yi, appearance.getBackDrawableId().getResId());
        // Unset or unreadable values stay empty, so screens keep their own colours.
        assertNull(appearance.activityBackgroundColor);
        // Never set on the theme at all, so it also stays null.
        assertNull(appearance.secondBoxBackgroundColor);
        // The loader returns null for a key it holds no appearance for.
        assertNull(SystemAppearanceLoader.getInstance().getAppearance("never-updated"));
    }
}
