/*
 * Checks that the week-start setting shows Monday by default, and that picking Sunday in its sheet
 * changes the label and stores true under the Week key. findText searches a view tree for the
 * TextView with exactly the given text, so the sheet's option can be clicked by its label. The
 * earlier stored value is saved first and written back in finally, so the stored preference is
 * left as it was.
 */
package com.ralrazo.UI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.calendar.common.ConfigHelper;
import com.ralrazo.UI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UISettingCalendarAtyTest {

    /**
     * Depth-first search that returns the first TextView whose text equals the string, or null
     * when none does. A null result makes the click below throw.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void choosingSundayInTheWeekStartSheetStoresItAndShowsIt() {
        ConfigHelper config = ConfigHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        boolean before = config.getBoolean("Week", false);
        // False under Week is the Monday-first setting. It is written and committed before the
        // screen reads it.
        config.putBoolean("Week", false);
        config.commitEdits();
        try {
            UISettingCalendarAty aty = Robolectric.buildActivity(UISettingCalendarAty.class).setup().get();
            View weekStart = aty.findViewById(R.id.setting_layout_week_start);
            assertEquals("周一", ((TextView) weekStart.findViewById(R.id.tvText)).getText().toString());
            assertEquals("显示节气", ((TextView) aty.findViewById(R.id.setting_ll_jieQi).findViewById(R.id.tvTitle)).getText().toString());

            weekStart.performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            // The sheet's option labels live in its window's decor view, which is searched here.
            findText(sheet.getWindow().getDecorView(), "周日").performClick();

            assertEquals("周日", ((TextView) weekStart.findViewById(R.id.tvText)).getText().toString());
            // True under Week records the Sunday-first choice.
            assertTrue(config.getBoolean("Week", false));
        } finally {
            config.putBoolean("Week", before);
            config.commitEdits();
        }
    }
}
