package com.ralrazo.Ctrl;

import com.ralrazo.UI.R;

import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

public class TimePopupWindow$2 implements OnWheelScrollListener {
    public TimePopupWindow popupWindow;

    @Override
    public void onScrollingFinished(WheelView view) {
        int startMinuteItem = TimePopupWindow.getStartMinuteWheel(popupWindow).getCurrentItem();
        switch (view.getId()) {
            case R.id.time_select_ww_end_hour:
            case R.id.time_select_ww_start_hour:
                if (TimePopupWindow.getStartHourWheel(popupWindow).getCurrentItem() > startMinuteItem) {
                    TimePopupWindow.getStartHourWheel(popupWindow).setCurrentItem(startMinuteItem, true);
                }
                // falls through to the minute check
            case R.id.time_select_ww_end_minute:
            case R.id.time_select_ww_start_minute:
                if (startMinuteItem == TimePopupWindow.getStartHourWheel(popupWindow).getCurrentItem()) {
                    int endMinuteItem = TimePopupWindow.getEndMinuteWheel(popupWindow).getCurrentItem();
                    if (TimePopupWindow.getEndHourWheel(popupWindow).getCurrentItem() > endMinuteItem) {
                        TimePopupWindow.getEndHourWheel(popupWindow).setCurrentItem(endMinuteItem, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollingStarted(WheelView view) {
    }
}
