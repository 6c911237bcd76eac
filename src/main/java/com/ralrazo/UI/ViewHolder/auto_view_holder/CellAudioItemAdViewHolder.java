/*
 * Inflates the cell_audio_item_ad layout, registers its root through setRootView and installs a
 * DoubleClickProtector; the layoutAd FrameLayout goes only into a local, so no field refers to it.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class CellAudioItemAdViewHolder extends BaseViewHolder {

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        // The cast throws ClassCastException if layoutAd in this layout is not a FrameLayout.
        FrameLayout adContainer = (FrameLayout) rootView.findViewById(R.id.layoutAd);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.cell_audio_item_ad, root, attachToRoot);
        setRootView(rootView);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
