/*
 * Represents one page of the week strip. It inflates its own view, builds a one-row table in week
 * mode, and keeps seven day records in data. loadWeekData fills those records through biz for the
 * given date, binds them and selects that date at once, then starts an asynchronous holiday and
 * lunar load. The handler for that load applies results to this item's current date, data and
 * table.
 */
package com.ralrazo.UI.huangli;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.data.hl_mw_data;

import java.util.ArrayList;

/**
 * 周数据,页面适配器根据每次滑动的时候，生成一个周
 */
public class hl_week_item {
	public hl_biz biz;
	public hl_month month;
	/** 日历中的日期值 */
	public DateInfo date = null;
	/** 日历中存储的每日的数据 */
	public hl_mw_data data;
	/** 日历实际的View主体 */
	public View view;

	public hl_month_table table; 			//日历相关的数据和视图配置。

	public hl_week_item(hl_biz phMgr, hl_month month) {
		super();
		this.month = month;
		this.biz = phMgr;
		this.date = new DateInfo();

		// Seven slots, matching the single row of seven cells.
		this.data = new hl_mw_data(7);

		this.view = month.inflater.inflate(R.layout.hl_week_item,  null, false);

		initTable();
	}

	public static hl_month_table getTable(hl_week_item item) {
		return item.table;
	}

	public void initTable() {
		table = new hl_month_table(biz, view,month);
		table.setRowCount(1);
		// Mode 1 makes every non-negative position drawable in the row.
		table.setMode(1);
		table.createRows(1);
	}

	public void loadWeekData(final DateInfo date) {
		hl_biz phBiz = biz;
		hl_mw_data mwData = data;
		//填充部分数据
		phBiz.fillWeekGrid(data.subDatas, date);
		table.bindData(data.subDatas);
		table.selectIndex(mwData.indexOfDate(date));
		ArrayList<DateInfo> _dataList = mwData.getDateInfos();

		phBiz.loadHolidayAndNongliAsync(date, _dataList, new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	          // The result kind is chosen by msg.arg1, and other values are ignored. The handler
	          // reads the item's fields when the message arrives, not the date passed in.
	          int what = msg.arg1;
	          switch (what) {
	            case 106:
	              hl_month_item.applyHolidayResult(hl_week_item.this.date, hl_week_item.this.data, getTable(hl_week_item.this), msg);
	              break;
	            case 1012:
					hl_month_item.applyHolidayOnly(hl_week_item.this.date, hl_week_item.this.data, getTable(hl_week_item.this), msg);
	              break;
	          }
	        }
	      });
	}

	public void selectDate(final DateInfo date) {
		hl_mw_data data = this.data;
		// A date outside this week gives -1, which selectIndex only logs.
		int position = data.indexOfDate(date);
		this.setDateAndSelect(date, position);
	}

	public void setDateAndSelect(final DateInfo date, int position) {
		hl_month_table table = this.table;
		this.date = new DateInfo(date);
		table.selectIndex(position);
	}
}
