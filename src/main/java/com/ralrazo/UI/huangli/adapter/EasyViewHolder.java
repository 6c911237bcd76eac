/*
 * Per-row holder that tags its view with itself, caches findViewById results by id, and keeps a
 * separate id-keyed slot for arbitrary objects.
 */
package com.ralrazo.UI.huangli.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class EasyViewHolder {
  public View itemView;
  public SparseArray<View> viewCache;
  public SparseArray<Object> objectCache;

  public EasyViewHolder(View convertView) {
    itemView = convertView;
    // The tag is how EasyBaseAdapter.getView finds this holder again for a recycled row.
    itemView.setTag(this);
    viewCache = new SparseArray<View>();
    objectCache = new SparseArray<Object>();
  }

  public View getItemView() {
    return itemView;
  }

  public Object getObject(int resId) {
    return objectCache.get(resId);
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T findView(int resId) {
    T t = (T) viewCache.get(resId);
    if (t == null) {
      t = (T) itemView.findViewById(resId);
      viewCache.put(resId, t);
    }
    return t;
  }

  public void setObject(int resId, Object obj) {
    objectCache.put(resId, obj);
  }

  /**
   * Does nothing when the id is not found in this row.
   */
  public void setText(int resId, CharSequence text) {
    TextView view = (TextView) findView(resId);
    if (view != null) {
      view.setText(text);
    }
  }
}
