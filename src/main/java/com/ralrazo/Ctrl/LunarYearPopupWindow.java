/*
 * Popup with a cyclic wheel of the sixty stem-branch year names, used to read or set the chosen
 * name. The constructor builds the name table, wraps it in an ArrayWheelAdapter and inserts the
 * wheel as the first child of the content view. getSelectedYear and setSelectedYear both index
 * that same table by wheel position.
 */
package com.ralrazo.Ctrl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.WheelView;

/**
 * 农历年(六十甲子)选择弹出框
 */
public class LunarYearPopupWindow extends PopupWindow {
    public static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    public static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";

    public WheelView yearWheel;
    /**
     * Index i pairs stem i % 10 with branch i % 12. Because 60 is the least common multiple of 10
     * and 12, all sixty pairs differ: 0 is 甲子, 10 is 甲戌 and 59 is 癸亥.
     */
    public String[] ganzhiNames = new String[60];

    /**
     * contentView must be a ViewGroup, because the last step casts it to insert the wheel at index
     * 0.
     */
    public LunarYearPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        for (int i = 0; i < 60; i++) {
            ganzhiNames[i] = "" + STEMS.charAt(i % 10) + BRANCHES.charAt(i % 12);
        }
        yearWheel = new WheelView(contentView.getContext());
        yearWheel.setViewAdapter(new ArrayWheelAdapter<String>(contentView.getContext(), ganzhiNames));
        yearWheel.setVisibleItems(7);
        // Cyclic, so scrolling past 癸亥 wraps round to 甲子.
        yearWheel.setCyclic(true);
        ((ViewGroup) contentView).addView(yearWheel, 0, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public String getSelectedYear() {
        return ganzhiNames[yearWheel.getCurrentItem()];
    }

    // 干支名不在表中时保持原选中项
    public void setSelectedYear(String ganzhi) {
        for (int i = 0; i < ganzhiNames.length; i++) {
            if (ganzhiNames[i].equals(ganzhi)) {
                yearWheel.setCurrentItem(i);
                return;
            }
        }
    }
}
