/*
 * Callbacks for adapter data changes: item ranges inserted or removed, single items changed or
 * removed, or everything changed.
 */
package com.ralrazo.UI.news.adpter;

public interface AdapterObserable {
    public void onItemRangeInserted(int positionStart, int itemCount);

    public void onItemRangeRemoved(int positionStart, int itemCount);

    public void onDataChanged();

    public void onItemChanged(int position);

    public void onItemRemoved(int position);

}
