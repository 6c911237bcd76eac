/*
 * Base activity for the view side of a view/presenter pair. setPresenter stores the presenter and
 * subscribes it to this activity's lifecycle, and onDestroy unsubscribes it after the superclass
 * teardown.
 */
package com.peltaren.calendar.base;

import android.app.Activity;

import com.jalveDex.base.UICommonBaseActivity;

public abstract class AbstractActivity<T extends BasePresenter> extends UICommonBaseActivity implements BaseView<T> {
    public T presenter;

    public AbstractActivity() {
    }

    public AbstractActivity(String name) {
        super(name);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public T getPresenter() {
        return presenter;
    }

    /**
     * A null presenter is stored but not registered as an observer.
     */
    @Override
    public void setPresenter(T presenter) {
        this.presenter = presenter;
        if (presenter != null) {
            this.getLifecycle().addObserver(presenter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.getLifecycle().removeObserver(this.presenter);
        }
    }
}
