/*
 * Holds the hour and minute chosen on two wheels of a time-picker popup. Three static listener
 * classes act on the window reference set in their public window field. Cancel only dismisses.
 * Confirm copies both wheels' current items into the window, notifies confirmListener and then
 * dismisses. The scroll listener updates one field when a wheel stops.
 */
package com.ralrazo.Ctrl;

import android.view.View;
import android.widget.PopupWindow;

import com.ralrazo.UI.R;

import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

public class TimePickPopupWindow extends PopupWindow {
    public int selectedHour;
    public int selectedMinute;
    public WheelView hourWheel;
    public WheelView minuteWheel;

    public View.OnClickListener confirmListener;

    /**
     * The window field must be assigned before a click arrives.
     */
    public static class CancelClickListener implements View.OnClickListener {
        public TimePickPopupWindow window;

        @Override
        public void onClick(View v) {
            window.dismiss();
        }
    }

    public static class ConfirmClickListener implements View.OnClickListener {
        public TimePickPopupWindow window;

        @Override
        public void onClick(View v) {
            // Both wheels are read again at confirm time, so the values are current even if no
            // scroll-finished event was reported; confirmListener runs before dismiss.
            window.selectedHour = window.hourWheel.getCurrentItem();
            window.selectedMinute = window.minuteWheel.getCurrentItem();
            if (window.confirmListener != null) {
                window.confirmListener.onClick(v);
            }
            window.dismiss();
        }
    }

    /**
     * Only onScrollingFinished updates state, and only the field of the wheel whose id matched.
     * onScrollingStarted does nothing.
     */
    public static class WheelScrollListener implements OnWheelScrollListener {
        public TimePickPopupWindow window;

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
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
}
