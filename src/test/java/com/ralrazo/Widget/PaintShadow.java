/*
 * Replaces getTextBounds with a box that grows with the text size and the character count. The box
 * rises 0.75 of the size above the baseline and is 0.55 of the size wide per character. For
 * example, size 20 and three characters give left 0, top -15, right 33 and bottom 0.
 */
package com.ralrazo.Widget;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * The host's Paint.getTextBounds in Robolectric's legacy graphics (the mode that runs on every
 * host): a device's bounds grow with the text size, while the legacy host gives an empty box, and
 * the 4x3 widget's dial sizes its numbers by growing the text until it fills a node.
 */
@Implements(Paint.class)
public class PaintShadow extends ShadowPaint {

    @Implementation
    protected void getTextBounds(String text, int start, int end, Rect bounds) {
        bounds.set(0, -Math.round(getTextSize() * 0.75f), Math.round(getTextSize() * 0.55f * (end - start)), 0);
    }
}
