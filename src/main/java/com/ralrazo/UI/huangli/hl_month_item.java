/*
 * Represents one month page: it inflates a layout, builds a six-row hl_month_table and keeps a
 * 42-slot hl_mw_data grid. loadData fills the grid for a date, sizes and binds the table, then
 * requests holiday and lunar data asynchronously. A reply is applied only if its date still
 * matches this item's date, since a recycled item may have been rebound. The instance handler
 * reloads the data once, two seconds after the first full reply that lists holidays, and is then
 * discarded.
 */
package com.ralrazo.UI.huangli;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.data.hl_mw_data;
import com.jalveDex.util.ListUtil;

import java.util.ArrayList;

public class hl_month_item {
    public hl_biz biz;
    public View view;
    public hl_mw_data data;
    /**
     * The field is final and updated in place through load, so references returned by getDate
     * follow later date changes.
     */
    public final DateInfo date = new DateInfo();
    public hl_month_table table;
    public hl_month monthView;
    /**
     * Any message reloads the grid with the item's current date; it is used for a single delayed
     * reload.
     */
    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            loadData(getDate());
        }
    };

    public hl_month_item(hl_biz biz, hl_month monthView) {
        this.biz = biz;
        this.monthView = monthView;
        view = monthView.inflater.inflate(R.layout.hl_month_item, null, false);
        data = new hl_mw_data(42);
        createTable();
    }

    public DateInfo getDate() {
        return date;
    }

    public int getPosition() {
        return position;
    }

    public int position;

    public void createTable() {
        table = new hl_month_table(this.biz, view, this.monthView);
        table.createRows(6);
    }


    public void loadData(DateInfo date) {
        int numberOfDays = biz.fillMonthGrid(data.subDatas, date);
        refreshWithDate(date, numberOfDays);
        ArrayList<DateInfo> range = data.getDateInfos();
        biz.loadHolidayAndNongliAsync(date, range, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A 106 reply carries holidays and nl_datas, while a 1012 reply carries holidays
                // only.
                if (msg.arg1 == 106) {
                    applyHolidayResult(getDate(), data, table, msg);
                    // Nulling handler after the first 106 reply means the delayed reload is
                    // scheduled at most once per item.
                    if(handler==null)
                        return;
                    ArrayList holidays = (ArrayList)msg.getData().getSerializable("holidays");
                    if(ListUtil.isNotEmpty(holidays)) {
                        handler.sendEmptyMessageDelayed(0, 2000);
                    }
                    handler = null;

                } else if (msg.arg1 == 1012) {
                    applyHolidayOnly(getDate(), data, table, msg);
                }
            }
        });
    }

    public static void applyHolidayResult(DateInfo baseDate, hl_mw_data data, hl_month_table table, Message msg) {
        if (msg.arg1 != 106) {
            return;
        }
        Bundle bundle = msg.getData();
        // A reply whose date differs from the item's date is dropped, because the item may have
        // been rebound since the request was made.
        if (!hl_biz.isSameDay((DateInfo) bundle.getSerializable("date"), baseDate)) {
            return;
        }
        ArrayList holidays = (ArrayList) bundle.getSerializable("holidays");
        ArrayList nongliDays = (ArrayList) bundle.getSerializable("nl_datas");
        hl_biz.assignHolidays(data.subDatas, holidays);
        hl_biz.assignNongli(data.subDatas, nongliDays);
        table.bindHolidayIcons(data);
        table.bindTaskIcons(data);
        table.bindDayText(data);
    }

    public static void applyHolidayOnly(DateInfo baseDate, hl_mw_data data, hl_month_table table, Message msg) {
        if (msg.arg1 != 1012) {
            return;
        }
        Bundle bundle = msg.getData();
        if (!hl_biz.isSameDay((DateInfo) bundle.getSerializable("date"), baseDate)) {
            return;
        }
        ArrayList holidays = (ArrayList) bundle.getSerializable("holidays");
        hl_biz.assignHolidays(data.subDatas, holidays);
        table.bindHolidayIcons(data);
    }

    /**
     * Selects the cell that matches the date in the grid already loaded, without reloading any
     * data.
     */
    public void bindDate(DateInfo date) {
        showDate(date, data.indexOfDateFiltered(date, 0));
    }

    public void showDate(DateInfo date, int index) {
        setDate(date);
        table.selectIndex(index);
    }

    public void setDate(DateInfo date) {
        this.date.load(date);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The row count follows the number of filled grid cells: up to 28 gives 4 rows, 29 to 35 gives
     * 5, and more gives 6.
     */
    public void updateRowCount(int nDays) {
        int row = 6;
        if (nDays <= 28) {
            row = 4;
        } else if (nDays <= 35) {
            row = 5;
        } else {
            row = 6;
        }
        table.setRowCount(row);
    }

    public void refreshWithDate(DateInfo selectedDate, int numberOfDays) {
        updateRowCount(numberOfDays);
        table.bindData(data.subDatas);
        table.selectIndex(data.indexOfDateFiltered(selectedDate, 0));
    }
}
