/*
 * Binds one community_message_card: avatar, user name, publish time, comment text and the quoted
 * post content with its layout. inflateView inflates it, fills the fields through setRootView and
 * attaches a new DoubleClickProtector; resetClickProtect also puts the card back to placeholder
 * content.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.scenelib.customeview.CircleImageView;

public class CommunityMessageCardViewHolder extends BaseViewHolder {

	public CircleImageView avatarView;
	public TextView commentContentView;
	public TextView publishTimeView;
	public TextView postContentView;
	public TextView userNameView;
	public LinearLayout postContentLayout;

	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		postContentView = (TextView) rootView.findViewById(R.id.post_content);
		postContentLayout = (LinearLayout) rootView.findViewById(R.id.post_content_layout);
		commentContentView = (TextView) rootView.findViewById(R.id.comment_content);
		publishTimeView = (TextView) rootView.findViewById(R.id.publish_time);
		userNameView = (TextView) rootView.findViewById(R.id.user_name);
		avatarView = (CircleImageView) rootView.findViewById(R.id.iv_avatar);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.community_message_card, viewGroup, attachToRoot);
		setRootView(rootView);
		setClickProtect(new DoubleClickProtector());
		return rootView;
	}

	@Override
	public void resetClickProtect() {
		super.resetClickProtect();
		postContentView.setText("[图片]");
		publishTimeView.setText("1分钟前");
		userNameView.setText("");
		avatarView.setImageResource(R.drawable.life_default_avatar);
	}
}
