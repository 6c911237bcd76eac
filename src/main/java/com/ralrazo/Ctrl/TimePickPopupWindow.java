package com.ralrazo.Ctrl;

import android.view.View;
import android.widget.PopupWindow;

import thirdParty.WheelView.WheelView;

/**
 * Holds the hour and minute picked on two wheels; confirmListener runs on confirm.
 */
public class TimePickPopupWindow extends PopupWindow {
    public int selectedHour;
    public int selectedMinute;
    public WheelView hourWheel;
    public WheelView minuteWheel;

    public View.OnClickListener confirmListener;
}
