/*
 * Inflates the audio_xmly_recommend_item layout and caches its title, tag, play, title-tag and
 * cover views in public fields. inflateView fills them through setRootView and then installs a
 * DoubleClickProtector; this class attaches no click listeners.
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

public class AudioXmlyRecommendItemViewHolder extends BaseViewHolder {

    public TextView itemTitleText; /* R.id.item_title */
    public TextView itemTagText; /* R.id.audio_item_tag */
    /**
     * playText is a TextView, not a Button, and gets no handler in this class.
     */
    public TextView playText; /* R.id.play_audio */
    public TextView titleTagText; /* R.id.title_tag_name */
    public ImageView coverImage; /* R.id.audio_cover_img */

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        itemTitleText = (TextView) rootView.findViewById(R.id.item_title);
        itemTagText = (TextView) rootView.findViewById(R.id.audio_item_tag);
        playText = (TextView) rootView.findViewById(R.id.play_audio);
        titleTagText = (TextView) rootView.findViewById(R.id.title_tag_name);
        // The guideLine lookup's result is discarded, so that view has no field.
        rootView.findViewById(R.id.guideLine);
        coverImage = (ImageView) rootView.findViewById(R.id.audio_cover_img);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.audio_xmly_recommend_item, root, attachToRoot);
        setRootView(rootView);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
