/*
 * Inflates weather_card_14 and looks up its divider line and cell container while binding the
 * root; inflateView stores the root, binds it, then installs a DoubleClickProtector.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class WeatherCard14ViewHolder extends BaseViewHolder{
	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		rootView.findViewById(R.id.ic_weather_item_line);
		FrameLayout cell_container=(FrameLayout)rootView.findViewById(R.id.cell_container);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
		// The returned view must be a ViewGroup; with attachToRoot true it is root itself, not the
		// card.
		ViewGroup ret = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.weather_card_14, root,attachToRoot);
		this.rootView = ret;
		setRootView(ret);
    	setClickProtect(new DoubleClickProtector());
    	return ret;
    }
}
