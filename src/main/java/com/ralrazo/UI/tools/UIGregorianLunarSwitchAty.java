/*
 * Screen for converting a date between the Gregorian and lunar calendars. A picker reports each
 * date change, the activity keeps the paired solarDate and lunarDate in sync, and a result view
 * shows the selected calendar's date followed by its counterpart. Two toggle buttons choose which
 * calendar the picker edits, and switching reloads the picker with the stored date for that
 * calendar. Conversion and text building run on a worker thread that locks the activity, and the
 * results are posted back to the UI after a 150 ms delay.
 */
package com.ralrazo.UI.tools;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.utils.DateInfoUtil;
import com.nd.calendar.util.CalendarInfo;

public class UIGregorianLunarSwitchAty extends UIBaseAty implements View.OnClickListener,
        GregorianLunarPicker.IOnDateChange {

    /**
     * 公历日期
     */
    public DateInfo solarDate;
    /**
     * 农历日期
     */
    public DateInfo lunarDate;
    public GregorianLunarPicker picker;
    /**
     * 1 means Gregorian input, with the Gregorian text shown first; 2 means lunar input, with the
     * lunar text shown first. Any other value leaves the result view untouched.
     */
    public int selectedTab = 1;
    public LinearLayout resutlContainer;
    public Button gregorianButton;
    public Button lunarButton;
    public TextView gregorianText;
    public TextView lunarText;
    public GregorianLunarSwitchResultView resultView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gregorian_lunar_switch);
        // Only the solar date is set here; lunarDate stays null until the first picker callback
        // converts a date.
        solarDate = CalendarInfo.now();
        initView();
        CommitOperatorLog("GregorianLunarSwitch");
    }

    @Override
    public void onDateChanged(final int type, final DateInfo dateInfo) {
        // Conversion runs off the UI thread, and the lock on the activity is shared with the tab
        // click handler, so a tab switch's picker.setDate cannot run while the dates are being
        // updated.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder gregorian = new StringBuilder();
                final StringBuilder lunar = new StringBuilder();
                synchronized (UIGregorianLunarSwitchAty.this) {
                    updateDateInfo(type, dateInfo);
                    // If either date fails DateInfoUtil.isValid, both builders stay empty, and the
                    // result view then shows its unsupported-date message.
                    if (DateInfoUtil.isValid(solarDate)) {
                        LunarInfo info = picker.getLunarInfo(lunarDate);
                        if (DateInfoUtil.isValid(lunarDate)) {
                            // The Gregorian text has three lines (era-prefixed year, month and
                            // day, long weekday name), and the lunar text has two (prefixed lunar
                            // year, then LunarInfo's month and day names).
                            gregorian.append("公元").append(solarDate.getYear()).append("年").append('\n');
                            gregorian.append(solarDate.getMonth()).append("月").append(solarDate.getDay()).append("日")
                                    .append('\n');
                            gregorian.append(CalendarInfo.getLongWeekName(solarDate));
                            lunar.append("农历").append(lunarDate.getYear()).append("年").append('\n');
                            lunar.append(info.getMonthname()).append(info.getDayname());
                        }
                    }
                }
                // The builders are read only after the synchronized block ends; the post moves the
                // update to the UI thread, where selectedTab decides which text goes first.
                resutlContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (selectedTab) {
                        case 1:
                            resultView.setResultTexts(gregorian.toString(), lunar.toString());
                            break;
                        case 2:
                            resultView.setResultTexts(lunar.toString(), gregorian.toString());
                            break;
                        default:
                            break;
                        }
                    }
                }, 150);
            }
        }).start();
    }

    public final void initView() {
        calendarContext.adjustViewToDisplay(findViewById(R.id.viewbkId), getWindowManager().getDefaultDisplay());
        resutlContainer = (LinearLayout)findViewById(R.id.vf_result);
        gregorianButton = (Button)findViewById(R.id.rbGregorian);
        lunarButton = (Button)findViewById(R.id.rbLunar);
        gregorianText = (TextView)findViewById(R.id.rbGregorianTextView);
        lunarText = (TextView)findViewById(R.id.rbLunarTextView);
        findViewById(R.id.btn_back).setOnClickListener(this);
        gregorianButton.setOnClickListener(new GregorianLunarButtonClickListner());
        lunarButton.setOnClickListener(new GregorianLunarButtonClickListner());
        resultView = new GregorianLunarSwitchResultView(this);
        resutlContainer.addView(resultView.getView());
        // The last argument, 2100, is the picker's maximum year.
        picker = new GregorianLunarPicker(this, findViewById(R.id.rl_gregorian_picker), this, 2100);
        // The first setDate is deferred by 150 ms on the container's message queue, so it runs
        // after onCreate returns; type 0 marks the date as Gregorian.
        resutlContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                picker.setDate(0, solarDate);
            }
        }, 150);
    }

    /**
     * Type 0 treats dateInfo as Gregorian and derives lunarDate; type 1 treats it as lunar,
     * copying its IsRunYue flag, and derives solarDate. The hour is zeroed before conversion, and
     * a null dateInfo or any other type changes nothing.
     */
    public final void updateDateInfo(int type, DateInfo dateInfo) {
        if (dateInfo == null) {
            return;
        }
        switch (type) {
        case 0:
            if (solarDate == null) {
                solarDate = new DateInfo();
            }
            solarDate.setYear(dateInfo.getYear());
            solarDate.setMonth(dateInfo.getMonth());
            solarDate.setDay(dateInfo.getDay());
            solarDate.setHour(0);
            lunarDate = CalendarInfo.toLunarDate(solarDate);
            break;
        case 1:
            if (lunarDate == null) {
                lunarDate = new DateInfo();
            }
            lunarDate.setYear(dateInfo.getYear());
            lunarDate.setMonth(dateInfo.getMonth());
            lunarDate.setDay(dateInfo.getDay());
            lunarDate.setIsRunYue(dateInfo.getIsRunYue());
            lunarDate.setHour(0);
            solarDate = CalendarInfo.getLunarDate(lunarDate);
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        }
    }
    
    public class GregorianLunarButtonClickListner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Drawables are loaded and given bounds from their minimum size on every click,
            // because setCompoundDrawables draws nothing for a drawable without bounds.
            Drawable sclect = getResources().getDrawable(R.drawable.icon_calendar_translater_selected);
            Drawable defaultDraw = getResources().getDrawable(R.drawable.icon_calendar_translater_default);
            sclect.setBounds(0, 0, sclect.getMinimumWidth(), sclect.getMinimumHeight());
            defaultDraw.setBounds(0, 0, defaultDraw.getMinimumWidth(), defaultDraw.getMinimumHeight());
            
            Drawable checked = getResources().getDrawable(R.drawable.icon_calendar_radio_checked);
            Drawable unchecked = getResources().getDrawable(R.drawable.icon_calendar_radio_unchecked);
            checked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
            unchecked.setBounds(0, 0, unchecked.getMinimumWidth(), unchecked.getMinimumHeight());
            
            switch (v.getId()) {
            case R.id.rbGregorian:
                selectedTab = 1;
                lunarButton.setCompoundDrawables(unchecked, null, null, null);
                gregorianButton.setCompoundDrawables(checked, null, null, null);
                gregorianText.setCompoundDrawables(sclect, null, null, null);
                lunarText.setCompoundDrawables(defaultDraw, null, null, null);
                // Held under the activity lock, so the picker reload cannot overlap a worker
                // thread's date update.
                synchronized (UIGregorianLunarSwitchAty.this) {
                    picker.setDate(0, solarDate);
                }
                break;
            case R.id.rbLunar:
                selectedTab = 2;
                lunarButton.setCompoundDrawables(checked, null, null, null);
                gregorianButton.setCompoundDrawables(unchecked, null, null, null);
                gregorianText.setCompoundDrawables(defaultDraw, null, null, null);
                lunarText.setCompoundDrawables(sclect, null, null, null);
                synchronized (UIGregorianLunarSwitchAty.this) {
                    picker.setDate(1, lunarDate);
                }
                break;
            default:
                break;
            }
        }
        
    }
    
}
