/*
 * Generic list adapter base that keeps its own copy of the items and inflates one layout resource
 * per row. It hands each row's EasyViewHolder and the item at that position to the subclass's
 * bindView. getView reuses a recycled row when it is given one; otherwise createView builds a row,
 * and the row's holder is stored as its tag.
 */
package com.ralrazo.UI.huangli.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.combase.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class EasyBaseAdapter<T> extends MyBaseAdapter {

  /**
   * Layout inflated for every row; it stays 0 unless the two-argument constructor is used.
   */
  public int mResourceId;
  public List<T> mData = new ArrayList<T>();
  public LayoutInflater mInflater;

  public EasyBaseAdapter(List<T> list) {
    super();
    setData(list);
  }

  public EasyBaseAdapter(List<T> list, int resId) {
    this(list);
    mResourceId = resId;
  }

  /**
   * Copies the items into mData rather than keeping the caller's list, so later changes to that
   * list are not seen; null leaves the adapter empty.
   */
  public void setData(List<T> list) {
    mData.clear();
    if (list != null)
      mData.addAll(list);
    notifyDataSetChanged();
  }

  public List<T> getData() {
    return mData;
  }


  @Override
  public int getCount() {
    return mData.size();
  }

  @Override
  public T getItem(int position) {
    return mData.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Inflates without a parent and creates the inflater lazily from the first parent's context.
   * Building the EasyViewHolder tags the view with it, which is what getView reads back.
   */
  public View createView(int position, ViewGroup parent) {
    if (mInflater == null)
      mInflater = LayoutInflater.from(parent.getContext());
    View convertView = mInflater.inflate(mResourceId, null);
    new EasyViewHolder(convertView);
    return convertView;
  }

  public abstract void bindView(EasyViewHolder holder, int position, T object);

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = createView(position, parent);
    }
    EasyViewHolder holder = (EasyViewHolder) convertView.getTag();
    bindView(holder, position, mData.get(position));
    return convertView;
  }

}
