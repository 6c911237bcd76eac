/*
 * Inflates the audio list layout and exposes its fragment container and title bar. No click
 * routing is set up here. inflateView only looks up the two views and attaches a
 * DoubleClickProtector, which stays disabled until enableClickProtect is called.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.peltaren.calendar.UI.view.CommonTitleView;

public class ActivityAudioListViewHolder extends BaseViewHolder {

    public FrameLayout fragmentContainer;
    public CommonTitleView titleBar;

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        // Both are looked up in the root passed in, so they refer to whatever view was last given
        // to setRootView.
        fragmentContainer = rootView.findViewById(R.id.fragment_container);
        titleBar = rootView.findViewById(R.id.title_bar);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attach) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_audio_list, root, attach);
        ViewGroup self = (ViewGroup) view;
        setRootView(self);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
