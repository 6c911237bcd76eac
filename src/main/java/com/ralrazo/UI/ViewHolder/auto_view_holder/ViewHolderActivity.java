/*
 * Stores a typed view holder and makes the view its createView builds from this activity the
 * screen content.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.scenelib.activity.BaseActivity;

public class ViewHolderActivity<T extends BaseViewHolder> extends BaseActivity {
    public T viewHolder;

    public void setViewHolder(T viewHolder) {
        this.viewHolder = viewHolder;
        setContentView(viewHolder.createView(this));
    }
}
