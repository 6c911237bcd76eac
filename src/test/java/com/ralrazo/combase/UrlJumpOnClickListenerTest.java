/*
 * Checks that UrlJumpOnClickListener starts the screen a link's cAct names, passing on the link's
 * parameters, and that an empty link starts nothing.
 */
package com.ralrazo.combase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ralrazo.forum.activity.PostDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlJumpOnClickListenerTest {

    @Test
    public void tappingALinkOpensItsTargetAndAnEmptyLinkOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        View view = new View(app);
        // cAct=331 opens PostDetailsActivity, and the id parameter 12 arrives as the long extra
        // intent_key_post_id.
        new UrlJumpOnClickListener("http://m.example/jump?cAct=331&id=12").onClick(view);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(12L, started.getLongExtra("intent_key_post_id", 0));

        new UrlJumpOnClickListener("").onClick(view);
        // The empty link starts no activity, so getNextStartedActivity returns null.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
