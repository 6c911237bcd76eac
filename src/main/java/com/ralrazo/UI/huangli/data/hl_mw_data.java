/*
 * Holds a fixed number of per-day entries for one page, each created empty by the constructor, and
 * looks entries up by calendar date. indexOfDate searches every entry, while indexOfDateFiltered
 * with filter 0 only considers entries whose position is 0.
 */
package com.ralrazo.UI.huangli.data;

import com.ralrazo.CommData.DateInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observable;

public class hl_mw_data extends Observable implements Serializable {
    public hl_sub_mw_data[] subDatas;

    public hl_mw_data(int pageCount) {
        subDatas = new hl_sub_mw_data[pageCount];

        for (int i = 0; i < pageCount; i++) {
            subDatas[i] = new hl_sub_mw_data();
        }
    }

    /**
     * 本数据周期中所有日期信息列表
     */
    public ArrayList<DateInfo> getDateInfos() {
        // One element per entry, in array order; entries with no date yet contribute null.
        ArrayList<DateInfo> dates = new ArrayList<DateInfo>();

        for (int i = 0; i < subDatas.length; i++) {
            dates.add(subDatas[i].date);
        }

        return dates;
    }

    /**
     * 从子月数据列表里查找匹配指定日期的索引
     *
     * @return index or -1 没找到
     */
    public int indexOfDate(DateInfo targetDate) {
        return indexOfDateFiltered(targetDate, 1);
    }

    /**
     * filter为0时只匹配position为0的条目
     */
    public int indexOfDateFiltered(DateInfo targetDate, int filter) {
        hl_sub_mw_data item;

        for (int i = 0; i < subDatas.length; i++) {
            item = subDatas[i];

            // Any nonzero filter, as used by indexOfDate, accepts every entry.
            if ((filter != 0) || (item.position == 0))
            {
                // Dates match on equal year, month and day fields only, and the first match in
                // array order wins.
                if ((item != null) && (item.date != null) && (item.date.year == targetDate.year) && (item.date.month == targetDate.month) && (item.date.day == targetDate.day)) {
                    return i;
                }
            }
        }

        return -1;
    }
}
