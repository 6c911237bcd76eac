package com.peltaren.calendar.base;

import android.arch.lifecycle.LifecycleObserver;

/**
 * Presenter基类。AbstractActivity把它加入页面的Lifecycle，实现类可用@OnLifecycleEvent接收页面生命周期
 */
public interface BasePresenter extends LifecycleObserver {
}
