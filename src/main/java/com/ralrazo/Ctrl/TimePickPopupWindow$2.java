package com.ralrazo.Ctrl;

import android.view.View;

/**
 * Copies the wheel positions into the window before calling confirmListener, so the listener can
 * read them. The window is dismissed afterwards.
 */
public class TimePickPopupWindow$2 implements View.OnClickListener {
    public TimePickPopupWindow window;

    @Override
    public void onClick(View v) {
        window.selectedHour = window.hourWheel.getCurrentItem();
        window.selectedMinute = window.minuteWheel.getCurrentItem();
        if (window.confirmListener != null) {
            window.confirmListener.onClick(v);
        }
        window.dismiss();
    }
}
