/*
 * Binds one page of the weather detail pager from weather_detail_pager: a content container plus
 * loading, failed and reload layouts that callers show or hide. inflateView stores the inflated
 * root, binds it through setRootView, and then installs a DoubleClickProtector.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class WeatherDetailPagerViewHolder extends BaseViewHolder {
    public RelativeLayout reloadLayout;
    public RelativeLayout containerLayout;
    public LinearLayout failedLayout;
    public ImageView loadingIcon;
    public LinearLayout loadingLayout;

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        reloadLayout = (RelativeLayout) rootView.findViewById(R.id.layoutReload);
        failedLayout = (LinearLayout) rootView.findViewById(R.id.failed_layout);
        loadingIcon = (ImageView) rootView.findViewById(R.id.iv_loading);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        // containerLayout is bound as a RelativeLayout while the weather_detail view is cast to
        // FrameLayout; the layout must match these types or binding throws ClassCastException.
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.container_layout);
        FrameLayout detailLayout = (FrameLayout) rootView.findViewById(R.id.weather_detail);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        ViewGroup ret = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.weather_detail_pager, root, attachToRoot);
        rootView = ret;
        setRootView(ret);
        setClickProtect(new DoubleClickProtector());
        return ret;
    }
}
