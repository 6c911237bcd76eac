/*
 * Shows a message-center screen with two entries, received likes and received comments, each with
 * a red unread badge whose number comes from the shared CommunityMessageCountHelper singleton.
 * onCreate builds the view holder and draws both badges from the counts the helper already holds.
 * It then registers a listener so later count changes redraw them, and onDestroy removes that
 * listener. Tapping an entry tells the helper that kind was read before opening
 * MessageListActivity in the matching mode. If the helper has no result yet, onCreate asks it to
 * log in and refresh.
 */
package com.ralrazo.forum.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.ViewHolder.auto_view_holder.CommunityMessageCenterActivityViewHolder;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.helper.CommunityMessageCountHelper;
import com.ralrazo.scenelib.activity.BaseActivity;

/**
 * 消息中心
 */

public class MessageCenterActivity extends BaseActivity {
    /**
     * Kept in a field so onDestroy can remove the very instance onCreate registered; a second
     * lambda would be a different object.
     */
    public CommunityMessageCountHelper.OnMessageCountChangeListener messageCountListener;
    public CommunityMessageCenterActivityViewHolder viewHolder;

    /**
     * Runs on every count-change callback and simply redraws both badges from the helper's current
     * numbers.
     */
    private void onMessageCountChanged() {
        refreshBadges();
    }

    public final void initClickListeners() {
        viewHolder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewHolder.receiveLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.submitEvent(v.getContext(), 163152);
                // The helper is told likes were read before the list opens; the badges on this
                // screen change only through refreshBadges.
                CommunityMessageCountHelper.getInstance().markLikesRead();
                MessageListActivity.openLikes(v.getContext());
            }
        });
        viewHolder.receiveCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.submitEvent(v.getContext(), 163153);
                CommunityMessageCountHelper.getInstance().markCommentsRead();
                MessageListActivity.openComments(v.getContext());
            }
        });
    }

    /**
     * Reads both unread counts fresh from the singleton, so it can run at any point after
     * viewHolder is built.
     */
    public final void refreshBadges() {
        showBadge(viewHolder.likeCountView, CommunityMessageCountHelper.getInstance().getUnreadLikesCount());
        showBadge(viewHolder.commentCountView, CommunityMessageCountHelper.getInstance().getUnreadCommentCount());
    }

    /**
     * Zero or negative counts hide the badge. Above 9999 the text is capped: 12345 shows "9999+",
     * while 9999 shows "9999" and 42 shows "42".
     */
    public final void showBadge(TextView badgeView, int countInt) {
        if (countInt > 0) {
            badgeView.setVisibility(View.VISIBLE);
            String mainStr = countInt > 9999 ? "9999" : "" + countInt;
            String subStr = countInt > 9999 ? "+" : "";
            badgeView.setText(mainStr + subStr);
            badgeView.setBackground(CommonUI.createRoundedDrawable(0xFFEC4343, ScreenUtil.dpToPx(20.0F)));
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewHolder = new CommunityMessageCenterActivityViewHolder();
        setContentView(viewHolder.createView(this));
        // The first draw uses whatever the helper already holds, before the listener is attached.
        refreshBadges();
        messageCountListener = () -> onMessageCountChanged();
        CommunityMessageCountHelper.getInstance().addListener(messageCountListener);
        initClickListeners();
        // A login and refresh is requested only when the helper has no result yet; otherwise the
        // counts drawn above stand.
        if (!CommunityMessageCountHelper.getInstance().hasResult()) {
            CommunityMessageCountHelper.getInstance().loginAndRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton from calling back into this destroyed activity.
        CommunityMessageCountHelper.getInstance().removeListener(messageCountListener);
    }

}
