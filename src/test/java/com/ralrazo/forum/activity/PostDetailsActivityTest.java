package com.ralrazo.forum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.request.PostInformationRequest.PostInformationResult;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostDetailsActivityTest {

    @Test
    public void aPostHandedOverFromTheListIsShownWithoutARequest() {
        PostInformationResult.Response.Result post = new PostInformationResult.Response.Result();
        post.id = 77;
        post.content = "今天的晚霞很美";
        post.likeNum = 12;
        post.liked = true;
        PostDetailsActivity activity = Robolectric.buildActivity(PostDetailsActivity.class,
                PostDetailsActivity.createIntentFromResult(RuntimeEnvironment.getApplication(), post)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());

        View titleBar = activity.findViewById(R.id.title_bar);
        // the author row moves from the post card into the title bar
        assertNotNull(titleBar.findViewById(R.id.post_head_view));
        TextView content = activity.findViewById(R.id.post_content);
        assertEquals("今天的晚霞很美", content.getText().toString());
        // the card's own like row is hidden: the screen's bar shows the post's likes
        assertEquals(View.GONE, activity.findViewById(R.id.like_comment_layout).getVisibility());
        TextView like = activity.findViewById(R.id.fl_like_root).findViewById(R.id.tv_like);
        assertEquals("12", like.getText().toString());
        assertTrue(like.isSelected());
    }
}
