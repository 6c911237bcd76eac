/*
 * Inflates the audio_xmly_recommend layout and exposes its RecyclerView, refresh icon, refresh
 * text, title and subtitle through public fields. inflateView registers the root through
 * setRootView, which performs the lookups, then installs a DoubleClickProtector. No adapter,
 * layout manager or click handler is set here, so the RecyclerView shows no items until a caller
 * supplies them.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class AudioXmlyRecommendViewHolder extends BaseViewHolder {

    /**
     * Null until setRootView runs, so it must be inflated before an adapter is attached.
     */
    public RecyclerView recommendRecyclerView; /* R.id.audio_recommend_recyclerview */
    /**
     * refreshIcon and refreshText are separate views, and neither gets a click handler in this
     * class.
     */
    public ImageView refreshIcon; /* R.id.refresh_icon */
    public TextView refreshText; /* R.id.refresh_text */
    public TextView subtitleText; /* R.id.subtitle */
    public TextView titleText; /* R.id.title */

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        recommendRecyclerView = (RecyclerView) rootView.findViewById(R.id.audio_recommend_recyclerview);
        refreshIcon = (ImageView) rootView.findViewById(R.id.refresh_icon);
        refreshText = (TextView) rootView.findViewById(R.id.refresh_text);
        subtitleText = (TextView) rootView.findViewById(R.id.subtitle);
        titleText = (TextView) rootView.findViewById(R.id.title);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.audio_xmly_recommend, root, attachToRoot);
        setRootView(rootView);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
