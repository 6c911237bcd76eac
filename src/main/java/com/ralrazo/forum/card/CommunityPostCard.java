/*
 * Renders one post in a feed: author, trimmed text with an expand hint, publish time, optional
 * address, an image grid, comment count, a menu icon and a like button. attachContext inflates the
 * layout and wires the views, grid adapter, click listeners and user helper once, and recomputes
 * the content width on every attach; setData must come after it. One click listener branches on
 * the view id to open the post details, optionally with a scroll-to-comment extra, or to show a
 * delete or general action sheet. A second listener reports the action chosen on that sheet. The
 * card data is cast both to the post result and to CommunityPostCardData, so it must be an
 * instance of both.
 */
package com.ralrazo.forum.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.activity.PostDetailsActivity;
import com.ralrazo.forum.bean.BaseCommunityCardData;
import com.ralrazo.forum.bean.CommunityPostCardData;
import com.ralrazo.forum.helper.ActionSheetHelper;
import com.ralrazo.forum.helper.TimeHelper;
import com.ralrazo.forum.helper.like.LikeButtonHelper;
import com.ralrazo.forum.view.nineGridLayout.ImageInfo;
import com.ralrazo.forum.view.nineGridLayout.ImageNieGridViewAdapter;
import com.ralrazo.forum.view.nineGridLayout.NineGridView;
import com.ralrazo.request.PostInformationRequest.PostInformationResult;
import com.ralrazo.scenelib.customeview.CircleImageView;
import com.jalveDex.card.BaseCard;
import com.jalveDex.theme.BaseThemeConfig;

import java.util.ArrayList;
import java.util.List;

public class CommunityPostCard extends BaseCard<BaseCommunityCardData> {

    // 左右距离
    public int contentWidth = 0;

    public TextView commentHintView;
    /** 帖子内容 **/
    public ViewGroup contentLayout;
    public CircleImageView avatarView;
    public NineGridView nineGridView;
    public TextView hintView;
    public TextView addressText;
    public View addressLayout;
    public TextView userNameView;
    public TextView publishTimeView;
    public ImageView menuView;
    public TextView contentView;
    public ImageNieGridViewAdapter adapter;
    public ProcessUserViewHelper userHelper;

    @Override
    public void applyTheme(BaseThemeConfig config) {

    }

    @Override
    public void setData(BaseCommunityCardData data) {
        super.setData(data);
        PostInformationResult.Response.Result result = (PostInformationResult.Response.Result) data;
        //帖子内容
        setContent(result.content);

        //时间
        publishTimeView.setText(TimeHelper.formatTimeAgo(result.createTime));

        //定位
        setAddress(result.address);

        // 关闭展开全文提示
        CommonUI.toggleVisibilityOnEllipsize(contentView, hintView);

        //九宫格
        bindPhotos(result);

        // 评论
        String comment = result.commentNum == 0 ? "评论" : "" + result.commentNum;
        // The label is the fixed comment word when commentNum is 0, otherwise the count as text,
        // so 12 shows "12".
        commentHintView.setText(comment);

        bindMenuIcon(menuView, result);

        //点赞
        bindLikeButton(result);

        userHelper.bind(result.uapUid, result.userId);
    }

    public void setAddress(String address) {
        // A null or empty address hides the whole address row instead of leaving an empty label.
        if (TextUtils.isEmpty(address)) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressText.setText(address);
            addressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setContent(String content) {
        // Trimming first means whitespace-only text such as "  \n" counts as empty and hides the
        // content block; null skips the trim and is hidden as well.
        if (content != null) {
            content = content.trim();
        }
        if (TextUtils.isEmpty(content)) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void bindLikeButton(PostInformationResult.Response.Result result) {
        // The like layout is looked up on each bind and given the post's id, like count and liked
        // flag; its callback writes changes back into this same result object.
        LikeButtonHelper.attachDefault(view.findViewById(R.id.post_like_layout), result.id, result.likeNum, result.liked, (id, num, isLiked) -> {
            onLikeChanged(result, id, num, isLiked);
        });
    }

    /**
     * Stores the new count and liked state in the post result, so a later setData with that object
     * shows the updated values, then reports event 163137 with the card's report label.
     */
    private void onLikeChanged(PostInformationResult.Response.Result result, long id, int num, boolean isLiked){
        PostInformationResult.Response.Result item = result;
        item.likeNum = num;
        item.liked = isLiked;
        Analytics.submitEvent(context, 163137, ((CommunityPostCardData) data).reportInfo.label);
    }

    public void bindMenuIcon(ImageView imageView, PostInformationResult.Response.Result result) {
        // canDelete() on the post's control picks the icon only; the click handler decides
        // separately, by comparing the author with the current user, which sheet to show.
        if (result.control.canDelete()) {
            imageView.setImageResource(R.drawable.icon_delete_post);
        } else {
            imageView.setImageResource(R.drawable.icon_post_menu);
        }
    }

    public void bindPhotos(PostInformationResult.Response.Result result) {
        // A null or empty photo list hides the grid; otherwise bindImageGrid rebuilds it from the
        // photos.
        if (result.photos != null && result.photos.size() > 0) {
            bindImageGrid(result);
        } else {
            nineGridView.setVisibility(View.GONE);
        }
    }

    public void bindClickListeners() {
        // Every registered view goes through the same clickListener, which branches on the view
        // id; hintView and the card root fall into the default branch.
        menuView.setOnClickListener(clickListener);
        hintView.setOnClickListener(clickListener);
        //评论
        commentHintView.setOnClickListener(clickListener);
        view.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that arrive before any setData are ignored.
            if (data == null) {
                return;
            }
            PostInformationResult.Response.Result item = (PostInformationResult.Response.Result) data;
            switch (v.getId()) {
                // 评论
                case R.id.post_comment_hint:
                    Analytics.submitEvent(context, 163138, ((CommunityPostCardData) data).reportInfo.label);
                    Intent intent = PostDetailsActivity.createIntent(v.getContext(), item.id);
                    // Unlike the default branch, this intent carries intent_key_scroll_to_comment
                    // set to true and is preceded by event 163138 instead of 163139.
                    intent.putExtra("intent_key_scroll_to_comment", true);
                    v.getContext().startActivity(intent);
                    break;

                // 更多操作
                case R.id.post_menu:
                    // Own posts get the delete sheet with no event; other posts get the general
                    // sheet after event 163140. Both sheets report back through sheetListener.
                    if (CommunityLoginModule.isCurrentUser(item.userId)) {
                        ActionSheetHelper.showPostDeleteSheet(v.getContext(), item.id, sheetListener);
                    } else {
                        Analytics.submitEvent(context, 163140);
                        ActionSheetHelper.showPostSheet(v.getContext(), item.userId, item.id, sheetListener);
                    }
                    break;

                default:
                    Analytics.submitEvent(v.getContext(), 163139, item.reportInfo.label);
                    v.getContext().startActivity(PostDetailsActivity.createIntent(v.getContext(), item.id));
                    break;
            }
        }

    };

    public final boolean isReportInfoEmpty(){
        // Only a null label counts as empty; an empty string does not.
        return ((CommunityPostCardData) data).reportInfo.label == null;
    }

    public final ActionSheetHelper.ActionSheetListener sheetListener = new ActionSheetHelper.ActionSheetListener() {
        @Override
        public void onActionSuccess(int action, Bundle extras) {
            // Success and failure are handled alike, so an action reports its event whatever its
            // outcome; cancel reports nothing.
            handleAction(action);
        }

        @Override
        public void onActionFail(int action, Bundle extras) {
            handleAction(action);
        }

        @Override
        public void onCancel() {

        }

        public final void handleAction(int action) {
            // Actions 1 to 3 each pick one of two event ids depending on whether the report label
            // is null, so action 2 with a null label sends 163145. Action 6 always sends 163129,
            // and 4, 5 or any other code send nothing.
            switch (action) {
                case 1:
                    Analytics.submitEvent(context, isReportInfoEmpty() ? 163144 : 163141);
                    break;
                case 2:
                    Analytics.submitEvent(context, isReportInfoEmpty() ? 163145 : 163142);
                    break;
                case 3:
                    Analytics.submitEvent(context, isReportInfoEmpty() ? 163146 : 163143);
                    break;
                case 6:
                    Analytics.submitEvent(context, 163129);
                    break;
                case 4:
                case 5:
                default:
                    break;
            }
        }
    };


    public void bindImageGrid(PostInformationResult.Response.Result result) {
        // Each photo becomes an ImageInfo holding its display image, original and size, in list
        // order.
        List<ImageInfo> imageInfoList = new ArrayList<>();
        for (PostInformationResult.Response.Result.Photos photo : result.photos) {
            ImageInfo imageInfo = new ImageInfo(photo.image, photo.original);
            imageInfo.setSize(photo.width, photo.height);
            imageInfoList.add(imageInfo);
        }
        // A lone photo gets its own size and aspect ratio; grids with more photos use only the
        // count and the content width.
        if (imageInfoList.size() == 1) {
            PostInformationResult.Response.Result.Photos photo = result.photos.get(0);
            // With contentWidth 1002 the single image gets 1002 * 2 / 3 = 668, because integer
            // division rounds down.
            nineGridView.setSingleViewSize(contentWidth * 2 / 3);
            // A zero height falls back to a square ratio so there is no division by zero. The
            // ratio is then clamped between 9:16 and 16:9, so a 300x1000 photo (0.3) is shown at
            // 0.5625 and a 2000x500 photo (4.0) at about 1.78.
            float ratio = photo.height == 0 ? 1F : (photo.width / (float) photo.height);
            if (ratio < 9f / 16f) {
                ratio = 9f / 16f;
            } else if (ratio > 16f / 9f) {
                ratio = 16f / 9f;
            }
            nineGridView.setSingleViewRatio(ratio);
        }

        // The grid is laid out for the photo count and width before the adapter receives the new
        // list and is told to redraw.
        nineGridView.updateLayoutParams(imageInfoList.size(), contentWidth);
        adapter.setItems(imageInfoList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);
        // Recomputed on every attach, even when the view is reused. If ScreenUtil.dip2px(26.0F)
        // returns 78 on a 1080-pixel-wide screen, contentWidth is 1002.
        contentWidth = ScreenUtil.getScreenWidth(parent.getContext()) - ScreenUtil.dip2px(26.0F);
        // Inflation, view lookups, the adapter, click listeners and the user helper are set up
        // only on the first attach.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.community_post_card, parent, false);
            userNameView = view.findViewById(R.id.user_name);
            avatarView = view.findViewById(R.id.iv_avatar);
            contentLayout = view.findViewById(R.id.post_content_layout);
            contentView = view.findViewById(R.id.post_content);
            nineGridView = view.findViewById(R.id.nineGrid);
            hintView = view.findViewById(cn.jzvd.R.id.hintTextView);
            addressText = view.findViewById(R.id.address);
            addressLayout = view.findViewById(R.id.layoutAddress);
            commentHintView = view.findViewById(R.id.post_comment_hint);
            menuView = view.findViewById(R.id.post_menu);
            publishTimeView = view.findViewById(R.id.publish_time);
            adapter = new ImageNieGridViewAdapter(nineGridView, new ArrayList<ImageInfo>());
            nineGridView.setAdapter(adapter);
            bindClickListeners();
            userHelper = new ProcessUserViewHelper(avatarView, userNameView);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Unbinding makes a user-info load that returns after recycling leave the views untouched.
        if (userHelper != null) {
            userHelper.unbind();
        }
    }
}
