package com.ralrazo.Ctrl;

import android.view.View;

/**
 * Closes the window without reading the wheels.
 */
public class TimePickPopupWindow$1 implements View.OnClickListener {
    public TimePickPopupWindow window;

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
