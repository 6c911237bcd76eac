/*
 * Wraps an item View as a com.chad.library adapter holder and carries a typed project view holder
 * in viewHolder, which stays null until a caller sets it.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.view.View;

import com.ralrazo.UI.ViewHolder.BaseViewHolder;

public class BaseQuickAutoViewHolder<VIEW_HOLDER extends BaseViewHolder>
        extends com.chad.library.adapter.base.BaseViewHolder {

    public VIEW_HOLDER viewHolder;

    public BaseQuickAutoViewHolder(View itemView) {
        super(itemView);
    }
}
