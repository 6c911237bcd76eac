/*
 * Inflates an ad list item with a creative button and forwards button clicks to an
 * OnViewsClickListener. inflateView binds the views, then adopts the context as the listener when
 * it implements the interface. setClickListener stores the listener and attaches a handler to
 * creativeButton, and clicks reach the listener only when isClickAllowed approves the button's id.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class ListitemAdTitleCreativeBtnLayoutViewHolder extends BaseViewHolder {
    /**
     * This is null until setRootView runs, and bindClickListener dereferences it, so a listener
     * can be set only after the views are bound.
     */
    public Button creativeButton;
    public OnViewsClickListener clickListener;

    public interface OnViewsClickListener {
        void onViewClick(View view);
    }

    private void dispatchClick(View view) {
        if (isClickAllowed(view.getId())) {
            this.clickListener.onViewClick(view);
        }
    }

    @Override
    public void setRootView(ViewGroup viewGroup) {
        super.setRootView(viewGroup);
        // No cast is written here: the generic findViewById infers Button from the field, and a
        // different widget class under this id throws ClassCastException.
        this.creativeButton = viewGroup.findViewById( R.id.btn_listitem_creative);
        RelativeLayout adButtonLayout = (RelativeLayout) viewGroup.findViewById(R.id.ad_btn_layout);
        TextView adTitleView = (TextView) viewGroup.findViewById(R.id.tv_listitem_ad_title);
        TextView adTextView = (TextView) viewGroup.findViewById(R.id.tv_listitem_ad_text);
        ImageView adTextLogoView = (ImageView) viewGroup.findViewById(R.id.tv_listitem_ad_text_logo);
        RelativeLayout adTitleLayout = (RelativeLayout) viewGroup.findViewById(R.id.ad_title_creative_btn_layout);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.listitem_ad_title_creative_btn_layout, viewGroup, attachToRoot);
        this.rootView = (ViewGroup) inflate;
        setRootView(this.rootView);
        // This runs after setRootView, so creativeButton has already been found when
        // setClickListener binds to it.
        if (context instanceof OnViewsClickListener) {
            setClickListener((OnViewsClickListener) context);
        }
        setClickProtect(new DoubleClickProtector());
        return this.rootView;
    }

    public void bindClickListener() {
        if (this.clickListener == null) {
            return;
        }

        this.creativeButton.setOnClickListener(view -> dispatchClick(view));
    }

    public void setClickListener(OnViewsClickListener onViewsClickListener) {
        // Passing the listener that is already set does nothing, so the button handler is not
        // bound again.
        if (this.clickListener != onViewsClickListener) {
            this.clickListener = onViewsClickListener;
            bindClickListener();
        }
    }
}
