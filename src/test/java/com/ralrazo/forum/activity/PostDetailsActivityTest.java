/*
 * Opens the post details screen from cAct=331 links under Robolectric and checks what it loads: a
 * post with its comments, paged beyond the first three, and a failed state for an id it cannot
 * load. Each test starts standin.WebStandin first.
 */
package com.ralrazo.forum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.StartApp;
import com.ralrazo.UI.customview.LoadStateView;
import com.ralrazo.request.PostCommentsRequest.PostCommentsResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostDetailsActivityTest {

    @Before
    public void services() {
        standin.WebStandin.start();
    }

    /**
     * Builds the screen from the intent the link maps to, so the link's id parsing is covered too.
     */
    private static PostDetailsActivity open(String link) {
        return Robolectric.buildActivity(PostDetailsActivity.class,
                JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(), link)).setup().get();
    }

    @Test
    public void aPostLinkShowsThePostAndAllItsCommentsPageByPage() throws Exception {
        PostDetailsActivity details = open("https://domain.com/?cAct=331&id=1001");
        // the post carries its first three comments; the fourth comes from the next page
        assertTrue(StartApp.runMainLooperUntil(() -> details.post != null && details.commentAdapter.getData().size() >= 3, 10));
        details.commentAdapter.dataLoadHelper.onLoadMoreRequested(); // what the list's last row asks for when it shows
        assertTrue(StartApp.runMainLooperUntil(() -> details.commentAdapter.getData().size() == 4, 10));
        assertEquals("早上出门下起小雨，记得带伞", details.post.content);
        // Index 0 is the first comment that came with the post; index 3 is the one from the second
        // page.
        assertEquals("我这边也下了", ((PostCommentsResult.Response.Result.Items) details.commentAdapter.getData().get(0)).text);
        assertEquals("下午会停吗", ((PostCommentsResult.Response.Result.Items) details.commentAdapter.getData().get(3)).text);
    }

    @Test
    public void anUnknownPostShowsTheFailedState() throws Exception {
        PostDetailsActivity details = open("https://domain.com/?cAct=331&id=9999");
        TextView tip = details.loadStateView.findViewById(R.id.tv_tip);
        // Visible alone is not enough; the tip must also read the default failure text.
        assertTrue(StartApp.runMainLooperUntil(() -> details.loadStateView.getVisibility() == View.VISIBLE
                && LoadStateView.DEFAULT_FAILD.contentEquals(tip.getText()), 10));
        assertNull(details.post);
    }
}
