// Stand-in for the BaseQuickAdapter library (com.chad.library): adapter of section headers and typed items.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.SectionMultiEntity;

import java.util.List;

public abstract class BaseSectionMultiItemQuickAdapter<T extends SectionMultiEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    public static final int SECTION_HEADER_VIEW = 0x00000444;
    private final SparseIntArray layouts = new SparseIntArray();
    protected int mSectionHeadResId;

    public BaseSectionMultiItemQuickAdapter(int sectionHeadResId, List<T> data) {
        super(data);
        mSectionHeadResId = sectionHeadResId;
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    protected abstract void convertHead(K helper, T item);

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item.isHeader ? SECTION_HEADER_VIEW : item.getItemType();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == SECTION_HEADER_VIEW ? mSectionHeadResId : layouts.get(viewType);
        return createBaseViewHolder(mLayoutInflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // The library also sets full span on section header rows in a StaggeredGridLayoutManager;
        // here a header takes one column like any item.
        if (holder.getItemViewType() == SECTION_HEADER_VIEW) {
            holder.adapter = this;
            convertHead(holder, getItem(position - getHeaderLayoutCount()));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
