/*
 * Holds a name plus the full and clipped rectangles used when redrawing an image.
 */
package com.ralrazo.Widget.skin;

import android.graphics.Rect;

/**
 * 描述：重绘图片用到的信息
 */
public class DrawInfoBase {
    public String name;
    /*整个图片显示的矩形大小*/
    public Rect bounds;
    /*需被替换图片的矩形窗口*/
    public Rect clipBounds;
}
