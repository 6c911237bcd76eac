/*
 * Fills an avatar view and a nickname view for one user at a time, and opens that user's personal
 * page when either is tapped. bind records both ids, then shows cached info at once or shows
 * defaults and requests the info. The load callback draws only while the helper is still bound to
 * the same uapUid, and unbind clears that bound flag. When an analytics event id is set and
 * nonzero, it is submitted before the page opens.
 */
package com.ralrazo.forum.card;

import android.view.View;
import android.widget.TextView;

import com.vellano.account.login.bean.OtherUserInfo;
import com.ralrazo.Module.OtherUserInfoLoader;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.activity.PersonalActivity;
import com.ralrazo.scenelib.customeview.CircleImageView;
import com.ralrazo.utils.image.ImageUtil;

/**
 * 处理用户昵称和头像
 */
public class ProcessUserViewHelper {

    public long uapUid;
    public long userId;
    public boolean isBound = false;
    public int analyticsEventId = 0;
    public TextView nameView;
    public CircleImageView avatarView;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The constructor sets this listener only on the avatar and name views; the id check
            // ignores any other view it might be attached to.
            if(v.getId() == R.id.iv_avatar || v.getId() ==  R.id.user_name){
                // Zero means no event. The comment and post cards never set an id, so their taps
                // report nothing, while the message card's id stays in effect until its next bind.
                if(analyticsEventId != 0){
                    Analytics.submitEvent(v.getContext(), analyticsEventId);
                }
                PersonalActivity.start(v.getContext(), userId, uapUid);
            }
        }
    };

    public OtherUserInfoLoader.OnLoadUserInfoListener userInfoListener = new OtherUserInfoLoader.OnLoadUserInfoListener() {
        @Override
        public void onUserInfoLoaded(OtherUserInfo info) {
            // Drops responses that arrive after unbind, or that are for a user bound earlier on
            // this recycled view, so a slow load cannot overwrite the current user's name and
            // avatar.
            if (isBound && info != null && uapUid == info.userId) {
                showUserInfo(info);
            }
        }
    };

    public ProcessUserViewHelper(CircleImageView avatar, TextView name) {
        this.nameView = name;
        this.avatarView = avatar;

        this.avatarView.setOnClickListener(clickListener);
        this.nameView.setOnClickListener(clickListener);
    }

    public void bind(long uapUid, long userId) {
        // The flag and ids are set before the cache lookup and the request, so the callback's
        // check compares against the new user.
        isBound = true;
        this.uapUid = uapUid;
        this.userId = userId;
        // A cached entry is shown at once. Otherwise the views are reset to the default until the
        // load returns.
        OtherUserInfo userInfo = OtherUserInfoLoader.getInstance(avatarView.getContext()).getCachedInfo(uapUid);
        if (userInfo != null) {
            showUserInfo(userInfo);
        } else {
            nameView.setText("");
            avatarView.setImageResource(R.drawable.life_default_avatar);
            OtherUserInfoLoader.getInstance(avatarView.getContext()).requestInfo(uapUid, userInfoListener);
        }
    }

    public void unbind() {
        isBound = false;
    }

    public void setAnalyticsEventId(int analyticsEventId) {
        this.analyticsEventId = analyticsEventId;
    }

    public void showUserInfo(OtherUserInfo userInfo) {
        // The nickname is set directly; the avatar loads from faceIcon, with the default avatar as
        // placeholder.
        nameView.setText(userInfo.nickname);
        ImageUtil imageUtil = ImageUtil.withView(avatarView);
        imageUtil.placeholder2(R.drawable.life_default_avatar);
        imageUtil.setUrl(userInfo.faceIcon);
        imageUtil.into2(avatarView);
    }
}
