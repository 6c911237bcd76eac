package com.ralrazo.Ctrl;

import android.view.View;

public class TimePopupWindow$1 implements View.OnClickListener {
    public TimePopupWindow popupWindow;

    @Override
    public void onClick(View view) {
        TimePopupWindow window = popupWindow;
        TimePopupWindow.setStartHour(window, TimePopupWindow.getStartHourWheel(window).getCurrentItem());
        TimePopupWindow.setEndHour(window, TimePopupWindow.getEndHourWheel(window).getCurrentItem());
        TimePopupWindow.setStartMinute(window, TimePopupWindow.getStartMinuteWheel(window).getCurrentItem());
        TimePopupWindow.setEndMinute(window, TimePopupWindow.getEndMinuteWheel(window).getCurrentItem());
        if (TimePopupWindow.getConfirmListener(popupWindow) != null) {
            TimePopupWindow.getConfirmListener(popupWindow).onClick(view);
        }
    }
}
