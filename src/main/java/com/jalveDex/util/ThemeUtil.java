/*
 * Applies ColorElement and ResElement values to views: background color or resource, gradient
 * fill, stroke, image and text color. Every method does nothing when the view or the element is
 * null, so ResourceUtil's null results can be passed straight in.
 */
package com.jalveDex.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.theme.element.ResElement;

/**
 * 主题工具类
 */
public class ThemeUtil {

    /**
     * 设置背景颜色
     */
    public static void applyBackgroundColor(View view, ColorElement element) {
        if (view != null && element != null) {
            view.setBackgroundColor(element.getValue());
        }
    }

    /**
     * 设置背景图片
     */
    public static void applyBackgroundRes(View view, ResElement resElement) {
        if (view != null && resElement != null) {
            // An element holding id 0 (which getDrawableElement gives for an unknown name) removes
            // the background.
            view.setBackgroundResource(resElement.getResId());
        }
    }

    /**
     * 设置背景渐变颜色
     */
    public static void applyGradientColor(View view, ColorElement colorElement) {
        if (view != null && colorElement != null) {
            Drawable drawable = view.getBackground();
            // A GradientDrawable keeps its shape and corners and only its fill changes; any other
            // or absent background is replaced by a plain color.
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable)drawable.mutate()).setColor(colorElement.getValue());
            } else {
                // mutate gives this view its own drawable state, so the new fill does not spread
                // to other views sharing the same drawable resource.
                applyBackgroundColor(view, colorElement);
            }
        }
    }

    /**
     * 设置描边颜色
     */
    public static void applyStrokeColor(View view, ColorElement colorElement, int stroke) {
        if (view != null && colorElement != null) {
            Drawable drawable = view.getBackground();
            // Unlike applyGradientColor, this does not call mutate first; stroke is the width in
            // pixels, and non-gradient backgrounds get no stroke.
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable)drawable).setStroke(stroke, colorElement.getValue());
            }
        }
    }

    /**
     * 设置图片
     */
    public static void applyImageRes(ImageView imageView, ResElement resElement) {
        if (imageView != null && resElement != null) {
            imageView.setImageResource(resElement.getResId());
        }
    }

    /**
     * 设置文字颜色
     */
    public static void applyTextColor(TextView textView, ColorElement colorElement) {
        if (textView != null && colorElement != null) {
            textView.setTextColor(colorElement.getValue());
        }
    }

}
