/*
 * Contract a presenter uses to reach its view's Activity and attach itself.
 */
package com.peltaren.calendar.base;

import android.app.Activity;

public interface BaseView<T> {
    Activity getActivity();
    void setPresenter(T presenter);
}
