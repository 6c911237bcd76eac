/*
 * Inflates the cell_audio_item_ad_hide layout, hands its root to the base class and installs a
 * DoubleClickProtector; it looks up no views and binds no listeners.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class CellAudioItemAdHideViewHolder extends BaseViewHolder {

    /**
     * Overrides only to call the base implementation, so it behaves exactly like the inherited
     * setRootView.
     */
    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.cell_audio_item_ad_hide, root, attachToRoot);
        setRootView(rootView);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
