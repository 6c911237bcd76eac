/*
 * Inflates the community_personal_post_list_activity layout, hands its root to the base holder and
 * attaches a new DoubleClickProtector; setRootView looks up the list, title, back and title bar
 * views by cast.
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

public class CommunityPersonalPostListActivityViewHolder extends BaseViewHolder {

	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.personal_post_recycle_view);
		TextView titleView = (TextView) rootView.findViewById(R.id.title_txt);
		TextView backView = (TextView) rootView.findViewById(R.id.back);
		// title_bar must be a RelativeLayout in this layout, or the cast throws
		// ClassCastException.
		RelativeLayout titleBar = (RelativeLayout) rootView.findViewById(R.id.title_bar);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
		// With attachToRoot false, a non-null viewGroup still supplies the layout params for the
		// inflated root.
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.community_personal_post_list_activity, viewGroup, attachToRoot);
		setRootView(rootView);
		setClickProtect(new DoubleClickProtector());
		return rootView;
	}
}
