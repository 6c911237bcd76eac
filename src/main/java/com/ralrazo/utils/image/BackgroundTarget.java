/*
 * A Glide CustomViewTarget that puts the loaded Drawable on the view's background rather than into
 * an ImageView.
 */
package com.ralrazo.utils.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 把图片设为 View 的背景
 */
public class BackgroundTarget extends CustomViewTarget<View, Drawable> {

    public BackgroundTarget(@NonNull View view) {
        super(view);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        view.setBackground(resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // With no error drawable the current background stays as it was.
        if (errorDrawable != null) {
            view.setBackground(errorDrawable);
        }
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        // Placeholder may be null, which removes the background when the request is cleared.
        view.setBackground(placeholder);
    }
}
