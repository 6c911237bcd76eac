/*
 * Holds a start and end time picked on four wheels and keeps the start no later than the end.
 * RangeWheelScrollListener watches the wheels and, when a scroll settles, pulls the start hour
 * back to the end hour and, when both hours match, the start minute back to the end minute.
 * ConfirmClickListener copies the four wheels' current items into the int fields and then passes
 * the click on to confirmListener. Both listeners reach the window through their popupWindow
 * field, which must be set before any event arrives.
 */
package com.ralrazo.Ctrl;

import android.view.View;
import android.widget.PopupWindow;

import com.ralrazo.UI.R;

import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

public class TimePopupWindow extends PopupWindow {
    /**
     * Optional callback run after the selected values are stored; when it is null the forwarding
     * is skipped.
     */
    public View.OnClickListener confirmListener;

    public WheelView startHourWheel;
    public WheelView endHourWheel;
    public WheelView startMinuteWheel;
    public WheelView endMinuteWheel;

    /**
     * These hold wheel item indices as read from getCurrentItem, and they only change when the
     * confirm click runs.
     */
    public int startHour;
    public int endHour;
    public int startMinute;
    public int endMinute;

    /**
     * Each static setter returns the value it stores; the getters below just expose the wheel
     * fields.
     */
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

    public static class ConfirmClickListener implements View.OnClickListener {
        public TimePopupWindow popupWindow;

        @Override
        public void onClick(View view) {
            TimePopupWindow window = popupWindow;
            // All four wheels are read before forwarding, so the outer listener sees fresh start
            // and end values in the fields.
            TimePopupWindow.setStartHour(window, TimePopupWindow.getStartHourWheel(window).getCurrentItem());
            TimePopupWindow.setEndHour(window, TimePopupWindow.getEndHourWheel(window).getCurrentItem());
            TimePopupWindow.setStartMinute(window, TimePopupWindow.getStartMinuteWheel(window).getCurrentItem());
            TimePopupWindow.setEndMinute(window, TimePopupWindow.getEndMinuteWheel(window).getCurrentItem());
            if (TimePopupWindow.getConfirmListener(popupWindow) != null) {
                TimePopupWindow.getConfirmListener(popupWindow).onClick(view);
            }
        }
    }

    public static class RangeWheelScrollListener implements OnWheelScrollListener {
        public TimePopupWindow popupWindow;

        @Override
        public void onScrollingFinished(WheelView view) {
            // The end hour is read once here; a start hour above it is moved back to it, e.g.
            // start 15 and end 10 puts the start wheel on 10.
            int endHourItem = TimePopupWindow.getEndHourWheel(popupWindow).getCurrentItem();
            switch (view.getId()) {
                case R.id.time_select_ww_end_hour:
                case R.id.time_select_ww_start_hour:
                    if (TimePopupWindow.getStartHourWheel(popupWindow).getCurrentItem() > endHourItem) {
                        TimePopupWindow.getStartHourWheel(popupWindow).setCurrentItem(endHourItem, true);
                    }
                    // falls through to the minute check
                case R.id.time_select_ww_end_minute:
                case R.id.time_select_ww_start_minute:
                    // Minutes are only compared when both hour wheels read the same item, e.g.
                    // hours 8 and 8 with start minute 45 and end minute 30 move the start minute
                    // to 30; with different hours any minutes are allowed.
                    if (endHourItem == TimePopupWindow.getStartHourWheel(popupWindow).getCurrentItem()) {
                        int endMinuteItem = TimePopupWindow.getEndMinuteWheel(popupWindow).getCurrentItem();
                        if (TimePopupWindow.getStartMinuteWheel(popupWindow).getCurrentItem() > endMinuteItem) {
                            TimePopupWindow.getStartMinuteWheel(popupWindow).setCurrentItem(endMinuteItem, true);
                        }
                    }
                    break;
                // Scrolls on wheels with other ids change nothing.
                default:
                    break;
            }
        }

        @Override
        public void onScrollingStarted(WheelView view) {
        }
    }
}
