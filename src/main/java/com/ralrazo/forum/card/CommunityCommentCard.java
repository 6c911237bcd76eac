/*
 * Binds one comment item into an inflated comment card. attachContext inflates the layout and
 * finds the time, name, content and avatar views once, and setData fills them from the item while
 * a ProcessUserViewHelper handles the name and avatar. setData uses the views created in
 * attachContext, so attaching must come first. recycle unbinds the helper so that user info which
 * loads after recycling is not shown.
 */
package com.ralrazo.forum.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.forum.bean.BaseCommunityCardData;
import com.ralrazo.forum.helper.TimeHelper;
import com.ralrazo.request.PostCommentsRequest.PostCommentsResult;
import com.ralrazo.scenelib.customeview.CircleImageView;
import com.jalveDex.card.BaseCard;
import com.jalveDex.theme.BaseThemeConfig;

public class CommunityCommentCard extends BaseCard<BaseCommunityCardData> {
    public TextView publishTimeText;
    public TextView contentText;
    public CircleImageView avatarView;
    public ProcessUserViewHelper userHelper;
    public TextView userNameText;

    @Override
    public void applyTheme(BaseThemeConfig config) {

    }

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);
        // Inflation and view lookups happen only on the first attach; a reused card keeps its
        // views and helper.
        if (view == null) {
            view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.community_comment_card, parent, false);
            publishTimeText = view.findViewById(R.id.comment_publish_time);
            userNameText = view.findViewById(R.id.user_name);
            contentText = view.findViewById(R.id.comment_content);
            avatarView = view.findViewById(R.id.iv_avatar);
            userHelper = new ProcessUserViewHelper(avatarView, userNameText);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        if (userHelper != null) {
            userHelper.unbind();
        }
    }

    @Override
    public void setData(BaseCommunityCardData data) {
        super.setData(data);
        // The cast requires the card data to be a comment item; any other subtype throws
        // ClassCastException here.
        PostCommentsResult.Response.Result.Items result = (PostCommentsResult.Response.Result.Items) data;
        publishTimeText.setText(TimeHelper.formatTimeAgo(result.createTime));
        contentText.setText(result.text);
        userHelper.bind(result.uapUid, result.userId);
    }
}
