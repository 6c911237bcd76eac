/*
 * Inflates item_detail_feels_grid_item, passes the root to the base class, then looks up its title
 * and text views.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class ItemDetailFeelsGridItemViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup viewGroup) {
        super.setRootView(viewGroup);
        TextView titleView = (TextView) viewGroup.findViewById(R.id.title);
        TextView textView = (TextView) viewGroup.findViewById(R.id.text);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        View inflated = LayoutInflater.from(context).inflate(R.layout.item_detail_feels_grid_item, viewGroup, attachToRoot);
        this.rootView = (ViewGroup) inflated;
        // setRootView runs only after rootView is assigned, and setClickProtect runs after both,
        // so every inflateView call passes a new DoubleClickProtector to setClickProtect.
        setRootView(this.rootView);
        setClickProtect(new DoubleClickProtector());
        return this.rootView;
    }
}
