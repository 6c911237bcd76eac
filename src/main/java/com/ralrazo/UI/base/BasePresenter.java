/*
 * Single-method contract for presenters; callers begin their work by calling start.
 */
package com.ralrazo.UI.base;

/**
 * Presenter基类，start() 开始执行逻辑
 */
public interface BasePresenter {
    void start();
}
