/*
 * Inflates the app_upgrade_item layout, registers its root with the base class and installs a
 * DoubleClickProtector. The app name and icon views go only into locals, so the holder keeps no
 * widget fields and binds no clicks.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class AppUpgradeItemViewHolder extends BaseViewHolder {

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        TextView appName = (TextView) rootView.findViewById(R.id.app_name);
        ImageView appIcon = (ImageView) rootView.findViewById(R.id.app_icon);
    }

    /**
     * The cast to ViewGroup needs the layout's top element to be a ViewGroup, or root to be
     * returned when it is attached.
     */
    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.app_upgrade_item, root, attachToRoot);
        setRootView(rootView);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
