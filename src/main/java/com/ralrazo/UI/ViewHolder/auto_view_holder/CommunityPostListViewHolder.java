/*
 * Inflates the community_post_list layout and passes its root to the base holder via setRootView,
 * which looks up the post_list_recycle_view RecyclerView and the load_data_state text; a new
 * DoubleClickProtector is attached last.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class CommunityPostListViewHolder extends BaseViewHolder {

	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.post_list_recycle_view);
		TextView tv = (TextView) rootView.findViewById(R.id.load_data_state);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
		// Inflating with a parent but attachToRoot false still gives the root layout params from
		// viewGroup.
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.community_post_list, viewGroup, attachToRoot);
		setRootView(rootView);
		setClickProtect(new DoubleClickProtector());
		return rootView;
	}
}
