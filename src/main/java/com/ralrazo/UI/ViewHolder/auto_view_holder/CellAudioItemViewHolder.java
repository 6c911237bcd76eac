/*
 * Inflates the cell_audio_item layout and caches its source, include-count, play-count, title,
 * play-icon and cover views in public fields. inflateView looks them up through setRootView, then
 * installs a DoubleClickProtector; no click listeners are attached, so the caller fills and wires
 * these fields.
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

public class CellAudioItemViewHolder extends BaseViewHolder {

    public TextView contentSourceText; /* R.id.tv_contentSource */
    public TextView includeCountText; /* R.id.tv_includeCount */
    public TextView playCountText; /* R.id.tv_playCount */
    public ImageView playIcon; /* R.id.iv_play_icon */
    public TextView titleText; /* R.id.tv_title */
    public ImageView coverImage; /* R.id.iv_cover */

    /**
     * The fields stay null until this runs, and each one is also null when its id is absent, since
     * findViewById returns null when nothing matches.
     */
    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        contentSourceText = (TextView) rootView.findViewById(R.id.tv_contentSource);
        includeCountText = (TextView) rootView.findViewById(R.id.tv_includeCount);
        playCountText = (TextView) rootView.findViewById(R.id.tv_playCount);
        playIcon = (ImageView) rootView.findViewById(R.id.iv_play_icon);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_cover);
    }

    /**
     * The cast to ViewGroup needs the layout's top element to be a ViewGroup; with attachToRoot
     * true and a non-null root, inflate returns root itself.
     */
    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.cell_audio_item, root, attachToRoot);
        setRootView(rootView);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
