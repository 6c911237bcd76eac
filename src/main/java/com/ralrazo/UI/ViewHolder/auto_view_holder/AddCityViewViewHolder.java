/*
 * Inflates the add_city_view layout and keeps its lists, search field, back button and title bar
 * in public fields. It forwards back and search-field clicks to an OnViewsClickListener.
 * inflateView inflates the layout, fills the fields through setRootView, and then calls
 * setListener when the Context implements the interface, so the views exist before
 * bindClickListeners touches them.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class AddCityViewViewHolder extends BaseViewHolder {

    public interface OnViewsClickListener {
        void onBackClick(View v);

        void onSearchClick(View v);

    }

    public ExpandableListView listView; /* R.id.list_view */
    public ListView citySearchList; /* R.id.city_search_list */
    public EditText searchEdit; /* R.id.search_edit */
    public ImageView backButton; /* R.id.back */
    public FrameLayout titleBar; /* R.id.title_bar */

    public OnViewsClickListener listener;

    /**
     * Both wrappers pass the clicked view's id to the base class's isClickAllowed and drop the
     * click when it returns false.
     */
    private void onBackClicked(View v) { /* R.id.back */
        if (isClickAllowed(v.getId())) {
            listener.onBackClick(v);
        }
    }

    private void onSearchClicked(View v) { /* R.id.search_edit */
        if (isClickAllowed(v.getId())) {
            listener.onSearchClick(v);
        }
    }

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        listView = (ExpandableListView) rootView.findViewById(R.id.list_view);
        citySearchList = (ListView) rootView.findViewById(R.id.city_search_list);
        searchEdit = (EditText) rootView.findViewById(R.id.search_edit);
        backButton = (ImageView) rootView.findViewById(R.id.back);
        titleBar = (FrameLayout) rootView.findViewById(R.id.title_bar);
    }

    /**
     * With attachToRoot true and a non-null root, LayoutInflater.inflate returns root itself, so
     * rootView becomes that parent and the lookups search all of it.
     */
    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.add_city_view, root, attachToRoot);
        setRootView(rootView);
        if (context instanceof OnViewsClickListener) {
            setListener((OnViewsClickListener) context);
        }
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }

    /**
     * Needs setRootView to have run first, since it dereferences backButton and searchEdit; the
     * lambdas read the listener field when a click happens, not when they are bound.
     */
    public void bindClickListeners() {
        if (listener == null) return;
        backButton.setOnClickListener((v)-> onBackClicked(v));
        searchEdit.setOnClickListener((v)-> onSearchClicked(v));
    }

    /**
     * Identity check, so passing the same listener twice binds once; passing null clears the field
     * and leaves the views' existing click handlers in place.
     */
    public void setListener(OnViewsClickListener listener) {
        if (this.listener != listener) {
            this.listener = listener;
            bindClickListeners();
        }
    }
}
