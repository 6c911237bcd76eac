/*
 * Inflates item_aqi_days and looks up its AQI, date and day text views; inflateView must run
 * first, since it creates the tree that setRootView searches.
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

public class ItemAqiDaysViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup viewGroup) {
        super.setRootView(viewGroup);
        TextView aqiView = (TextView) viewGroup.findViewById(R.id.tvAqi);
        TextView dateView = (TextView) viewGroup.findViewById(R.id.tvDate);
        TextView dayView = (TextView) viewGroup.findViewById(R.id.tvDay);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        // The result is cast to ViewGroup, so with attachToRoot false the layout's top element
        // must be a ViewGroup or the cast throws ClassCastException.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_aqi_days, viewGroup, attachToRoot);
        this.rootView = (ViewGroup) inflate;
        setRootView(this.rootView);
        setClickProtect(new DoubleClickProtector());
        return this.rootView;
    }
}
