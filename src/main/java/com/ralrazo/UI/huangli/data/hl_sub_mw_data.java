/*
 * Plain holder for one day's calendar entry: its date, lunar, holiday and task data, plus load and
 * mark flags; position stays -1 until it is assigned.
 */
package com.ralrazo.UI.huangli.data;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.nd.todo.task.entity.DayTaskInfo;

/**
 * 日历相关信息
 */
public class hl_sub_mw_data {
    /**
     * 该条目在子月的位置
     */
    public int position = -1;

    public DateInfo date;

    public hl_nongli_data lunarData;

    public HolidayInfo holidayInfo;

    public DayTaskInfo taskInfo;

    public boolean isLoaded = false;

    public boolean isMarked;
}
