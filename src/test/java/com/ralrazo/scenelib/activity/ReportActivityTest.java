/*
 * Starts ReportActivity with a scene carried in its intent and checks that the reason radio
 * buttons act as a single choice mirrored into the reason field. It then submits with no logged-in
 * user and expects a login toast, with the submit button left enabled.
 */
package com.ralrazo.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Test
    public void theCheckedReasonIsTheOneSentAndALoggedOutUserIsAskedToLogIn() {
        SceneInfo scene = new SceneInfo();
        scene.id = "s1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        // IntentUtils.putObject puts the scene into the intent; the activity reads it back during
        // setup.
        IntentUtils.putObject(intent, scene);
        // setup takes the activity through create, start and resume, so its views and listeners
        // exist before any clicks.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // the first reason is preselected; tapping another one makes it the only checked reason
        assertEquals("色情低俗", report.reason);
        report.findViewById(R.id.rb7).performClick();
        assertEquals("与天气无关", report.reason);
        assertTrue(((RadioButton) report.findViewById(R.id.rb7)).isChecked());
        assertFalse(((RadioButton) report.findViewById(R.id.rb1)).isChecked());

        report.findViewById(R.id.btnSubmit).performClick();
        // The toast is shown from a task on the main looper, so the looper is idled before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        // with a reason chosen, the next check is the login
        assertEquals(report.getString(R.string.scene_not_login_yet), ShadowToast.getTextOfLatestToast());
        // The button is still enabled after the login toast, so the report can be sent again.
        assertTrue(report.submitButton.isEnabled());
    }
}
