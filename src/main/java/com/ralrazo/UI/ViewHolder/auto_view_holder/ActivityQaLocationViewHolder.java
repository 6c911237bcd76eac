/*
 * Inflates the QA location layout and exposes its list view. inflateView looks it up via
 * setRootView and attaches a DoubleClickProtector, with no click handlers bound.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class ActivityQaLocationViewHolder extends BaseViewHolder {

    public ListView locationList;

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);

        // Looked up by the list id; it is null if the layout lacks that id.
        locationList = rootView.findViewById(R.id.list);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attach) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_qa_location, root, attach);
        ViewGroup self = (ViewGroup) view;
        setRootView(self);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
