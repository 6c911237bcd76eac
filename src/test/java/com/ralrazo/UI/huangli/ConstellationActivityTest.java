/*
 * Checks that the constellation screen builds twelve tiles, each holding an icon, a name and a
 * date range. It also checks that a sign passed through a jump link gets the highlighted icon
 * while the other tiles keep their normal icons. Both tests build the activity from a launch
 * intent and read its itemLayouts list directly.
 */
package com.ralrazo.UI.huangli;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstellationActivityTest {

    @Test
    public void showsTwelveTilesWithNamesAndDates() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConstellationActivity.class);
        ConstellationActivity activity = Robolectric.buildActivity(ConstellationActivity.class, intent).setup().get();
        assertEquals(12, activity.itemLayouts.size());
        // Child 0 of a tile is the icon, child 1 is the name and child 2 is the date range.
        assertEquals("白羊座", ((TextView) activity.itemLayouts.get(0).getChildAt(1)).getText().toString());
        assertEquals("3.21-4.20", ((TextView) activity.itemLayouts.get(0).getChildAt(2)).getText().toString());
    }

    @Test
    public void aSignPassedByTheJumpLinkGetsTheHighlightedTile() {
        Intent intent = com.ralrazo.Control.JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(),
                "?cAct=405&constellation=%E5%B0%84%E6%89%8B%E5%BA%A7");
        ConstellationActivity activity = Robolectric.buildActivity(ConstellationActivity.class, intent).setup().get();
        for (int i = 0; i < 12; i++) {
            android.widget.ImageView icon = (android.widget.ImageView) activity.itemLayouts.get(i).getChildAt(0);
            // Only tile 8, the sign named in the link's constellation parameter, takes its icon
            // from constellationIcons. Every other tile uses its entry in
            // constellationNormalIcons, so both arrays must list the signs in the same order.
            int expected = i == 8 ? ConstellationActivity.constellationIcons[i] : ConstellationActivity.constellationNormalIcons[i];
            // getCreatedFromResId reports the resource id the drawable was loaded from, so the
            // icons are compared by resource id.
            assertEquals("tile " + i, expected, org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
