package com.ralrazo.forum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.LooperWait;
import com.ralrazo.UI.R;
import com.ralrazo.UI.StartApp;
import com.ralrazo.forum.adapter.BasePostListAdapter;
import com.ralrazo.forum.adapter.PersonalPostListAdapter;
import com.ralrazo.forum.helper.DataLoadHelper;
import com.ralrazo.forum.helper.ActionSheetHelper;
import com.ralrazo.forum.helper.CommunityMessageCountHelper;
import com.ralrazo.forum.model.CommentHelper;
import com.ralrazo.request.LikeOrMessageListRequest.LikeOrMessageListResult;
import com.ralrazo.request.PostCommentsRequest.PostCommentsResult;
import com.ralrazo.request.PostInformationRequest.PostInformationResult;
import com.vellano.account.login.LoginManager;
import com.vellano.account.login.RegisterOrBindActivity;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.model.LoginHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumActivityTest {

    @Before
    public void services() {
        standin.WebStandin.start();
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication()); // its activity list is process-wide: this test's application
    }

    @After
    public void signOut() {
        LoginSdk.clearLoginData(RuntimeEnvironment.getApplication()); // the users signed in here stay in later tests' JVM otherwise
        LoginHandler.clearLoginState(RuntimeEnvironment.getApplication());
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
    public void personalPostsLoadTheAddressTheServerGave() throws Exception {
        List[] page = new List[1];
        new PersonalPostListAdapter().loadData("https://weatherapi.calendar.example/api/scene/personal/status?userId=501", new DataLoadHelper.LoadDataComplete() {
            @Override public void onSuccess(List list, String nextPageUrl) { page[0] = list; }
            @Override public void onFailed() { page[0] = new ArrayList<>(); }
        });
        LooperWait.until(() -> page[0] != null);
        assertEquals(1, page[0].size());
        assertEquals("早上出门下起小雨，记得带伞", ((PostInformationResult.Response.Result) page[0].get(0)).content);
    }

    /** Registers a phone (when new) and signs in on the account's own screens; the forum's sign-in follows on the forum's first need. */
    private static void signIn(String phone, boolean register) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LoginSdk.clearLoginData(app); // the account's and the forum's sign-in of the user before
        LoginHandler.clearLoginState(app);
        if (register) {
            RegisterOrBindActivity reg = Robolectric.buildActivity(RegisterOrBindActivity.class,
                    new Intent(app, RegisterOrBindActivity.class).putExtra("type", 0)).setup().get();
            ((EditText) reg.findViewById(com.dian91.account.R.id.input_user_name)).setText(phone);
            ((EditText) reg.findViewById(com.dian91.account.R.id.input_password)).setText("abc12345");
            ((EditText) reg.findViewById(com.dian91.account.R.id.input_check_code)).setText("1234");
            ((CheckBox) reg.findViewById(com.dian91.account.R.id.user_agreement_checkbox)).setChecked(true);
            reg.findViewById(com.dian91.account.R.id.bind_phone_number).performClick();
            LooperWait.until(reg::isFinishing);
        }
        LoginHandler.clearLoginState(app);
        com.vellano.account.login.MainActivity login = Robolectric.buildActivity(com.vellano.account.login.MainActivity.class).setup().get();
        ((EditText) login.findViewById(com.dian91.account.R.id.input_user_name)).setText(phone);
        ((EditText) login.findViewById(com.dian91.account.R.id.input_password)).setText("abc12345");
        ((CheckBox) login.findViewById(com.dian91.account.R.id.user_agreement_checkbox)).setChecked(true);
        login.findViewById(com.dian91.account.R.id.submit_login).performClick();
        LooperWait.until(() -> LoginManager.getInstance().isUserLoggedIn());
    }

    /** What a forum screen that needs the user does first. */
    private static void forumSignIn() throws Exception {
        CommunityLoginModule.ensureLogin(new CommunityLoginModule.LoginCallBack() {
            @Override public void onSuccess() { }
            @Override public void onError(String message) { }
        });
        LooperWait.until(CommunityLoginModule::isLoggedIn);
    }

    private static ForumActivity openForum() throws Exception {
        Intent link = JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(), "https://domain.com/?cAct=330");
        ForumActivity forum = Robolectric.buildActivity(ForumActivity.class, link).setup().get();
        LooperWait.until(() -> forum.pagerAdapter.currentHolder != null && forum.pagerAdapter.getCurrentSubChannels() != null
                && !postLists(forum.getWindow().getDecorView(), new ArrayList<>()).isEmpty() && firstList(forum).getData().size() > 0);
        return forum;
    }

    private static BasePostListAdapter firstList(ForumActivity forum) {
        return (BasePostListAdapter) postLists(forum.getWindow().getDecorView(), new ArrayList<>()).get(0).getAdapter();
    }

    private static <T> T next(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        LooperWait.until(() -> {
            for (Intent i; started[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                started[0] = type.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return started[0] != null;
        });
        return (T) Robolectric.buildActivity((Class) type, started[0]).setup().get();
    }

    // 已登录的用户打开论坛：论坛也随之登录
    @Test
    public void aSignedInUserOpeningTheForumIsSignedInToItToo() throws Exception {
        LoginConfig.init(RuntimeEnvironment.getApplication()); // what LoginManager.init does at the app's start
        signIn("136" + (System.nanoTime() % 100000000L + 100000000L), true);
        Robolectric.buildActivity(ForumActivity.class, JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(), "https://domain.com/?cAct=330")).setup();
        LooperWait.until(CommunityLoginModule::isLoggedIn);
        assertEquals(LoginSdk.getUserId(), CommunityLoginModule.getUserId());
    }

    // 发布 → 登录 → 发帖：帖子排在频道第一，评论、点赞；作者的消息里有这条赞和评论；另一个用户看得到这条帖子、收不到这些消息；
    // 作者删除评论和帖子
    @Test
    public void aUserPublishesCommentsLikesReadsMessagesAndDeletesWhileAnotherSeesThePost() throws Exception {
        LoginConfig.init(RuntimeEnvironment.getApplication()); // what LoginManager.init does at the app's start
        String phone = "138" + (System.nanoTime() % 100000000L + 100000000L);
        signIn(phone, true);
        ForumActivity forum = openForum();
        forum.publishButton.performClick(); // signs in to the forum with the account's session, then opens the upload screen
        PostUploadActivity upload = next(forum, PostUploadActivity.class);
        assertTrue(CommunityLoginModule.isLoggedIn());
        long author = CommunityLoginModule.getUserId();
        assertEquals(LoginSdk.getUserId(), author);
        upload.contentEdit.setText("山里下雪了");
        upload.postButton.performClick();
        PostDetailsActivity details = next(upload, PostDetailsActivity.class);
        LooperWait.until(() -> details.post != null);
        assertEquals("山里下雪了", details.post.content);
        assertEquals(author, details.post.userId);
        BasePostListAdapter list = firstList(openForum());
        assertEquals("山里下雪了", contents(list).get(0));

        PostCommentsResult.Response.Result.Items[] comment = new PostCommentsResult.Response.Result.Items[1];
        CommentHelper.publish(details.post.id, "雪很大", new CommentHelper.OnPublishCommentResult() {
            @Override public void onSuccess(PostCommentsResult.Response.Result.Items result) { comment[0] = result; details.publishCommentListener.onSuccess(result); }
            @Override public void onFail(int errorCode, String msg, String text) { }
            @Override public void onCancel(String text) { }
        });
        LooperWait.until(() -> comment[0] != null);
        assertEquals(author, comment[0].userId);
        details.likeRoot.findViewById(R.id.tv_like).performClick();
        LooperWait.until(() -> details.post.liked && details.post.likeNum == 1);

        CommunityMessageCountHelper messages = CommunityMessageCountHelper.getInstance();
        messages.result = null;
        messages.refresh();
        LooperWait.until(messages::hasResult);
        assertEquals(1, messages.getUnreadLikesCount());
        assertEquals(1, messages.getUnreadCommentCount());
        MessageListActivity comments = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("INTENT_KEY_MESSAGE_TYPE", 1)).setup().get();
        LooperWait.until(() -> comments.adapter.getData().size() == 1);
        assertEquals("雪很大", ((LikeOrMessageListResult.Response.Result.Items) comments.adapter.getData().get(0)).text);
        messages.markCommentsRead(); // what opening the comments from the message center does
        messages.result = null;
        LooperWait.until(() -> { // asks again until the read mark has reached the service
            if (messages.hasResult() && messages.getUnreadCommentCount() > 0) messages.result = null;
            if (!messages.hasResult()) messages.refresh();
            return messages.hasResult() && messages.getUnreadCommentCount() == 0;
        });
        assertEquals(1, messages.getUnreadLikesCount());

        signIn("137" + (System.nanoTime() % 100000000L + 100000000L), true);
        forumSignIn();
        assertTrue(CommunityLoginModule.getUserId() != author);
        assertEquals("山里下雪了", contents(firstList(openForum())).get(0));
        messages.result = null;
        messages.refresh();
        LooperWait.until(messages::hasResult);
        assertEquals(0, messages.getTotalUnreadCount());
        ShadowToast.reset();
        new ActionSheetHelper.ShieldPostAction("不喜欢", 0, null, details.post.id).execute();
        LooperWait.until(() -> "已屏蔽".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        new ActionSheetHelper.ComplaintsCommentAction("举报", 4, null, details.post.id, comment[0].id, author).execute();
        ComplaintsActivity complaint = next(ActivityUtils.getTopActivity(), ComplaintsActivity.class);
        ((EditText) complaint.findViewById(R.id.et_message)).setText("骂人");
        complaint.findViewById(R.id.tv_commit).performClick();
        LooperWait.until(complaint::isFinishing);
        java.lang.reflect.Field kept = Class.forName("standin.ContentRoutes").getDeclaredField("REPORTS");
        kept.setAccessible(true);
        List<com.google.gson.JsonObject> reports = (List<com.google.gson.JsonObject>) kept.get(null);
        com.google.gson.JsonObject report = reports.get(reports.size() - 1);
        assertEquals(author, report.get("userId").getAsLong()); // the comment's writer, with the comment and what the reporter wrote
        assertEquals(comment[0].id, report.get("commentId").getAsLong());
        assertEquals("骂人", report.get("description").getAsString());

        signIn(phone, false);
        forumSignIn();
        assertEquals("山里下雪了", contents(firstList(openForum())).get(0)); // shielded for the other user only
        ShadowToast.reset();
        new ActionSheetHelper.DeleteCommentAction("删除", 0, null, details.post.id, comment[0].id, 1).requestDelete();
        LooperWait.until(() -> "已删除".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
        new ActionSheetHelper.DeletePostAction("删除", 0, null, details.post.id).requestDelete();
        LooperWait.until(() -> "已删除".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        PostDetailsActivity gone = Robolectric.buildActivity(PostDetailsActivity.class,
                PostDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), details.post.id)).setup().get();
        LooperWait.until(() -> gone.loadStateView.getVisibility() == View.VISIBLE && gone.post == null);
        assertFalse(contents(firstList(openForum())).contains("山里下雪了"));
    }
}
