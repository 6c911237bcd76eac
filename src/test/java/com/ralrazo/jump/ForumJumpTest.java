/*
 * Checks jump links against CUIJumpAppInner. A post link without a numeric id, or with a
 * non-numeric cAct, produces no intent. The message list link, with no user signed in, is routed
 * through JumpActionActivity.
 */
package com.ralrazo.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.ralrazo.Control.JumpActionActivity;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.cui.CUIJumpAppInner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumJumpTest {

    private static Intent jump(String url) {
        // Set on every call, so each URL is parsed with this jump base whatever ran before.
        JumpUrlControl.setJumpBase(new CUIJumpAppInner());
        return JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(), url);
    }

    @Test
    public void badIdsOpenNothingAndLoggedOutUserIsSentToLoginFirst() {
        // Missing id, non-numeric id, and non-numeric cAct all give null rather than an intent.
        assertNull(jump("http://m.example/jump?cAct=331"));
        assertNull(jump("http://m.example/jump?cAct=331&id=abc"));
        assertNull(jump("http://m.example/jump?cAct=x"));
        // the message list needs a login: the jump goes through the login action instead
        Intent m = jump("http://m.example/jump?cAct=333&type=1");
        assertEquals(JumpActionActivity.class.getName(), m.getComponent().getClassName());
    }
}
