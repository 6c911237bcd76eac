/*
 * Reads the date picker section of the almanac page theme once, at construction, and applies its
 * colors and drawables to picker views the caller passes in. Each apply method returns this, so
 * calls can be chained in any order. Color fields are parsed with Color.parseColor, and drawable
 * fields are names that ResourceUtil turns into resource ids on every call.
 */
package com.ralrazo.UI.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.utils.ResourceUtil;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.WheelView;

/**
 * Applies the almanac date picker theme to views.
 */
public class CalendarPickerThemeProcess {
    public ThemeConfig.AlmanacPage.DatePicker datePicker;
    public Context context;

    public CalendarPickerThemeProcess(Context context, ThemeConfig themeConfig) {
        // Keeps the application context, so holding this object does not also hold the activity
        // that created it.
        this.context = context.getApplicationContext();
        this.datePicker = themeConfig.almanacPage.datePicker;
    }

    public CalendarPickerThemeProcess applyCancelTextColor(TextView textView) {
        textView.setTextColor(Color.parseColor(datePicker.cancelTextColor));
        return this;
    }

    public CalendarPickerThemeProcess applyPickerMask(View root) {
        Context context = root.getContext().getApplicationContext();
        // The root must contain all four mask views; a missing id gives null, and the calls below
        // then fail.
        View vMaskTop = root.findViewById(R.id.vPickerMask1);
        View vMaskLine1 = root.findViewById(R.id.vPickerMaskLine);
        View vMaskLine2 = root.findViewById(R.id.vPickerMaskLine2);
        View vMaskBottom = root.findViewById(R.id.vPickerMask2);

        vMaskLine1.setBackgroundColor(Color.parseColor(datePicker.pickerMaskLineColor));
        vMaskLine2.setBackgroundColor(Color.parseColor(datePicker.pickerMaskLineColor));
        // Both mask lines share one color, while the top and bottom masks each take their own
        // drawable named in the theme.
        vMaskTop.setBackgroundResource(ResourceUtil.getDrawableId(context, datePicker.pickerMaskUp));
        vMaskBottom.setBackgroundResource(ResourceUtil.getDrawableId(context, datePicker.pickerMaskDown));
        return this;
    }

    public CalendarPickerThemeProcess applyPickerBg(View root) {
        Context context = root.getContext();
        root.setBackgroundResource(ResourceUtil.getDrawableId(context, datePicker.pickerBg));
        return this;
    }

    public CalendarPickerThemeProcess applyTitleBg(View root) {
        root.setBackgroundResource(ResourceUtil.getDrawableId(context, datePicker.titleBg));
        return this;
    }

    public CalendarPickerThemeProcess applyPickerTextColor(ArrayWheelAdapter<String> wheelAdapter) {
        wheelAdapter.setTextColor(Color.parseColor(datePicker.pickerTextColor));
        return this;
    }

    public CalendarPickerThemeProcess applyWheelBg(WheelView wheelView) {
        // Uses the same pickerBg drawable as applyPickerBg, but gives the id to the wheel itself
        // rather than setting a view background.
        wheelView.set_res_id_bg(ResourceUtil.getDrawableId(wheelView.getContext(), datePicker.pickerBg));
        return this;
    }
}
