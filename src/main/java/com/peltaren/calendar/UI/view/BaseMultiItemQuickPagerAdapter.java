/*
 * Lets one pager hold pages of several kinds. Each item's type picks the holder class to create
 * and is passed to convert when the page is bound.
 */
package com.peltaren.calendar.UI.view;

import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class BaseMultiItemQuickPagerAdapter<DATA extends MultiItemEntity, VIEW_HOLDER extends BaseViewHolder>
        extends BaseQuickPagerAdapter<DATA, VIEW_HOLDER> {
    /**
     * Maps item type to holder class. Each class needs a public no-argument constructor, because
     * holders are built with newInstance.
     */
    public final SparseArray<Class<? extends VIEW_HOLDER>> holderClasses = new SparseArray<>();

    public abstract void convert(VIEW_HOLDER helper, int position, int itemViewType);

    @Override
    public final void bindViewHolder(VIEW_HOLDER holder, int position) {
        convert(holder, position, getItemType(position));
    }

    @Override
    public final VIEW_HOLDER createViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Here viewType is the page position forwarded by createView, so it is first mapped to
        // that item's type.
        Class<? extends VIEW_HOLDER> holderClass = holderClasses.get(getItemType(viewType), null);
        if (null != holderClass) {
            try {
                return holderClass.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public final int getItemType(int position) {
        final MultiItemEntity item = data.get(position);
        if (null != item) {
            return item.getItemType();
        }
        return -255;
    }
}
