/*
 * Base presenter that wires itself to its view: the constructor calls view.setPresenter(this), so
 * the view must be non-null, and getActivity returns null once view is cleared.
 */
package com.peltaren.calendar.base;

import android.app.Activity;

public abstract class AbstractPresenter<V extends BaseView> implements BasePresenter {
    public V view;

    public AbstractPresenter(final V view) {
        this.view = view;
        view.setPresenter(this);
    }

    public V getView() {
        return this.view;
    }

    public Activity getActivity() {
        V view = this.view;
        if (view != null) {
            return view.getActivity();
        }
        return null;
    }
}
