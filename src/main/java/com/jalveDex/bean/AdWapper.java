/*
 * Carries one native ad item as an untyped Object, fixed at construction and with no setter.
 */
package com.jalveDex.bean;

/**
 * ui库不依赖广告sdk，广告条目以Object保存，由宿主层转换回原类型
 */
public class AdWapper {
    private Object nativeAdItem;

    public AdWapper(Object nativeAdItem) {
        this.nativeAdItem = nativeAdItem;
    }

    public Object getNativeAdItem() {
        return nativeAdItem;
    }
}
