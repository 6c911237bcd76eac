/*
 * Holds the views of the app info list screen and routes the back button's clicks. inflateView
 * inflates the layout and looks up the views. It adopts the context as OnViewsClickListener when
 * the context implements it, and installs a DoubleClickProtector. A back click reaches the
 * listener only when isClickAllowed passes for its id.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class ActivityAppInfoListViewHolder extends BaseViewHolder {

    public TextView backButton;

    public interface OnViewsClickListener {
        void onClick_btn_back(View view);
    }

    public OnViewsClickListener viewsClickListener;

    /**
     * Only backButton is kept in a field; the other lookups stay local to this method, so callers
     * reach those views through rootView.
     */
    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);

        RecyclerView appListContainer = rootView.findViewById(R.id.app_list_container);
        TextView title = rootView.findViewById(R.id.tvTitle);
        backButton = rootView.findViewById(R.id.btn_back);
        FrameLayout titleLayout = rootView.findViewById(R.id.title_layout);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attach) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_app_info_list, root, attach);
        ViewGroup self = (ViewGroup) view;
        // Runs before setViewsClickListener so that bindClickListeners finds backButton already
        // set.
        setRootView(self);
        if (context instanceof OnViewsClickListener) {
            setViewsClickListener((OnViewsClickListener) context);
        }
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }

    public void bindClickListeners() {
        if (viewsClickListener == null) {
            return;
        }

        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        // A click the protector refuses is dropped with no callback.
        if (isClickAllowed(view.getId())) {
            viewsClickListener.onClick_btn_back(view);
        }
    }

    public void setViewsClickListener(OnViewsClickListener viewsClickListener) {
        // Binding is redone only for a different listener; a null listener binds nothing.
        if (this.viewsClickListener != viewsClickListener) {
            this.viewsClickListener = viewsClickListener;
            bindClickListeners();
        }
    }
}
