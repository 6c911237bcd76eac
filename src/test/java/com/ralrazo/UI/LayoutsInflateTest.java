/*
 * Inflates every layout resource of the app in a themed activity and collects each failure,
 * instead of stopping at the first one.
 */
package com.ralrazo.UI;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /** Every layout of the app inflates in an activity's context, custom views and all. */
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        // Each public field of R.layout holds one layout id, so reflection reaches every layout
        // without listing them by hand.
        for (Field f : R.layout.class.getFields()) {
            try {
                android.content.res.XmlResourceParser xml = activity.getResources().getLayout(f.getInt(null));
                // The parser is advanced to the first start tag only to learn the root element's
                // name.
                while (xml.next() != org.xmlpull.v1.XmlPullParser.START_TAG) { }
                // A layout whose root is `merge` can only be inflated when attached to a parent,
                // so `attachToRoot` is true just for those. Other layouts get a throwaway parent
                // for their layout parameters and stay unattached.
                inflater.inflate(f.getInt(null), new FrameLayout(activity), "merge".equals(xml.getName()));
            } catch (RuntimeException e) {
                // The innermost cause is recorded, because inflation errors wrap the real fault,
                // such as a missing class or attribute, in several layers.
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failed.add(f.getName() + ": " + cause);
            }
        }
        // The message lists all failures, one per line, as "layout_name: cause".
        assertTrue(failed.size() + " layouts fail:\n" + String.join("\n", failed), failed.isEmpty());
    }
}
