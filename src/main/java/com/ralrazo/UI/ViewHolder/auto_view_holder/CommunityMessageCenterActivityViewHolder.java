/*
 * Binds the community_message_center_activity screen: a back button, and for received comments and
 * received likes a row layout plus a count text. inflateView inflates the layout, setRootView
 * fills the public fields, then a new DoubleClickProtector is attached.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class CommunityMessageCenterActivityViewHolder extends BaseViewHolder {

    /**
     * All five fields are null until setRootView runs, and each lookup is a cast, so a layout view
     * of another type throws ClassCastException.
     */
    public TextView likeCountView;
	public TextView backButton;
	public LinearLayout receiveCommentLayout;
	public LinearLayout receiveLikeLayout;
	public TextView commentCountView;

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        commentCountView = (TextView) rootView.findViewById(R.id.comment_count);
        receiveCommentLayout = (LinearLayout) rootView.findViewById(R.id.receive_comment_layout);
        likeCountView = (TextView) rootView.findViewById(R.id.like_count);
        receiveLikeLayout = (LinearLayout) rootView.findViewById(R.id.receive_like_layout);
        backButton = (TextView) rootView.findViewById(R.id.back);
        // title_bar must be a RelativeLayout here; other screens cast their title_bar to
        // FrameLayout, LinearLayout or CommonTitleView, so the type varies by layout.
        RelativeLayout titleBar = (RelativeLayout) rootView.findViewById(R.id.title_bar);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.community_message_center_activity, viewGroup, attachToRoot);
        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
