/*
 * Lets a BaseQuickAdapter build each row from a BaseViewHolder subclass chosen by view type,
 * wrapping the holder's root view in a BaseQuickAutoViewHolder.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.view.ViewGroup;

import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class ViewHolderAdapter<ITEM, VIEW_HOLDER extends BaseViewHolder> extends BaseQuickAdapter<ITEM, BaseQuickAutoViewHolder<VIEW_HOLDER>> {
    public ViewHolderAdapter() {
        super(null);
    }

    public abstract VIEW_HOLDER createViewHolder(int i);

    @Override
    public BaseQuickAutoViewHolder<VIEW_HOLDER> onCreateDefViewHolder(ViewGroup parent, int viewType) {
        VIEW_HOLDER holder = createViewHolder(viewType);
        holder.createRootView(parent, false);
        BaseQuickAutoViewHolder<VIEW_HOLDER> vh = new BaseQuickAutoViewHolder<>(holder.rootView);
        // Keeps the typed holder on the wrapper so binding code can read its bound view fields.
        vh.viewHolder = holder;
        return vh;
    }
}
