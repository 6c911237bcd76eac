/*
 * Inflates the community_post_detail_activity layout, hands its root to the base holder and then
 * attaches a new DoubleClickProtector. setRootView looks up, by cast, the title bar and back view,
 * the post detail RecyclerView, a LoadStateView, and the like and comment area with its input
 * hint.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.UI.customview.LoadStateView;

public class CommunityPostDetailActivityViewHolder extends BaseViewHolder {
	
	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		// Each cast must match the view type in this layout; here fl_like_root is a FrameLayout
		// and title_bar a LinearLayout, and a mismatch throws ClassCastException while the holder
		// is set up.
		FrameLayout likeRootLayout = (FrameLayout) rootView.findViewById(R.id.fl_like_root);
		TextView tvInputHint = (TextView) rootView.findViewById(R.id.tv_input_hint);
		LinearLayout commentLikeLayout = (LinearLayout) rootView.findViewById(R.id.comment_like_layout);
		LoadStateView loadStateView = (LoadStateView) rootView.findViewById(R.id.load_state_view);
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.post_detail_recycle_view);
		TextView backView = (TextView) rootView.findViewById(R.id.back);
		LinearLayout titleBar = (LinearLayout) rootView.findViewById(R.id.title_bar);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.community_post_detail_activity, viewGroup, attachToRoot);
		setRootView(rootView);
		setClickProtect(new DoubleClickProtector());
		return rootView;
	}
}
