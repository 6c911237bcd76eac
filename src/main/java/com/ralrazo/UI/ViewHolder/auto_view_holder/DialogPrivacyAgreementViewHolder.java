/*
 * Builds the privacy agreement dialog view and routes confirm-button clicks to an
 * OnViewsClickListener. inflateView inflates the layout, finds the views, adopts the Context as
 * the listener when it implements the interface, and attaches a new DoubleClickProtector.
 * setListener binds the confirm click, and each click reaches the listener only if isClickAllowed
 * accepts the view id.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class DialogPrivacyAgreementViewHolder extends BaseViewHolder {

	public OnViewsClickListener listener;
	public Button confirmButton;

	/**
	 * When the base holder rejects the click for this id, the click is dropped without calling the
	 * listener.
	 */
	private void onButtonClick(View view){
		if(isClickAllowed(view.getId())) {
			listener.onViewClicked(view);
		}
	}

	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		TextView tvRefuse = (TextView) rootView.findViewById(R.id.refuse);
		confirmButton = (Button) rootView.findViewById(R.id.confirm);
		ImageView ivGuide = (ImageView) rootView.findViewById(R.id.ivGuide);
		TextView message = (TextView) rootView.findViewById(R.id.message);
		TextView welcomeText = (TextView) rootView.findViewById(R.id.welcome_text);
		ImageView ivIcon = (ImageView) rootView.findViewById(R.id.app_icon);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_privacy_agreement, viewGroup, attachToRoot);
		setRootView(rootView);
		if(context instanceof OnViewsClickListener){
			setListener((OnViewsClickListener) context);
		}
		setClickProtect(new DoubleClickProtector());
		return rootView;
	}

	/**
	 * Needs confirmButton, so it must run after setRootView; with no listener it attaches nothing.
	 */
	public void bindConfirmClick(){
		if(listener == null)
			return;
		confirmButton.setOnClickListener(view -> {
			onButtonClick(view);
		});
	}

	public void setListener(OnViewsClickListener listener) {
		// The comparison is by reference, so passing the same listener again does not rebind the
		// click.
		if (this.listener != listener) {
			this.listener = listener;
			bindConfirmClick();
		}
	}

	public interface OnViewsClickListener {
		void onViewClicked(View view);
	}
}
