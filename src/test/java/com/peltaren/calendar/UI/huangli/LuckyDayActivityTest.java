/*
 * Opens LuckyDayActivity with the intent that CUIIntentFactory builds for today. Checks that its
 * expandable list shows category groups, each followed by a grid of named items.
 */
package com.peltaren.calendar.UI.huangli;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalveDex.CUIIntentFactory;
import com.nd.calendar.util.CalendarInfo;
import com.ralrazo.UI.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuckyDayActivityTest {

    @Test
    public void luckyDayScreenListsCategoriesWithTheirItemGrids() {
        Intent intent = CUIIntentFactory.luckyDayIntent(RuntimeEnvironment.getApplication(), CalendarInfo.now());
        LuckyDayActivity activity = Robolectric.buildActivity(LuckyDayActivity.class, intent).setup().get();
        // Posted main-looper work runs only when the looper is advanced; one second of looper time
        // lets it finish before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(activity.findViewById(R.id.title_bar) != null);
        ExpandableListView list = activity.findViewById(R.id.lucky_list_view);
        assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
        // Row 0 is the first group's header with its title. Row 1 is that group's only child, a
        // GridView holding the items, so the group is shown expanded.
        String title = ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
        assertFalse(title.isEmpty());
        GridView grid = (GridView) list.getChildAt(1);
        assertTrue(grid.getAdapter().getCount() > 0);
        assertFalse(((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString().isEmpty());
    }
}
