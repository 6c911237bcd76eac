/*
 * Extends the shared redraw information with the path of an image.
 */
package com.ralrazo.Widget.skin;

/**
 * 描述：重绘图片用到的信息
 */
public class DrawImageInfo extends DrawInfoBase {
    public String imagePath;
}
