/*
 * Shows one post with its comments, a like bar and an optional banner ad. The post arrives either
 * as Gson JSON in an intent extra or as an id fetched by a background request. Loading starts in
 * onCommunityLoginFinish through loadPostFromIntent, while onCreate only builds the views and
 * shows the loading state. bindPost inflates a header holding the post card, add-comment prompt,
 * comment count and ad, and moves the author row into the title bar. It then gives cached comments
 * to the adapter and hides the load state. The post field is shared state: publishing a comment,
 * liking and community data changes all update it and rebind header parts from it, and finish may
 * open a further page from a URL extra.
 */
package com.ralrazo.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.UI.customview.LoadStateView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.adapter.CommunityPostCommentListAdapter;
import com.ralrazo.forum.bean.BaseCommunityCardData;
import com.ralrazo.forum.card.CommunityPostCard;
import com.ralrazo.forum.helper.ActionSheetHelper;
import com.ralrazo.forum.helper.CommunityConfigManager;
import com.ralrazo.forum.helper.CommunityDataChangeManager;
import com.ralrazo.forum.helper.DataLoadHelper;
import com.ralrazo.forum.helper.PublishHelper;
import com.ralrazo.forum.helper.like.LikeButtonHelper;
import com.ralrazo.forum.model.CommentHelper;
import com.ralrazo.forum.view.nineGridLayout.NineGridView;
import com.ralrazo.request.PostCommentsRequest.PostCommentsResult;
import com.ralrazo.request.PostInformationRequest.PostInformationRequest;
import com.ralrazo.request.PostInformationRequest.PostInformationRequestParams;
import com.ralrazo.request.PostInformationRequest.PostInformationResult;
import com.ralrazo.utils.image.ImageUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.CardFactory;
import com.jalveDex.card.normal.BannerAdCardData;
import com.jalveDex.card.normal.card.BannerAdCard;
import com.jalveDex.util.ListUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PostDetailsActivity extends BaseCommunityActivity {

    /**
     * Null until loaded. publishComment, bindPhotos and bindCommentCount read it without a null
     * check, so they must run only once it is set.
     */
    public PostInformationResult.Response.Result post;

    public RecyclerView recyclerView;

    public LoadStateView loadStateView;

    /**
     * Created in initView, so it exists from onCreate onward; it owns the header layout that
     * bindPost fills.
     */
    public CommunityPostCommentListAdapter commentAdapter;
    /**
     * Reply target passed to the publish dialog. A failed or cancelled publish stores the user id
     * the dialog hands back, and a successful one clears it to an empty string.
     */
    public String replyTargetId;
    /**
     * Container the like button is attached to on each refreshLikeButton call.
     */
    public ViewGroup likeRoot;
    /**
     * The post's author row is moved into this bar by moveHeadViewToHeader.
     */
    public ViewGroup titleBar;

    /*************************************** static method helper for start activity ******************************************************/
    public static Intent createIntent(Context context, long postId) {
        // Same as the jump variant with no jump target, so finish opens nothing further.
        return createIntentWithJump(context, postId, null);
    }

    public static Intent createIntentWithJump(Context context, long postId, String jumpCact) {
        Intent intent = new Intent(context, PostDetailsActivity.class);
        intent.putExtra("intent_key_post_id", postId);
        // The jump extra is written only when non-empty, matching the emptiness check in finish.
        if (!TextUtils.isEmpty(jumpCact)) {
            intent.putExtra("intent_key_finish_jump_cact", jumpCact);
        }
        return intent;
    }

    /**
     * Carries the whole post as JSON, so no request is needed; loadPostFromIntent prefers this
     * extra over a post id.
     */
    public static Intent createIntentFromResult(Context context, PostInformationResult.Response.Result result) {
        Intent intent = new Intent(context, PostDetailsActivity.class);
        String value = new Gson().toJson(result);
        intent.putExtra("intent_key_post_information", value);
        return intent;
    }

    private void onAddCommentClicked(View view) {
        Analytics.submitEvent(this, 163132);
        publishWithCheck();
    }

    /**
     * With no post loaded a retry starts loading again. With a post already shown, it instead puts
     * the comment adapter's load state view into its failed state.
     */
    private void retryLoad() {
        if (post == null) {
            loadPostFromIntent();
        } else {
            commentAdapter.getLoadStateView().showFaild();
        }
    }

    private void onInputHintClicked(View view) {
        Analytics.submitEvent(this, 163130);
        publishWithCheck();
    }

    public final ActionSheetHelper.ActionSheetListener actionSheetListener = new ActionSheetHelper.ActionSheetListener() {
        @Override
        public void onActionSuccess(int optionId, Bundle info) {
            // Only options 5 and 4 are tracked, each with its own event; option 4 is logged
            // against the application context rather than this activity.
            if (optionId == 5) {
                Analytics.submitEvent(PostDetailsActivity.this, 163136);
            } else if (optionId == 4) {
                Analytics.submitEvent(CalendarApp.appContext, 163135);
            }
        }

        @Override
        public void onActionFail(int optionId, Bundle info) {

        }

        @Override
        public void onCancel() {

        }
    };

    public CommentHelper.OnPublishCommentResult publishCommentListener = new CommentHelper.OnPublishCommentResult() {
        @Override
        public void onSuccess(PostCommentsResult.Response.Result.Items comment) {
            // The new comment goes to position 0 of the adapter data, ahead of older comments.
            commentAdapter.addData(0, comment);
            ToastUtil.show("评论发送成功");
            replyTargetId = "";
            // The count is pre-incremented before it is passed, so a post with 7 comments stores
            // and reports 8.
            CommunityDataChangeManager.getInstance().setCommentCount(post.id, ++post.commentNum);
        }

        @Override
        public void onFail(int failCode, String msg, String userId) {
            // The dialog's user id becomes the reply target, so the next publish attempt reopens
            // with it.
            PostDetailsActivity.this.replyTargetId = userId;
            CommonUI.showErrorToast(msg, "评论失败");
        }

        @Override
        public void onCancel(String userId) {
            PostDetailsActivity.this.replyTargetId = userId;
        }
    };


    private void publishComment() {
        // Reached only through publishWithCheck, after the login check; post must already be
        // loaded.
        CommentHelper.showPublishDialog(this, post.id, replyTargetId, publishCommentListener);
    }

    /**
     * Callback from the like button. Writing the new count and state into post lets later
     * refreshLikeButton calls reattach with current values.
     */
    private void onLikeChanged(long refId, int countInt, boolean isLike) {
        post.likeNum = countInt;
        post.liked = isLike;
        Analytics.submitEvent(this, 163131);
    }

    public void requestPost(long id) {
        PostInformationRequest request = new PostInformationRequest();
        PostInformationRequestParams params = new PostInformationRequestParams();
        params.setId(id);
        // The listener runs when the background request completes; success replaces post before
        // binding it.
        request.requestBackground(params, new PostInformationRequest.PostInformationOnResponseListener() {
            @Override
            public void onRequestFail(PostInformationResult result) {
                loadStateView.showFaild();
            }

            @Override
            public void onRequestSuccess(PostInformationResult result) {
                post = result.response.result;
                // A response without a result is shown as a load failure, the same as a failed
                // request.
                if (post == null) {
                    loadStateView.showFaild();
                    return;
                }
                bindPost(post);
                refreshLikeButton();
            }
        });
    }

    public void initCommentClickListener() {
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PostCommentsResult.Response.Result.Items comment = (PostCommentsResult.Response.Result.Items) commentAdapter.getData().get(position);
                // The author of a comment gets the comment sheet, which also receives the post's
                // comment count. Anyone else gets the complaint sheet. Both report back to
                // actionSheetListener.
                if (CommunityLoginModule.isCurrentUser(comment.userId)) {
                    ActionSheetHelper.showCommentSheet(view.getContext(), comment.sceneId, comment.id, PostDetailsActivity.this.post.commentNum, actionSheetListener);
                } else {
                    ActionSheetHelper.showComplaintSheet(view.getContext(), comment.userId, comment.sceneId, comment.id, actionSheetListener);
                }
            }
        });
    }

    /**
     * Builds the header and binds photos while the author row is still inside it. It then moves
     * that row to the title bar and adds the ad before the header is handed to the adapter.
     */
    public void bindPost(PostInformationResult.Response.Result post) {
        View head = createHeaderView(post);
        bindPhotos(head);

        moveHeadViewToHeader(head);

        bindAd(head);

        //评论数就算是空也要显示
        commentAdapter.setHeaderAndEmpty(true);

        if (head != null) {
            commentAdapter.setHeaderView(head);
            commentAdapter.notifyDataSetChanged();
        }

        // The scroll is arranged before comments are cached, so its one-shot callback can be in
        // place for the load that follows.
        scrollToCommentIfNeeded(post);

        // Comments that came with the post are cached in the adapter with their next-page URL,
        // then an empty list parameter is set.
        if (hasComments(post)) {
            commentAdapter.cacheData(post.comments.nextPage, post.comments.items);
            commentAdapter.setListParam("");
        }
        // The like and comment bar stays hidden until a post has been bound.
        commentLikeLayout.setVisibility(View.VISIBLE);
        loadStateView.hiddenLoading();
        loadStateView.setVisibility(View.GONE);
    }

    public final void publishWithCheck() {
        // publishComment runs only when checkLoginAndRun invokes the lambda.
        PublishHelper.checkLoginAndRun(() -> publishComment());
    }

    public void bindPhotos(View headView) {
        // Zero or several photos leave the card's own images alone; only a single photo is
        // reloaded here.
        boolean showImage = this.post.photos != null && this.post.photos.size() == 1;
        if (showImage) {
            //只有一张图时加载原图
            NineGridView nineGridView = headView.findViewById(R.id.nineGrid);
            // Takes the nine-grid's first child as the image view for that one photo.
            ImageView img = (ImageView) nineGridView.getChildAt(0);
            ImageUtil imageUtil = ImageUtil.withView(img);
            imageUtil.placeholder(R.drawable.icon_community_post_place_holder);
            imageUtil.setUrl(this.post.photos.get(0).original);
            imageUtil.into(img);
        }
    }

    public final void refreshLikeButton() {
        // Before a post is loaded the button still attaches, with id 0, count 0 and not liked.
        long refId = post != null ? post.id : 0;
        int likeNum = post != null ? post.likeNum : 0;
        boolean isLiked = post != null && post.liked;
        LikeButtonHelper.attach(likeRoot, R.layout.text_view_like,
                R.id.tv_like, refId, likeNum, isLiked, "赞",
                this::onLikeChanged);
    }


    public void moveHeadViewToHeader(View head) {
        View headView = head.findViewById(R.id.post_head_view);
        ViewGroup p = (ViewGroup) headView.getParent();
        // A view can have only one parent, so the author row is detached from the header before
        // being added to the title bar.
        p.removeView(headView);
        ((TextView) headView.findViewById(R.id.user_name)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Index 1 places the row right after the title bar's first child.
        titleBar.addView(headView, 1);
    }

    public View createHeaderView(PostInformationResult.Response.Result post) {
        final LinearLayout headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.community_post_detail_head_view, null, false);

        bindAddCommentLayout(headerView);
        bindCommentCount(headerView);

        //添加评论按钮点击操作
        headerView.findViewById(R.id.add_comment_now).setOnClickListener(view -> onAddCommentClicked(view));

        post.control.reset();

        // Only a CommunityPostCard is used; for any other card type the header has no post card.
        // The card view goes in at index 0, above the prompt and count.
        BaseCard card = CardFactory.createCard(this, post, headerView);
        if (card instanceof CommunityPostCard) {
            CommunityPostCard postCard = (CommunityPostCard) card;
            postCard.setData(post);
            View v = createPostCardView(postCard);
            headerView.addView(v, 0);
        }
        return headerView;
    }

    //发帖信息卡片，自定义下onclick和其他样式即可
    public View createPostCardView(CommunityPostCard postCard) {
        View v = postCard.getView2();
        // In the detail page tapping the card does nothing. Its own like and comment row is hidden
        // because this page has a separate bar, and the content may show up to 100 lines.
        v.setOnClickListener(null);
        v.findViewById(R.id.like_comment_layout).setVisibility(View.GONE);
        v.findViewById(R.id.vLine).setVisibility(View.INVISIBLE);
        ((TextView) v.findViewById(R.id.post_content)).setMaxLines(100);
        return v;
    }

    /**
     * 关闭后按需跳转
     */
    @Override
    public void finish() {
        // The activity is finished first, then any jump URL is turned into an intent; a URL that
        // yields no intent opens nothing.
        super.finish();
        String jumpUrl = getIntent().getStringExtra("intent_key_finish_jump_cact");
        if (!TextUtils.isEmpty(jumpUrl)) {
            Intent intent = JumpUrlControl.createIntentFromUrl(this, jumpUrl);
            if (intent != null) {
                this.startActivity(intent);
            }
        }
    }

    /**
     * Scrolls so the comment count line reaches the top of the list. For example, with the count
     * at screen y 1400 and the list top at y 200, it scrolls by 1200 pixels after a 300 ms delay.
     * A header without a comment_count view does nothing.
     */
    public void scrollToComments() {
        View headView = commentAdapter.getHeaderLayout();
        final View commentCountView = headView.findViewById(R.id.comment_count);
        if (commentCountView != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] index = new int[2];
                    commentCountView.getLocationOnScreen(index);
                    int itemTop = index[1];
                    int recycleViewTop = 0;
                    int[] recycleIndex = new int[2];
                    recyclerView.getLocationOnScreen(recycleIndex);
                    recycleViewTop = recycleIndex[1];
                    int scrollY = itemTop - recycleViewTop;
                    recyclerView.smoothScrollBy(0, scrollY);
                }
            }, 300);
        }
    }

    /**
     * Called from onCreate. loadStateView must be found before initLoadStateAndInput uses it, and
     * the adapter must exist before its click listener is set.
     */
    public void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.post_detail_recycle_view);
        LinearLayoutManager m = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(m);

        loadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        titleBar = (ViewGroup) findViewById(R.id.title_bar);
        commentLikeLayout = (ViewGroup) findViewById(R.id.comment_like_layout);
        commentAdapter = new CommunityPostCommentListAdapter();
        commentAdapter.setupRecyclerView(recyclerView, false);
        recyclerView.setAdapter(commentAdapter);

        initLoadStateAndInput();

        initCommentClickListener();
    }

    /**
     * True when the post carries a non-empty comment list or the adapter already holds comments,
     * for example right after a comment is published into an empty post.
     */
    public boolean hasComments(PostInformationResult.Response.Result post) {
        return (post != null && post.comments != null && ListUtil.isNotEmpty(post.comments.items))
                || (commentAdapter != null && commentAdapter.getData().size() > 0);
    }

    public void bindAddCommentLayout(View head) {
        //添加评论按钮 如果已经有评论判断隐藏
        View addCommentLayout = head.findViewById(R.id.add_comment_layout);
        // The add-comment prompt shows only while there are no comments.
        addCommentLayout.setVisibility(hasComments(post) ? View.GONE : View.VISIBLE);
        TextView addCommentTextView = addCommentLayout.findViewById(R.id.add_comment_now);
        addCommentTextView.setBackground(CommonUI.createStrokedDrawable(getResources().getColor(com.ralrazo.UI.R.color.cui_main_color), ScreenUtil.dpToPx(1.0F), ScreenUtil.dpToPx(90.0F)));
    }

    public void bindCommentCount(View head) {
        // Without comments the label is "评论 " with nothing after it; with 8 comments it reads "评论
        // 8".
        String commentNumStr = "评论 " + (hasComments(post) ? post.commentNum : "");
        TextView commentCountView = head.findViewById(R.id.comment_count);
        commentCountView.setText(commentNumStr);
    }


    public ViewGroup commentLikeLayout;

    public void initLoadStateAndInput() {
        // Retry goes through retryLoad, which chooses between reloading the post and failing the
        // comment list.
        loadStateView.setRetryListener(() -> retryLoad());
        // Loading stays visible until bindPost hides it or the request fails.
        loadStateView.showLoading();
        likeRoot = (ViewGroup) findViewById(R.id.fl_like_root);
        TextView input = (TextView) findViewById(R.id.tv_input_hint);
        input.setBackground(CommonUI.createDrawable(Color.WHITE, Color.parseColor("#DDDDDD"), SizeUtils.dp2px(1.0F), SizeUtils.dp2px(90.0F)));
        input.setOnClickListener(view -> onInputHintClicked(view));
    }

    @Override
    public void onCommunityDataChanged() {
        //刷新评论列表，帖子头部和点赞区也一起更新
        CommunityDataChangeManager.getInstance().refreshAdapter(commentAdapter);
        if (post != null) {
            //帖子有可能删除  这里判断更新
            ArrayList<BaseCommunityCardData> list = new ArrayList<>();
            list.add(post);
            // The post is wrapped in a one-element list so the manager can drop it; an empty list
            // afterwards means the post is gone.
            CommunityDataChangeManager.getInstance().applyChanges(list);
            if (list.size() == 0) {
                //帖子被拉黑或者删除 直接关闭页面
                finish();
            } else {
                // Only the add-comment prompt, comment count and like button are rebound; the post
                // card itself is not rebuilt.
                LinearLayout header = commentAdapter.getHeaderLayout();
                bindAddCommentLayout(header);
                bindCommentCount(header);
                refreshLikeButton();
            }
        }
    }


    @Override
    public void onCommunityLoginFinish(boolean success) {
        // Each login finish loads the post again, which rebuilds the header through bindPost.
        loadPostFromIntent();
        refreshLikeButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_post_detail_activity);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adCard exists only if bindAd created one, so pages without an ad pid skip this.
        if (adCard != null) {
            adCard.recycle();
        }
    }

    public BannerAdCard adCard;

    public void bindAd(View head) {
        // An empty ad pid hides the ad slot and leaves adCard null.
        if (TextUtils.isEmpty(CommunityConfigManager.getInstance().getAdPid())) {
            head.findViewById(R.id.ad_layout).setVisibility(View.GONE);
        } else {
            adCard = new BannerAdCard();
            adCard.setBannerPaddingDp(0);
            // The card is attached to the ad slot and its view added there before data is set and
            // the card refreshed.
            adCard.attachContext(this, (ViewGroup) head.findViewById(R.id.ad_layout));
            ((FrameLayout) head.findViewById(R.id.ad_layout)).addView(adCard.getView2());


            BannerAdCardData data = new BannerAdCardData();
            data.type = 600;
            data.dalnenoAdPid = CommunityConfigManager.getInstance().getAdPid();
            adCard.setData(data);

            adCard.refresh();
        }
    }

    public void loadPostFromIntent() {
        String postInfo = getIntent().getStringExtra("intent_key_post_information");
        // The JSON extra wins. Otherwise the post id is used, and a missing or zero id shows a
        // toast and loads nothing.
        if (!TextUtils.isEmpty(postInfo)) {
            post = new Gson().fromJson(postInfo, PostInformationResult.Response.Result.class);
            bindPost(post);
            refreshLikeButton();
        } else {
            long id = getIntent().getLongExtra("intent_key_post_id", 0);
            if (id == 0) {
                ToastUtil.makeText(mContext, "打开失败", Toast.LENGTH_SHORT).show();
                return;
            }
            requestPost(id);
        }
    }

    public void scrollToCommentIfNeeded(PostInformationResult.Response.Result post) {
        // Does nothing unless the intent asks to scroll to comments.
        if (!getIntent().getBooleanExtra("intent_key_scroll_to_comment", false)) {
            return;
        }
        if (hasComments(post)) {
            // With comments, scrolling waits for the adapter's next successful load. The callback
            // clears itself first so it fires only once. Without comments it scrolls right away.
            commentAdapter.setExternalCallback(new DataLoadHelper.LoadDataComplete() {
                @Override
                public void onSuccess(List list, String nextPageUrl) {
                    commentAdapter.setExternalCallback(null);
                    scrollToComments();
                }

                @Override
                public void onFailed() {

                }
            });
        } else {
            scrollToComments();
        }
    }

}
