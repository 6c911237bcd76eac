/*
 * Checks CheckableImageView and ToggleButton for the order of state change and callback. Also
 * checks a LazyPagerAdapter subclass for when pages are created, detached and reported. The events
 * list collects callback text in order; JUnit makes a new instance per test, so each test starts
 * with the list empty.
 */
package com.peltaren.calendar.UI.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peltaren.calendar.UI.huangli.view.toggleButton.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlmanacViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Test
    public void checkableImageTogglesBeforeItsListenerAndShowsCheckedState() {
        CheckableImageView view = new CheckableImageView(context, null);
        // The listener reads isChecked, so the recorded text shows whether the toggle has already
        // happened by the time the listener runs.
        view.setOnClickListener(v -> events.add("checked=" + view.isChecked()));
        view.performClick();
        assertEquals(Arrays.asList("checked=true"), events);
        int[] state = view.getDrawableState();
        // state_checked in the drawable state is what lets a checked-state drawable selector show
        // the checked look.
        assertTrue(Arrays.stream(state).anyMatch(s -> s == android.R.attr.state_checked));
        view.performClick();
        assertFalse(view.isChecked());

        ToggleButton toggle = new ToggleButton(context);
        toggle.setOnToggleChanged(on -> events.add("toggle=" + on));
        toggle.performClick();
        toggle.performClick();
        // The two ToggleButton clicks report on and then off, and they are appended after the two
        // image-view entries.
        assertEquals(Arrays.asList("checked=true", "checked=false", "toggle=true", "toggle=false"), events);
    }

    @Test
    public void lazyPagerKeepsPagesAndReportsEachNewPrimaryPageOnce() {
        LazyPagerAdapter adapter = new LazyPagerAdapter() {
            @Override
            public void onItemSelected(View item, int position) {
                events.add("selected " + position);
            }

            @Override
            public View createView(ViewGroup container, int position) {
                events.add("created " + position);
                return new View(container.getContext());
            }

            @Override
            public int getCount() {
                return 3;
            }
        };
        FrameLayout pager = new FrameLayout(context);
        Object first = adapter.instantiateItem(pager, 0);
        adapter.setPrimaryItem(pager, 0, first);
        // The second setPrimaryItem for the same page adds no event; only a change of primary page
        // is reported.
        adapter.setPrimaryItem(pager, 0, first);
        // destroyItem takes the page view out of the container, but the adapter keeps it.
        adapter.destroyItem(pager, 0, first);
        assertEquals(0, pager.getChildCount());
        // Not created yet, so nothing is reported for page 1.
        adapter.setPrimaryItem(pager, 1, first);

        // Asking for page 0 again returns the kept view without calling createView, so "created 0"
        // appears only once.
        assertSame(first, adapter.instantiateItem(pager, 0));
        assertEquals(Arrays.asList("created 0", "selected 0"), events);
    }
}
