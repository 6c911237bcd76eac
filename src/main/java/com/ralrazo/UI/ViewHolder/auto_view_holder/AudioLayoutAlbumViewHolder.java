/*
 * Inflates the audio_layout_album layout and keeps its current, sound-name and index TextViews in
 * public fields for the caller to fill. inflateView stores the root through setRootView, which
 * fills the fields, then installs a DoubleClickProtector without binding any listeners.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class AudioLayoutAlbumViewHolder extends BaseViewHolder {

    public TextView currentText; /* R.id.tvCurrent */
    public TextView soundNameText; /* R.id.tvSoundName */
    public TextView indexText; /* R.id.tvIndex */

    /**
     * Each field is null if the layout lacks that id, since findViewById returns null when nothing
     * matches.
     */
    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        currentText = (TextView) rootView.findViewById(R.id.tvCurrent);
        soundNameText = (TextView) rootView.findViewById(R.id.tvSoundName);
        indexText = (TextView) rootView.findViewById(R.id.tvIndex);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.audio_layout_album, root, attachToRoot);
        setRootView(rootView);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
