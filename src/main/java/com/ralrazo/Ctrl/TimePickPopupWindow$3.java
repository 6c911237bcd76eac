package com.ralrazo.Ctrl;

import com.ralrazo.UI.R;

import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

/**
 * Only onScrollingFinished updates state, and only the field of the wheel whose id matched.
 * onScrollingStarted does nothing.
 */
public class TimePickPopupWindow$3 implements OnWheelScrollListener {
    public TimePickPopupWindow window;

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // A wheel with any other id leaves both values unchanged.
        switch (wheel.getId()) {
            case R.id.wheelHour:
                window.selectedHour = window.hourWheel.getCurrentItem();
                break;
            case R.id.wheelMinutes:
                window.selectedMinute = window.minuteWheel.getCurrentItem();
                break;
        }
    }
}
