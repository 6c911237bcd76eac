package com.ralrazo.model.life;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.LifeLayoutForumViewHolder;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.activity.MessageCenterActivity;
import com.ralrazo.forum.activity.PersonalActivity;
import com.ralrazo.forum.helper.CommunityMessageCountHelper;

/**
 * Drives the forum section inside a card view. The constructor adds a listener to the
 * message-count singleton, so the owner must call unregisterMessageListener, or the singleton
 * keeps this helper and its views alive.
 */
public class LifeForumViewHelper {
    public View lineView;
    public LifeLayoutForumViewHolder forumHolder;
    public CommunityMessageCountHelper.OnMessageCountChangeListener messageListener = new CommunityMessageCountHelper.OnMessageCountChangeListener() {
        @Override
        public void onCountChanged() {
            updateMessageCount();
        }
    };

    public LifeForumViewHelper(View itemView) {
        lineView = itemView.findViewById(R.id.viewLine);
        forumHolder = new LifeLayoutForumViewHolder();
        forumHolder.bind((ViewGroup) itemView.findViewById(R.id.life_layout_forum_layout));
        bindClickListeners();
        // Fill the badge from the current count before listening, so it is not blank until the
        // first change.
        updateMessageCount();
        CommunityMessageCountHelper.getInstance().addListener(messageListener);
    }

    public void hide() {
        forumHolder.rootLayout.setVisibility(View.GONE);
        // The layout may have no divider; findViewById then returns null.
        if (null != lineView) {
            lineView.setVisibility(View.GONE);
        }
    }

    public void bindClickListeners() {
        forumHolder.personalTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                CommunityLoginModule.ensureLogin(new CommunityLoginModule.LoginCallBack() {
                    @Override
                    public void onError(String err) {
                        ToastUtil.showToast(err);
                    }

                    @Override
                    public void onSuccess() {
                        Analytics.submitEvent(view.getContext(), 163150);
                        PersonalActivity.startWithJump(view.getContext(), CommunityLoginModule.getUserId(), LoginSdk.getCurrentUserId(), true);
                    }
                });
            }
        });

        forumHolder.messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                CommunityLoginModule.ensureLogin(new CommunityLoginModule.LoginCallBack() {
                    @Override
                    public void onError(String err) {
                        // Shows a fixed message, not err, unlike the personal entry above.
                        ToastUtil.makeText(view.getContext(), "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        Analytics.submitEvent(view.getContext(), 163151);
                        Intent intent = new Intent(forumHolder.messageLayout.getContext(), MessageCenterActivity.class);
                        forumHolder.messageLayout.getContext().startActivity(intent);
                    }
                });
            }
        });
    }

    public void unregisterMessageListener() {
        CommunityMessageCountHelper.getInstance().removeListener(messageListener);
    }

    /**
     * 用于积分卡片登录后的显示
     */
    public void show2() {
        // Refresh only when the section goes from hidden to shown, so repeated calls while visible
        // do not call loginAndRefresh again. hide() sets GONE and re-arms this.
        if (forumHolder.rootLayout.getVisibility() == View.GONE) {
            // 第一次显示才刷新数据
            CommunityMessageCountHelper.getInstance().loginAndRefresh();
        }
        forumHolder.rootLayout.setVisibility(View.VISIBLE);
        if (null != lineView) {
            lineView.setVisibility(View.VISIBLE);
        }
    }

    public void updateMessageCount() {
        // Zero or less hides the badge.
        if (CommunityMessageCountHelper.getInstance().getTotalUnreadCount() > 0) {
            forumHolder.messageCountView.setVisibility(View.VISIBLE);
            int messageCount = CommunityMessageCountHelper.getInstance().getTotalUnreadCount();
            // Counts above 9999 are capped, e.g. 12000 shows "9999+" while 9999 shows "9999".
            forumHolder.messageCountView.setText(messageCount > 9999 ? "9999" + "+" : "" + messageCount);
            forumHolder.messageCountView.setBackground(CommonUI.createRoundedDrawable(0xFFEC4343, ScreenUtil.statusBarHeight(20.0F)));
        } else {
            forumHolder.messageCountView.setVisibility(View.GONE);
        }
    }

}
