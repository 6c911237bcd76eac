/*
 * Popup with a single wheel over every festival and solar-term name. The constructor joins the
 * three groups in order into allNames and shows them in a wheel with seven visible items, inserted
 * as the first child of contentView, which must therefore be a ViewGroup. The selection methods
 * then translate between wheel position, name and group index.
 */
package com.ralrazo.Ctrl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.WheelView;

/**
 * 节日选择弹出框：一个滚轮依次列出农历节日、节气、公历节日，选中项所在的组即节日类型(0农历 1节气 2公历)
 */
public class HolidayPopupWindow extends PopupWindow {
    public static final String[] lunarFestivals = {"春节", "元宵节", "龙抬头", "上巳节", "寒食节", "端午节", "七夕节",
            "中元节", "中秋节", "重阳节", "寒衣节", "下元节", "腊八节", "小年"};
    public static final String[] solarTerms = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏",
            "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
    public static final String[] solarFestivals = {"元旦", "情人节", "妇女节", "植树节", "愚人节", "劳动节", "青年节",
            "儿童节", "建党节", "建军节", "教师节", "国庆节", "辛亥革命纪念日", "感恩节", "平安夜", "圣诞节"};
    public static final String[][] groups = {lunarFestivals, solarTerms, solarFestivals};

    public WheelView holidayWheel;
    public String[] allNames;

    public HolidayPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        // Sizes the flat array at 14+24+16=54 entries.
        allNames = new String[lunarFestivals.length + solarTerms.length + solarFestivals.length];
        int n = 0;
        for (String[] group : groups) {
            // Copies the groups in the order of groups, so positions 0-13 are lunar festivals,
            // 14-37 solar terms and 38-53 solar festivals; reordering the arrays changes which
            // group a position belongs to.
            System.arraycopy(group, 0, allNames, n, group.length);
            n += group.length;
        }
        holidayWheel = new WheelView(contentView.getContext());
        holidayWheel.setViewAdapter(new ArrayWheelAdapter<String>(contentView.getContext(), allNames));
        holidayWheel.setVisibleItems(7);
        ((ViewGroup) contentView).addView(holidayWheel, 0, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public String getSelectedHoliday() {
        return allNames[holidayWheel.getCurrentItem()];
    }

    // 选中项所在的组
    public int getSelectedIndex() {
        // Subtracts each group's size in turn until the position fits; for example, position 20 is
        // at least 14, becomes 6, fits within 24, and gives group 1 (清明).
        int index = holidayWheel.getCurrentItem();
        for (int i = 0; i < groups.length; i++) {
            if (index < groups[i].length) {
                return i;
            }
            index -= groups[i].length;
        }
        // Reached only for a position beyond every group; it falls back to group 0.
        return 0;
    }

    // 名称不在列表中时保持原选中项
    public void setSelectedHoliday(String name) {
        for (int i = 0; i < allNames.length; i++) {
            // The first exact match wins; the shown names are all different, so there is at most
            // one match.
            if (allNames[i].equals(name)) {
                holidayWheel.setCurrentItem(i);
                return;
            }
        }
    }
}
