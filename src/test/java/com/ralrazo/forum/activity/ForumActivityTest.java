package com.ralrazo.forum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.StartApp;
import com.ralrazo.forum.adapter.BasePostListAdapter;
import com.ralrazo.request.PostInformationRequest.PostInformationResult;
import com.ralrazo.request.PostPublishRequest.PostPublishRequest;
import com.ralrazo.request.PostPublishRequest.PostPublishRequestParams;
import com.ralrazo.request.PostPublishRequest.PostPublishResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ForumActivityTest {

    @Before
    public void services() {
        standin.WebStandin.start();
    }

    private static List<RecyclerView> postLists(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView && v.getId() == R.id.post_list_recycle_view) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) postLists(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static List<String> contents(BasePostListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (Object item : adapter.getData()) out.add(((PostInformationResult.Response.Result) item).content);
        return out;
    }

    @Test
    public void aForumLinkListsTheFirstChannelsPostsAPageAtATime() throws Exception {
        Intent link = JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(), "https://domain.com/?cAct=330");
        ForumActivity forum = Robolectric.buildActivity(ForumActivity.class, link).setup().get();
        View decor = forum.getWindow().getDecorView();
        assertTrue(StartApp.runMainLooperUntil(() -> !postLists(decor, new ArrayList<>()).isEmpty()
                && postLists(decor, new ArrayList<>()).get(0).getAdapter().getItemCount() > 0, 10));
        BasePostListAdapter adapter = (BasePostListAdapter) postLists(decor, new ArrayList<>()).get(0).getAdapter();
        // sub-channel 11 holds five posts, newest first, three to a page
        StartApp.runMainLooperUntil(() -> adapter.getData().size() >= 3, 5);
        assertEquals("早上出门下起小雨，记得带伞", contents(adapter).get(0));
        assertEquals(3, adapter.getData().size());
        adapter.dataLoadHelper.onLoadMoreRequested();
        assertTrue(StartApp.runMainLooperUntil(() -> adapter.getData().size() == 5, 10));
        assertEquals("傍晚的晚霞特别好看", contents(adapter).get(4));
        assertTrue("no third page", android.text.TextUtils.isEmpty(adapter.dataLoadHelper.nextPageUrl));
    }

    @Test
    public void aSubChannelLinkOpensThatSubChannel() throws Exception {
        Intent link = JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(), "https://domain.com/?cAct=330&subChannelName=同城");
        // as on a device, the screen is laid out before the channels arrive
        ActivityController<ForumActivity> controller = Robolectric.buildActivity(ForumActivity.class, link).create().start().visible();
        StartApp.runMainLooperUntil(() -> false, 1);
        ForumActivity forum = controller.postCreate(null).resume().get();
        StartApp.runMainLooperUntil(() -> forum.pagerAdapter.currentHolder != null && forum.pagerAdapter.getCurrentSubChannels() != null
                && "同城".equals(forum.pagerAdapter.getCurrentSubChannels().name), 10);
        assertEquals("同城", forum.pagerAdapter.getCurrentSubChannels().name);
    }

    @Test
    public void aPublishedPostHeadsItsChannelsList() throws Exception {
        PostPublishRequestParams params = new PostPublishRequestParams();
        params.jsonPostParams.channelId = 2;
        params.jsonPostParams.content = "山里下雪了";
        params.jsonPostParams.situs = "101210101";
        final PostPublishResult[] published = new PostPublishResult[1];
        new PostPublishRequest().requestBackground(params, new PostPublishRequest.PostPublishOnResponseListener() {
            @Override
            public void onRequestSuccess(PostPublishResult result) {
                published[0] = result;
            }

            @Override
            public void onRequestFail(PostPublishResult result) {
            }
        });
        assertTrue(StartApp.runMainLooperUntil(() -> published[0] != null, 10));
        assertEquals("山里下雪了", published[0].response.result.content);

        Intent link = JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(), "https://domain.com/?cAct=330&subChannelName=生活");
        ForumActivity forum = Robolectric.buildActivity(ForumActivity.class, link).setup().get();
        View decor = forum.getWindow().getDecorView();
        assertTrue(StartApp.runMainLooperUntil(() -> {
            for (RecyclerView list : postLists(decor, new ArrayList<>())) {
                if (list.getAdapter() != null && contents((BasePostListAdapter) list.getAdapter()).contains("山里下雪了")) return true;
            }
            return false;
        }, 10));
    }
}
