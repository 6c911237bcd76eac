/*
 * A bottom popup for choosing a date on a wheel picker that a checkbox switches between Gregorian
 * and lunar modes. selectedDate holds the current choice: it starts at today, is copied in by
 * setDate, and changes through picker callbacks in onDateChanged. updateDateText shows a line of
 * text derived from it. The static show helper builds the window from the standard layout and
 * wires its confirm button to hand selectedDate to a caller's listener and dismiss. It then
 * displays the window at the bottom of a parent view. Theme colors and drawables are applied
 * separately through applyTheme.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.tools.DateGregorianLunarPicker;
import com.ralrazo.UI.tools.GregorianLunarPicker;
import com.ralrazo.utils.ResourceUtil;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;

public class DateLunarPopupWindow extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, GregorianLunarPicker.IOnDateChange {

    public View titleLayout;
    public TextView infoText;
    public Button confirmButton;
    public Button cancelButton;
    public CheckBox lunarCheckBox;
    public GregorianLunarPicker picker;
    public View rootView;

    public DateInfo selectedDate;
    /**
     * Upper year passed to the picker; it must be set before bindViews builds the picker.
     */
    public int maxYear; // e.g. 2100


    public static DateLunarPopupWindow createWithLayout(Context context,
                                             int layoutId) {
        // Uses 2100 as the upper year.
        return create(context,layoutId,2100);
    }

    public static DateLunarPopupWindow create(Context context, int layoutId, int maxYear) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutId, null, false);

        // Full width and content height, and not focusable at construction; focus is turned on
        // right after.
        DateLunarPopupWindow window = new DateLunarPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false, maxYear);
        window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.calendardatectrl));
        window.setFocusable(true);
        window.setAnimationStyle(R.style.PopupAnimation);
        return window;
    }

    public static DateLunarPopupWindow show(Context context, final DateInfo current, View parent, final OnDateSelectedInterface listener) {

        final DateLunarPopupWindow window = create(context, R.layout.datectrl, 2100);
        View setDate = window.getContentView().findViewById(R.id.setdateId);
        // This replaces the click handler that bindViews put on the same button, so confirming
        // reports the date and dismisses.
        setDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DateInfo info = window.getSelectedDate();
                if (listener != null) {
                    // The listener receives the window's own selectedDate object.
                    listener.onDateSelected(info);
                }
                window.dismiss();
            }
        });
        // A null current date opens the picker on today.
        window.setDate(current == null ? CalendarInfo.now() : current);

        window.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return window;
    }

    public DateLunarPopupWindow(View contentView, int width,
                                int height, boolean focusable, int maxYears) {
        super(contentView, width, height, focusable);

        this.rootView = contentView;
        // maxYear is stored before bindViews because the picker is created there with it;
        // setToToday then gives selectedDate a value before any callback needs it.
        this.maxYear = maxYears;

        bindViews();

        setToToday();
    }



    @Override
    public void onDateChanged(int dataChangedWheelId, DateInfo date) {
        if (date == null) {
            return;
        }
        // Wheel id 0 copies year, month and day into the existing selectedDate and zeroes the
        // hour. Id 1 replaces selectedDate with the result of CalendarInfo.getLunarDate. Other ids
        // are ignored.
        switch (dataChangedWheelId){
            case 0:
                selectedDate.setYear(date.getYear());
                selectedDate.setMonth(date.getMonth());
                selectedDate.setDay(date.getDay());
                selectedDate.setHour(0);
                updateDateText();
                break;
            case 1:
                selectedDate = CalendarInfo.getLunarDate(date);
                updateDateText();
                break;
        }
    }

    public DateInfo getSelectedDate() {
        return selectedDate;
    }


    public void setToToday() {
        selectedDate = CalendarInfo.now();
    }

    public void bindViews() {

        confirmButton = (Button) rootView.findViewById(R.id.setdateId);
        cancelButton = (Button) rootView.findViewById(R.id.setCancardateId);
        lunarCheckBox = (CheckBox) rootView.findViewById(R.id.tbtnLunar);
        infoText = (TextView) rootView.findViewById(R.id.textdateinfoId);
        titleLayout = rootView.findViewById(R.id.layoutTitle);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        lunarCheckBox.setOnCheckedChangeListener(this);

        picker = new DateGregorianLunarPicker(rootView.getContext(), rootView, this, maxYear);
    }

    public void setDate(DateInfo date) {
        // Copying keeps later picker edits from changing the caller's object.
        selectedDate = new DateInfo(date);
        picker.setDate(0, selectedDate);
        // Unchecking fires onCheckedChanged only when the box was checked, which resets the picker
        // to Gregorian and refreshes the text; if it was already unchecked, the text is not
        // refreshed here.
        lunarCheckBox.setChecked(false);
    }

    public final boolean isLunarChecked() {
        // False when no checkbox is bound, so callers need no null check.
        return lunarCheckBox != null && lunarCheckBox.isChecked();
    }

    public void applyThemeFromContext() {
        Context context = cancelButton.getContext();
        ThemeConfig theme = ProjectThemeManager.loadAlmanacThemeConfig(context);
        applyTheme(context, theme);
    }

    public void applyTheme(Context context, ThemeConfig theme) {
        // Color strings go through Color.parseColor, which throws IllegalArgumentException on an
        // unparsable value; drawable names are turned into ids by ResourceUtil.
        ThemeConfig.AlmanacPage.DatePicker dp = theme.almanacPage.datePicker;
        infoText.setTextColor(Color.parseColor(dp.dateTextColor));
        cancelButton.setTextColor(Color.parseColor(dp.cancelTextColor));
        titleLayout.setBackgroundResource(ResourceUtil.getDrawableId(context, dp.titleBg));
        rootView.setBackgroundResource(ResourceUtil.getDrawableId(context, dp.pickerBg));
        picker.setTextColor(Color.parseColor(dp.pickerTextColor));
        picker.setPickerBackground(ResourceUtil.getDrawableId(context, dp.pickerBg));
        picker.setMaskUpResource(ResourceUtil.getDrawableId(context, dp.pickerMaskUp));
        picker.setMaskDownResource(ResourceUtil.getDrawableId(context, dp.pickerMaskDown));
        picker.setMaskLineColor(Color.parseColor(dp.pickerMaskLineColor));

        // Called last, after every style setter.
        picker.applyStyle();
    }

    public void updateDateText() {
        if (infoText == null || lunarCheckBox == null) {
            return;
        }

        String dateInfo = "";
        // When the box is checked, the text shows selectedDate's numbers directly; otherwise
        // selectedDate is converted and shown by lunar month and day names.
        if (isLunarChecked()) {
            dateInfo = String.format("%d年 %d月%d日",
                    selectedDate.getYear(),
                    selectedDate.getMonth(),
                    selectedDate.getDay());
        } else {

            // The month name list for the year; more than 12 entries means it includes the extra
            // leap month.
            String[] months = GregorianLunarPicker.getMonthNames(selectedDate.getYear());
            DateInfo lunarInfo = CalendarInfo.toLunarDate(selectedDate);
            int run_mon = LunarUtil.decodeDigit(selectedDate.getYear());
            // mon is zero-based. With a 13-name list, 4 from decodeDigit and lunar month 6, mon is
            // 5, so index 6 is used and the inserted entry is skipped; a month flagged by isRunYue
            // also takes the next index.
            int mon = lunarInfo.getMonth()-1;
            String monthStr;
            // a leap year's name list holds one extra entry for the leap month
            if (months.length > 12 && (mon >= run_mon || lunarInfo.isRunYue)) {
                monthStr = months[mon + 1];
            } else {
                monthStr = months[mon];
            }


            // Day names start at index 0, so lunar day 15 uses dayNames[14].
            dateInfo = String.format("农历 %s%s"
                    , monthStr
                    , GregorianLunarPicker.dayNames[lunarInfo.getDay() - 1]);
        }

        infoText.setText(dateInfo);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking loads the converted selectedDate into the lunar wheels, and unchecking loads
        // selectedDate itself into the Gregorian wheels.
        if (isChecked) {
            DateInfo lunarInfo = CalendarInfo.toLunarDate(selectedDate);
            picker.setDate(1, lunarInfo);
        } else {
            picker.setDate(0, selectedDate);
        }

        updateDateText();
    }

    public interface OnDateSelectedInterface {
        void onDateSelected(DateInfo date);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the cancel button is handled here; the confirm button does nothing through this
        // handler unless show replaced it.
        switch (id) {
            case R.id.setCancardateId:
                dismiss();
                break;
        }
    }
}
