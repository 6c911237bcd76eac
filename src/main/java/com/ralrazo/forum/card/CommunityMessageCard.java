/*
 * Shows a like-or-message notification: the post content it refers to, the time, the user, and
 * either the message text or a fixed label when the item has no text. attachContext builds the
 * view holder, user helper and content click listener once, and setData fills the views for each
 * item. setData also sets which analytics event the user helper reports on avatar or name taps.
 * Tapping the post content area reports an event and opens the post details for the item's
 * sceneId.
 */
package com.ralrazo.forum.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.ViewHolder.auto_view_holder.CommunityMessageCardViewHolder;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.activity.PostDetailsActivity;
import com.ralrazo.forum.bean.BaseCommunityCardData;
import com.ralrazo.forum.helper.TimeHelper;
import com.ralrazo.request.LikeOrMessageListRequest.LikeOrMessageListResult;
import com.jalveDex.card.BaseCard;
import com.jalveDex.theme.BaseThemeConfig;

public class CommunityMessageCard extends BaseCard<BaseCommunityCardData> {
    public CommunityMessageCardViewHolder viewHolder;
    public ProcessUserViewHelper userHelper;

    @Override
    public void applyTheme(BaseThemeConfig config) {

    }

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);
        if (viewHolder == null) {
            viewHolder = new CommunityMessageCardViewHolder();
            view = viewHolder.inflateView(context, parent, false);
            userHelper = new ProcessUserViewHelper(viewHolder.avatarView, viewHolder.userNameView);
            bindClickListener();
        } else {
            // On reuse only the holder's click protection is reset; the views, helper and listener
            // stay from the first attach.
            viewHolder.resetClickProtect();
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
        LikeOrMessageListResult.Response.Result.Items result = (LikeOrMessageListResult.Response.Result.Items) data;

        viewHolder.publishTimeView.setText(TimeHelper.formatTimeAgo(result.createTime));

        if (!TextUtils.isEmpty(result.content)) {
            viewHolder.postContentView.setText(result.content);
        } else {
            viewHolder.postContentView.setText("");
        }

        userHelper.bind(result.uapUid, result.userId);

        // Empty text selects the fixed label and event id 163156, otherwise the message text and
        // 163158; the choice is redone on every bind because the helper keeps the last id it was
        // given.
        if (!TextUtils.isEmpty(result.text)) {
            viewHolder.commentContentView.setText(result.text);
            userHelper.setAnalyticsEventId(163158);
        } else {
            viewHolder.commentContentView.setText("赞了这条动态");
            userHelper.setAnalyticsEventId(163156);
        }
    }

    public void bindClickListener(){
        viewHolder.postContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads data at click time, so the listener set once in attachContext acts on
                // whichever item is currently bound.
                LikeOrMessageListResult.Response.Result.Items result = (LikeOrMessageListResult.Response.Result.Items) data;
                Analytics.submitEvent(v.getContext(),TextUtils.isEmpty(result.text)? 163155:163157 );
                v.getContext().startActivity(PostDetailsActivity.createIntent(v.getContext(), result.sceneId));
            }
        });
    }
}
