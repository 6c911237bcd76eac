/*
 * Inflates the app_info_item layout and forwards clicks on its state Button to an
 * OnViewsClickListener once the base class's isClickAllowed accepts the button's id. The name,
 * version and icon views go only into locals, so stateButton is the one view kept. inflateView
 * fills that field before setListener, so bindClickListeners finds the button.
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

public class AppInfoItemViewHolder extends BaseViewHolder {

    public interface OnViewsClickListener {
        void onStateClick(View v);

    }

    public Button stateButton; /* R.id.app_state */

    public OnViewsClickListener listener;

    /**
     * Runs on each tap of stateButton; a click that isClickAllowed rejects never reaches the
     * listener.
     */
    private void onStateClicked(View v) { /* R.id.app_state */
        if (isClickAllowed(v.getId())) {
            listener.onStateClick(v);
        }
    }

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        stateButton = (Button) rootView.findViewById(R.id.app_state);
        TextView appVersion = (TextView) rootView.findViewById(R.id.app_version);
        TextView appName = (TextView) rootView.findViewById(R.id.app_name);
        ImageView appIcon = (ImageView) rootView.findViewById(R.id.app_icon);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.app_info_item, root, attachToRoot);
        setRootView(rootView);
        if (context instanceof OnViewsClickListener) {
            setListener((OnViewsClickListener) context);
        }
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }

    /**
     * Needs setRootView to have run first; the lambda reads listener when clicked, not when bound.
     */
    public void bindClickListeners() {
        if (listener == null) return;
        stateButton.setOnClickListener((v)-> onStateClicked(v));
    }

    /**
     * The same listener passed again skips rebinding; null clears the field without touching the
     * button's handler.
     */
    public void setListener(OnViewsClickListener listener) {
        if (this.listener != listener) {
            this.listener = listener;
            bindClickListeners();
        }
    }
}
