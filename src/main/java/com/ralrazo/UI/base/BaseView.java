package com.ralrazo.UI.base;

/**
 * Implemented by screens driven by a presenter of type T, which registers itself here.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
