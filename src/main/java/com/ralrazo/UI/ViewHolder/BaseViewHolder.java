/*
 * Base for holders that inflate a layout, keep its root in rootView and optionally gate clicks
 * through a DoubleClickProtect. Subclasses implement inflateView. createView inflates with no
 * parent, and createRootView inflates against a container and stores the result. The click helpers
 * forward to the protector when one is set and otherwise allow every click.
 */
package com.ralrazo.UI.ViewHolder;

import android.content.Context;
import android.view.ViewGroup;

/**
 * ViewHolder 基类
 */
public abstract class BaseViewHolder {
    public ViewGroup rootView;

    public DoubleClickProtect clickProtect;


    public abstract ViewGroup inflateView(Context context, ViewGroup root, boolean attach);

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    /**
     * With root null and attach false, the layout's root view gets no layout params generated from
     * a parent.
     */
    public ViewGroup createView(Context context) {
        return inflateView(context, null, false);
    }

    /**
     * container must be non-null because its context is read. With attach true, LayoutInflater
     * returns the container itself rather than the inflated layout.
     */
    public ViewGroup createRootView(ViewGroup container, boolean attach) {
        this.rootView = inflateView(container.getContext(), container, attach);
        return rootView;
    }

    public void enableClickProtect() {
        if (clickProtect != null) {
            clickProtect.setEnabled(true);
        }
    }

    public boolean isClickAllowed(int viewId) {
        if (clickProtect != null) {
            return clickProtect.isClickAllowed(viewId);
        }
        return true;
    }

    public void resetClickProtect() {
        if (clickProtect != null) {
            clickProtect.reset();
        }
    }

    /**
     * 限定间隔内点击一个view{@link DoubleClickProtect}
     */
    public void setClickProtect(DoubleClickProtect clickProtect) {
        this.clickProtect = clickProtect;
    }
}
