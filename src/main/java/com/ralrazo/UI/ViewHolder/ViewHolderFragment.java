/*
 * Fragment whose view comes from a BaseViewHolder supplied at construction. onCreateView inflates
 * the holder against the container the first time, calls onViewHolderCreated, and on later calls
 * returns the same root. lazyLoad from LazyFragment is forwarded to onLazyLoad.
 */
package com.ralrazo.UI.ViewHolder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.LazyFragment;

/**
 * 以 {@link BaseViewHolder} 承载视图的 Fragment，视图在首次 onCreateView 时创建
 *
 * @param <T> ViewHolder 类型
 */
public abstract class ViewHolderFragment<T extends BaseViewHolder> extends LazyFragment {

    public final T viewHolder;

    /**
     * 将你的ViewHolder传入这里
     */
    public ViewHolderFragment(@NonNull T viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void lazyLoad() {
        onLazyLoad();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The holder outlives the fragment's view, so a recreated view reuses the existing root
        // and onViewHolderCreated is not called again.
        if (viewHolder.rootView == null) {
            // attach is false because the fragment framework adds the returned view to the
            // container itself.
            this.viewHolder.createRootView(container, false);
            onViewHolderCreated(this.viewHolder);
        }
        return viewHolder.rootView;
    }


    /**
     * 在Fragment#onCreateView内部调用，视图首次创建后执行
     *
     * @param viewHolder 已创建视图的 {@link BaseViewHolder}
     */
    public abstract void onViewHolderCreated(T viewHolder);

    /**
     * 子类实现的lazyLoad
     */
    public abstract void onLazyLoad();
}
