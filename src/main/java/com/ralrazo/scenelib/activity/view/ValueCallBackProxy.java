/*
 * Adapter whose onReceiveValue forwards the value to onAction, which does nothing unless a
 * subclass overrides it.
 */
package com.ralrazo.scenelib.activity.view;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * 同时用于系统内核和 X5 内核的 js 执行结果回调，结果交给 onAction
 */
public class ValueCallBackProxy<T> implements ValueCallback<T> {

    @Override
    public void onReceiveValue(T value) {
        onAction(value);
    }

    public void onAction(T value) {
    }
}
