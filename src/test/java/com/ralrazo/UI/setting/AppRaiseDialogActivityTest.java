/*
 * Shows the praise dialog from a JSON config and checks that its title, text and buttons come from
 * that config. It also checks that clicking a button closes the dialog and saves which button was
 * chosen. show2 only starts an activity, so the test takes the started intent from the
 * application's shadow and builds AppRaiseDialogActivity from it. The saved choice is read back
 * from ConfigHelper as a JSON string under the appPraise key.
 */
package com.ralrazo.UI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.calendar.common.ConfigHelper;
import com.ralrazo.UI.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRaiseDialogActivityTest {

    @Test
    public void praiseDialogShowsTheConfigAndACloseButtonSavesTheChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject config = new JSONObject("{\"title\":\"喜欢吗\",\"text\":\"给个好评吧\",\"lastTime\":\"2026-01-01\","
                + "\"buttons\":[{\"title\":\"去评价\",\"act\":\"http://x.example/?cAct=12\"},{\"title\":\"以后再说\",\"act\":\"http://x.example/?cAct=0\",\"stat\":{\"label\":\"later\"}}]}");
        AppRaiseDialogActivity.show2(app, config);
        Intent shown = shadowOf(app).getNextStartedActivity();
        AppRaiseDialogActivity aty = Robolectric.buildActivity(AppRaiseDialogActivity.class, shown).setup().get();

        assertEquals("喜欢吗", ((TextView) aty.findViewById(R.id.title)).getText().toString());
        assertEquals("给个好评吧", ((TextView) aty.findViewById(R.id.detailText)).getText().toString());
        ViewGroup buttons = (ViewGroup) aty.findViewById(R.id.main);
        assertEquals(2, buttons.getChildCount());
        // Buttons are added in the order of the config's buttons array, so child 1 is the second
        // entry.
        assertEquals("以后再说", ((TextView) buttons.getChildAt(1).findViewById(R.id.button)).getText().toString());

        buttons.getChildAt(1).performClick();
        assertTrue(aty.isFinishing());
        // The read falls back to an empty object, so a missing save makes getString fail rather
        // than the parse.
        JSONObject saved = new JSONObject(ConfigHelper.getInstance(app).getString("appPraise", "{}"));
        // lastcAct holds the clicked button's act link, and lastTime is copied from the config.
        assertEquals("http://x.example/?cAct=0", saved.getString("lastcAct"));
        assertEquals("2026-01-01", saved.getString("lastTime"));
    }
}
