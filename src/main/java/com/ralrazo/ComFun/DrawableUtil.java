/*
 * Starts or stops a drawable's frame animation when it is an AnimationDrawable, and ignores null
 * and every other drawable type.
 */
package com.ralrazo.ComFun;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtil {

    public static void startAnimation(Drawable draw) {
        if (draw != null && draw instanceof AnimationDrawable) {
            ((AnimationDrawable) draw).start();
        }
    }

    public static void stopAnimation(Drawable draw) {
        if (draw != null && draw instanceof AnimationDrawable) {
            ((AnimationDrawable) draw).stop();
        }
    }
}
