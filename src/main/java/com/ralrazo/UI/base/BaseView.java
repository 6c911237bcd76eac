package com.ralrazo.UI.base;

/**
 * Implemented by screens that render one loaded value of type T.
 */
public interface BaseView<T> {
    void showData(T data);
}
