/*
 * Inflates item_detail_life_indice and looks up its icon and its name and description views, which
 * are MarqueeTextView widgets.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.Widget.MarqueeTextView;

public class ItemDetailLifeIndiceViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup viewGroup) {
        super.setRootView(viewGroup);
        // These casts pass only if the layout declares tvName and tvDesc as
        // com.ralrazo.Widget.MarqueeTextView or a subclass; a plain TextView there throws
        // ClassCastException.
        MarqueeTextView nameView = (MarqueeTextView) viewGroup.findViewById(R.id.tvName);
        MarqueeTextView descView = (MarqueeTextView) viewGroup.findViewById(R.id.tvDesc);
        ImageView iconView = (ImageView) viewGroup.findViewById(R.id.ivIcon);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        // With attachToRoot true, inflate returns viewGroup rather than the item, so the lookups
        // then run over the whole parent.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_detail_life_indice, viewGroup, attachToRoot);
        this.rootView = (ViewGroup) inflate;
        setRootView(this.rootView);
        setClickProtect(new DoubleClickProtector());
        return this.rootView;
    }
}
