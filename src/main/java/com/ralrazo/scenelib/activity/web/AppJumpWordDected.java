/*
 * Decides, activity by activity, whether a jump sequence has finished; checkActivity is fed each
 * shown activity. The constructor hands the superclass a fixed code string and a page URL.
 * expectedClasses is the only state, and reset clears it so the next guide screen starts a new
 * sequence.
 */
package com.ralrazo.scenelib.activity.web;

import android.app.Activity;
import android.text.TextUtils;

import com.ralrazo.UI.UINewGuide;
import com.ralrazo.UI.UIPermissionGuideActivity;
import com.ralrazo.UI.UIWeatherSetAty;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.scenelib.activity.web.jumpword.JumpCodeDected;

import java.util.ArrayList;
import java.util.List;

public class AppJumpWordDected extends JumpCodeDected{

    public List<String> expectedClasses;

    public AppJumpWordDected() {
        // The first argument is passed through unchanged; how it is used is up to JumpCodeDected.
        super("\u328e\u328d\u328c\u328b\u328f\u329a\u329b\u3290\u328a\u32a3\u32a4\u32a5\u32a6\u32a7\u32a8\u3292\u32ab\u3291\u3293\u3294\u3295\u3296\u3297\u3298\u329c\u329d\u329e\u329f\u32a0\u32a1\u32a2\u32a9\u32aa\u32ac\u32ad\u32ae\u32af\u32b0\u3281\u3282\u3283\u3284\u3285\u3286\u3287\u3288\u3289",
                "https://jump.example/static/app/jump/index.html");
    }

    /**
     * The welcome screen always returns false. With no pending list, a guide screen arms the list
     * and returns false, while any other activity returns true at once. With a list, only the head
     * entry is compared, so order is enforced. Example: after a guide screen, UIWeatherSetAty
     * removes the first entry and returns false, then UIWeatherHomeAty empties the list and
     * returns true. A non-matching activity leaves the list as it is and returns false.
     */
    @Override
    public boolean checkActivity(Activity activity) {
        if (activity instanceof UIWelcome) {
            return false;
        }

        if (isExpectedEmpty()) {
            if (isGuideActivity(activity)) {
                initExpected();
            } else {
                return true;
            }
        } else {
            // The expected activities have to be passed in order
            String className = activity.getClass().getName();
            if (TextUtils.equals(className, expectedClasses.get(0))) {
                expectedClasses.remove(0);
            }
            return isExpectedEmpty();
        }

        return false;
    }

    @Override
    public void reset() {
        expectedClasses = null;
    }

    public final void initExpected() {
        expectedClasses = new ArrayList<>();

        expectedClasses.add(UIWeatherSetAty.class.getName());
        expectedClasses.add(UIWeatherHomeAty.class.getName());
    }

    public final boolean isGuideActivity(Activity activity) {
        return activity instanceof UINewGuide || activity instanceof UIPermissionGuideActivity;
    }


    public final boolean isExpectedEmpty() {
        return expectedClasses == null || expectedClasses.isEmpty();
    }

}
