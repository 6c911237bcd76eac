/*
 * Fills a seven-cell weekday header with one-character Chinese day names, Monday-first or
 * Sunday-first according to the stored Week setting, and colours the weekend cells differently.
 * refreshWeekHeader rewrites the cells only on its first call or when the setting differs from the
 * one last applied, and it reports whether it did.
 */
package com.ralrazo.UI.huangli;

import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.nd.calendar.common.ConfigHelper;

public class hl_week_view {
    public ConfigHelper configHelper = null;
    public View rootView;
    public TextView[] dayTextViews;
    /**
     * Both arrays must hold seven names, one per cell in dayTextViews.
     */
    public final String[] chineseWeekNamesMondayFirst = {"一", "二", "三", "四", "五", "六", "日"};
    public final String[] chineseWeekNamesSundayFirst = {"日", "一", "二", "三", "四", "五", "六"};
    public boolean lastWeekMode = false;
    /**
     * Starts true so the first refresh always writes the header, even when the setting equals the
     * initial lastWeekMode.
     */
    public boolean needsRefresh = true;

    public hl_week_view(View rootView) {
        this.rootView = rootView;
        configHelper = ConfigHelper.getInstance(rootView.getContext());
        initViews();
    }

    public final void initViews() {
        // Cell order follows the layout ids tvOne to tvSeven, matching the order of the name
        // arrays.
        dayTextViews = new TextView[7];
        dayTextViews[0] = rootView.findViewById(R.id.tvOne);
        dayTextViews[1] = rootView.findViewById(R.id.tvTwo);
        dayTextViews[2] = rootView.findViewById(R.id.tvThree);
        dayTextViews[3] = rootView.findViewById(R.id.tvFouth);
        dayTextViews[4] = rootView.findViewById(R.id.tvFive);
        dayTextViews[5] = rootView.findViewById(R.id.tvSix);
        dayTextViews[6] = rootView.findViewById(R.id.tvSeven);
    }

    public final void setTexts(String[] names) {
        int count = dayTextViews.length;
        for (int i = 0; i < count; i++) {
            dayTextViews[i].setText(names[i]);
        }
    }

    public boolean refreshWeekHeader() {
        try {
            boolean weekModeToggle = configHelper.getBoolean("Week", false);
            if (lastWeekMode != weekModeToggle || needsRefresh) {
                needsRefresh = false;
                // true selects Sunday-first order; false, the default when the setting is absent,
                // selects Monday-first order.
                if (weekModeToggle) {
                    setTexts(chineseWeekNamesSundayFirst);
                    // 日 and 六 get HlTableTheme.dayColorWeekend: cells 0 and 6 in Sunday-first order, cells 5 and
                    // 6 in Monday-first order.
                    dayTextViews[0].setTextColor(HlTableTheme.dayColorWeekend);
                    dayTextViews[1].setTextColor(HlTableTheme.dayColorNormal);
                    dayTextViews[2].setTextColor(HlTableTheme.dayColorNormal);
                    dayTextViews[3].setTextColor(HlTableTheme.dayColorNormal);
                    dayTextViews[4].setTextColor(HlTableTheme.dayColorNormal);
                    dayTextViews[5].setTextColor(HlTableTheme.dayColorNormal);
                    dayTextViews[6].setTextColor(HlTableTheme.dayColorWeekend);
                } else {
                    setTexts(chineseWeekNamesMondayFirst);
                    dayTextViews[0].setTextColor(HlTableTheme.dayColorNormal);
                    dayTextViews[1].setTextColor(HlTableTheme.dayColorNormal);
                    dayTextViews[2].setTextColor(HlTableTheme.dayColorNormal);
                    dayTextViews[3].setTextColor(HlTableTheme.dayColorNormal);
                    dayTextViews[4].setTextColor(HlTableTheme.dayColorNormal);
                    dayTextViews[5].setTextColor(HlTableTheme.dayColorWeekend);
                    dayTextViews[6].setTextColor(HlTableTheme.dayColorWeekend);
                }
                // Remembered so that a later call with the same setting returns false without
                // touching the views.
                lastWeekMode = weekModeToggle;
                return true;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
