package com.ralrazo.Ctrl;

import android.view.View;
import android.widget.PopupWindow;

import thirdParty.WheelView.WheelView;

public class TimePopupWindow extends PopupWindow {
    public View.OnClickListener confirmListener;

    public WheelView startHourWheel;
    public WheelView endHourWheel;
    public WheelView startMinuteWheel;
    public WheelView endMinuteWheel;

    public int startHour;
    public int endHour;
    public int startMinute;
    public int endMinute;

    public static int setStartHour(TimePopupWindow window, int startHour) {
        window.startHour = startHour;
        return startHour;
    }

    public static WheelView getStartHourWheel(TimePopupWindow window) {
        return window.startHourWheel;
    }

    public static int setEndHour(TimePopupWindow window, int endHour) {
        window.endHour = endHour;
        return endHour;
    }

    public static WheelView getEndHourWheel(TimePopupWindow window) {
        return window.endHourWheel;
    }

    public static int setStartMinute(TimePopupWindow window, int startMinute) {
        window.startMinute = startMinute;
        return startMinute;
    }

    public static WheelView getStartMinuteWheel(TimePopupWindow window) {
        return window.startMinuteWheel;
    }

    public static int setEndMinute(TimePopupWindow window, int endMinute) {
        window.endMinute = endMinute;
        return endMinute;
    }

    public static WheelView getEndMinuteWheel(TimePopupWindow window) {
        return window.endMinuteWheel;
    }

    public static View.OnClickListener getConfirmListener(TimePopupWindow window) {
        return window.confirmListener;
    }
}
