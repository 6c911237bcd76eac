/*
 * Holds image-loading resource ids: one placeholder id reachable through many alias setters and
 * getters, a separate error id, and two cache flags. An id of 0 means none, which hasPlaceholder
 * and hasError check.
 */
package com.ralrazo.utils.image;

/**
 * 图片加载选项：加载中(默认)图、失败图及缓存设置。默认图、加载图、占位图是同一张
 */
public class ImageOptions {
    private int placeholder;
    private int error;
    /**
     * Defaults: cacheable true, skipCache false.
     */
    private boolean cacheable = true;
    private boolean skipCache;

    /**
     * Returns this so calls can be chained; every alias setter below lands here.
     */
    public ImageOptions placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    public void setPlaceholder(int resId) {
        placeholder(resId);
    }

    public void setPlaceholderImage(int resId) {
        placeholder(resId);
    }

    public void setDefaultImage(int resId) {
        placeholder(resId);
    }

    public void setDefaultImageRes(int resId) {
        placeholder(resId);
    }

    public void setLoadingImage(int resId) {
        placeholder(resId);
    }

    /**
     * All has/get placeholder aliases read the same field, so they always agree.
     */
    public boolean hasPlaceholder() {
        return placeholder != 0;
    }

    public boolean hasDefaultImage() {
        return hasPlaceholder();
    }

    public boolean hasLoadingImage() {
        return hasPlaceholder();
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public int getDefaultImage() {
        return placeholder;
    }

    public int getLoadingImage() {
        return placeholder;
    }

    public int getLoadingImageRes() {
        return placeholder;
    }

    public void setErrorImage(int resId) {
        this.error = resId;
    }

    public boolean hasError() {
        return error != 0;
    }

    public int getError() {
        return error;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public boolean isSkipCache() {
        return skipCache;
    }
}
