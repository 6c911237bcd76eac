/*
 * Inflates the almanac_event_card_moved_guide layout and exposes its background FrameLayout as
 * almanacEventCardGuideBg, while the guide ImageView stays in a local. inflateView registers the
 * root through setRootView, installs a DoubleClickProtector and binds no click listeners.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class AlmanacEventCardMovedGuideViewHolder extends BaseViewHolder {

    /**
     * Null until setRootView runs; inflateView calls it, so a holder used without inflateView must
     * call setRootView itself.
     */
    public FrameLayout almanacEventCardGuideBg; /* R.id.almanac_event_card_guide_bg */

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        ImageView eventCardMovedGuide = (ImageView) rootView.findViewById(R.id.event_card_moved_guide);
        almanacEventCardGuideBg = (FrameLayout) rootView.findViewById(R.id.almanac_event_card_guide_bg);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.almanac_event_card_moved_guide, root, attachToRoot);
        setRootView(rootView);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
