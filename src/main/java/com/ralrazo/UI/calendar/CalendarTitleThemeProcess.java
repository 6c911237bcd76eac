/*
 * Applies the title section of the almanac page theme to views the caller passes in, through
 * chainable apply methods that return this. Most colors are parsed from the theme on each call.
 * The card background is the exception: it is parsed once in the constructor from the page's
 * cardBgColor.
 */
package com.ralrazo.UI.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.utils.ResourceUtil;

/**
 * Applies the almanac title theme to views.
 */
public class CalendarTitleThemeProcess {

    public ThemeConfig.AlmanacPage.Title title;
    public int backgroundColor;
    public Context context;

    public CalendarTitleThemeProcess(Context context, ThemeConfig themeConfig) {
        this.context = context.getApplicationContext();
        this.title = themeConfig.almanacPage.title;
        // Because the color is parsed here, a malformed card color throws when this object is
        // built, not when applyCardBg runs.
        this.backgroundColor = Color.parseColor(themeConfig.almanacPage.cardBgColor);
    }

    public CalendarTitleThemeProcess applyBackIcon(TextView textView) {
        int drawable = ResourceUtil.getDrawableId(context, title.backDrawableId);
        // Puts the back drawable to the left of the text at its intrinsic size; the zeros leave
        // the other three sides empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        return this;
    }

    public CalendarTitleThemeProcess applyLineColor(View lineView) {
        lineView.setBackgroundColor(Color.parseColor(title.lineColor));
        return this;
    }

    public CalendarTitleThemeProcess applyTitleRightColor(TextView tvTitleRight) {
        tvTitleRight.setTextColor(Color.parseColor(title.titleRight));
        return this;

    }

    public CalendarTitleThemeProcess applyCardBg(View card) {
        card.setBackgroundColor(backgroundColor);
        return this;
    }

    public CalendarTitleThemeProcess applyTabTextColor(TextView tabView) {
        tabView.setTextColor(Color.parseColor(title.tabTextColorSelected));
        return this;

    }
}
