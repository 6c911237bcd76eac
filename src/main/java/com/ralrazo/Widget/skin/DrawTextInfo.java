/*
 * Settings for one text item drawn on a skinned widget, filled in from a skin.xml text node by
 * WidgetSkinConfig.
 */
package com.ralrazo.Widget.skin;

/**
 * 描述：重绘文字用到的信息。x 为对齐点，y 为基线
 */
public class DrawTextInfo extends DrawInfoBase {
    //文字内容，可含 $nd_xxx 占位符
    public String content;
    //left、right，其他为居中
    public String align = "center";
    public int x;
    public int y;
    public float textSize;
    //0 表示沿用上一项的颜色
    public int color;
    //最多显示的字数，0 不限
    public int maxLength;
    /**
     * True only when the node has a shadowColor attribute, even if that value fails to parse.
     */
    public boolean hasShadow;
    public int shadowColor;
    public float shadowDx;
    public float shadowDy;
    public float shadowRadius;
}
