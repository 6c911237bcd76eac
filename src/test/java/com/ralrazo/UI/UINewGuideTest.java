/*
 * Walks the first-run guide from creation to its last page. With the service checkbox already
 * ticked, tapping start must launch UIMainActivity and finish the guide.
 */
package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UINewGuideTest {

    @Test
    public void theGuidesLastPageStartsTheMainScreen() {
        UINewGuide guide = Robolectric.buildActivity(UINewGuide.class).setup().get();
        // Runs work posted during setup before the pager and its adapter are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = guide.findViewById(R.id.pager);
        assertTrue(pager.getAdapter().getCount() > 0);
        // Passing false makes the jump immediate, and the idle after it lets the pager create the
        // last page so cbService and tvStart can be found.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox agree = pager.findViewById(R.id.cbService);
        assertNotNull(agree);
        assertTrue(agree.isChecked());
        pager.findViewById(R.id.tvStart).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UIMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
