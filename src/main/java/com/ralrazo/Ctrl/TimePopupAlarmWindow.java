/*
 * Presents an hour wheel (0–23) and a cyclic minute wheel (0–59) in a popup for choosing an alarm
 * time. The constructor inflates or receives the content, sets up both wheels with a shared scroll
 * listener and wires the OK and cancel buttons to buttonListener. When a wheel stops, the selected
 * hour and minute are refreshed and pushed to callback. A button click copies both wheels into the
 * fields and forwards to confirmListener. setSelectedTime moves the wheels to a given time.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralrazo.UI.Alarm.UIAlarmSetAty;
import com.ralrazo.UI.R;

import thirdParty.WheelView.NumericWheelAdapter;
import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

public class TimePopupAlarmWindow extends PopupWindow {
    public Context context;
    public View contentView;
    public int selectedHour;
    public int selectedMinute;
    public WheelView hourWheel;
    public WheelView minuteWheel;
    public UIAlarmSetAty.setCallback callback;
    public View.OnClickListener confirmListener;

    public TimePopupAlarmWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.contentView = null;
        this.contentView = contentView;
        this.context = contentView.getContext();
        // Focus is set to true after super, whatever focusable value was passed in.
        setFocusable(true);
        // initViews uses buttonListener and wheelScrollListener. Both are field initializers,
        // which run after super and before this body, so they are already non-null here. initExtra
        // then runs as an empty hook that a subclass can override.
        initViews();
        initExtra();
    }

    public TimePopupAlarmWindow(Context context, boolean must, UIAlarmSetAty.setCallback cb) {
        // Full width, with the height taken from the content.
        this(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.time_select_pop_alarm, null, false),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, must);
        this.callback = cb;
    }

    public void initExtra() {
    }

    public void initViews() {
        this.hourWheel = (WheelView) this.contentView.findViewById(R.id.time_select_ww_start_hour);
        this.minuteWheel = (WheelView) this.contentView.findViewById(R.id.time_select_ww_start_minute);
        this.contentView.findViewById(R.id.pop_select_btn_ok).setOnClickListener(buttonListener);
        this.contentView.findViewById(R.id.pop_select_btn_cancel).setOnClickListener(buttonListener);
        setupHourWheel(this.hourWheel);
        setupMinuteWheel(this.minuteWheel);
    }

    public int getSelectedHour() {
        return this.selectedHour;
    }

    public int getSelectedMinute() {
        return this.selectedMinute;
    }

    public void setupHourWheel(WheelView wv) {
        setupWheel(wv, 0, 23, false);
    }

    public void setupMinuteWheel(WheelView wv) {
        setupWheel(wv, 0, 59, true);
    }

    /**
     * The adapter lists min to max formatted with %02d, so 7 shows as 07. Seven items are visible,
     * and the listener added to each wheel is the shared wheelScrollListener.
     */
    public NumericWheelAdapter setupWheel(WheelView wv, int min, int max, boolean cycle) {
        NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(this.context, min, max, "%02d");
        wheelAdapter.setTextColor(Color.BLACK);
        wv.setViewAdapter(wheelAdapter);
        wv.setCyclic(cycle);
        wv.setVisibleItems(7);
        wv.addScrollingListener(this.wheelScrollListener);
        wv.set_res_id_bg(R.drawable.white);
        wv.set_is_draw_shadow(false);
        wv.setShadowsScale(0.2f);
        return wheelAdapter;
    }

    /**
     * Hands the same scroll parent to both wheels.
     */
    public void setScrollParent(ViewGroup value) {
        this.hourWheel.setScrollParent(value);
        this.minuteWheel.setScrollParent(value);
    }

    /**
     * Item index equals value because both wheels start at 0, so hour 9 selects item 9. The fields
     * are set directly, so the getters return this time before any scroll.
     */
    public void setSelectedTime(int hour, int minute) {
        this.selectedHour = hour;
        this.selectedMinute = minute;
        this.hourWheel.setCurrentItem(hour);
        this.minuteWheel.setCurrentItem(minute);
    }

    /**
     * Shared by the OK and cancel buttons. It records both wheels' current items and passes the
     * clicked view on to confirmListener; it does not dismiss the window.
     */
    public View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TimePopupAlarmWindow.this.selectedHour = TimePopupAlarmWindow.this.hourWheel.getCurrentItem();
            TimePopupAlarmWindow.this.selectedMinute = TimePopupAlarmWindow.this.minuteWheel.getCurrentItem();
            if (TimePopupAlarmWindow.this.confirmListener != null) {
                TimePopupAlarmWindow.this.confirmListener.onClick(v);
            }
        }
    };

    public OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wv) {
        }

        @Override
        public void onScrollingFinished(WheelView wv) {
            switch (wv.getId()) {
                case R.id.time_select_ww_start_hour:
                    TimePopupAlarmWindow.this.selectedHour = TimePopupAlarmWindow.this.hourWheel.getCurrentItem();
                    break;
                case R.id.time_select_ww_start_minute:
                    TimePopupAlarmWindow.this.selectedMinute = TimePopupAlarmWindow.this.minuteWheel.getCurrentItem();
                    break;
            }
            // Reports the current pair on every onScrollingFinished call, even for a wheel with
            // another id. callback is assigned only by the Context constructor.
            TimePopupAlarmWindow.this.callback.setCallback(TimePopupAlarmWindow.this.selectedHour, TimePopupAlarmWindow.this.selectedMinute);
        }
    };
}
