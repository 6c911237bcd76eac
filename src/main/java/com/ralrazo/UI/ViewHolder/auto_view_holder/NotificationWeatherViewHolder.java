/*
 * Builds the holder for the notification_weather layout: inflateView inflates it, hands the root
 * to setRootView for view lookups, then installs a DoubleClickProtector. No fields or click
 * callbacks are declared, so callers reach the content only through rootView.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class NotificationWeatherViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        TextView tv_hint = (TextView) rootView.findViewById(R.id.tv_hint);
        TextView tv_day_weather = (TextView) rootView.findViewById(R.id.tv_day_weather);
        ImageView iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
        ImageView iv_app_icon = (ImageView) rootView.findViewById(R.id.iv_app_icon);
        LinearLayout ll_curr = (LinearLayout) rootView.findViewById(R.id.ll_curr);
        RelativeLayout remote_contain = (RelativeLayout) rootView.findViewById(R.id.remote_contain);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup parent, boolean attachToRoot) {
        // When attachToRoot is true and parent is non-null, LayoutInflater returns parent rather
        // than the layout root, so rootView then refers to the parent.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.notification_weather, parent, attachToRoot);
        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
