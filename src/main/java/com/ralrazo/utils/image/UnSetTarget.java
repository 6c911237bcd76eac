/*
 * Glide target that accepts a loaded drawable and discards it, for loads whose result is shown
 * nowhere.
 */
package com.ralrazo.utils.image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class UnSetTarget extends SimpleTarget<Drawable> {
    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

    }
}
