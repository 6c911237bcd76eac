/*
 * Binds the community_message_list_activity screen, exposing its RecyclerView and title text as
 * public fields set by setRootView. inflateView inflates the layout, registers the root and then
 * attaches a new DoubleClickProtector.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class CommunityMessageListActivityViewHolder extends BaseViewHolder {
	public RecyclerView recyclerView;
	public TextView titleView;

	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		// The list uses the same personal_post_recycle_view id as the personal post list screen;
		// findViewById resolves it only inside this holder's root, so the two never clash.
		recyclerView = (RecyclerView) rootView.findViewById(R.id.personal_post_recycle_view);
		titleView = (TextView) rootView.findViewById(R.id.title_txt);
		TextView backView = (TextView) rootView.findViewById(R.id.back);
		RelativeLayout titleBar = (RelativeLayout) rootView.findViewById(R.id.title_bar);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.community_message_list_activity, viewGroup, attachToRoot);
		setRootView(rootView);
		setClickProtect(new DoubleClickProtector());
		return rootView;
	}
}
