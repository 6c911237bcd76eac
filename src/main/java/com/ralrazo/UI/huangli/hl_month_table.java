/*
 * Holds the rows of one calendar grid and passes calls out to them. createRows wraps the
 * container's first child layouts, bindData binds and shows the first rowCount rows and hides the
 * rest, and selectIndex maps a flat day index to a row. Every row reads mode (0 for month, 1 for
 * week) to decide which cells to draw, and selectedCell is the single selection shared by all
 * rows.
 */
package com.ralrazo.UI.huangli;

import android.view.View;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.data.hl_mw_data;
import com.ralrazo.UI.huangli.data.hl_sub_mw_data;

/**
 * 日历类：处理日历中包含的数据和属性。
 */
public class hl_month_table {
	public hl_month month;
	public hl_biz biz;
	public int mode = 0;		//0月模式，1周模式。
	public LinearLayout rowContainer;	//日历表格
	public hl_month_row[] rows = null;
	public hl_month_cell selectedCell = null;
	public int rowCount = 0;	//日历中rowcontainer中总共有几行

	public hl_month_table(hl_biz biz,View layout1, hl_month month) {
		super();
		this.month = month;
		this.biz = biz;
    	layout1.setBackgroundColor(HlTableTheme.cardBgColor);
		rowContainer = (LinearLayout) layout1.findViewById(R.id.ll_month_table);
	}

	/**
	 * 根据rowCount,第一次进入日历时候展示出相应的行数，rows存储了每行的数据，
	 * 通过adjustRowHeight,updateTextSizes确定每行的样式
	 * @param rowCount：所要展示的行
	 */
	public void createRows(int rowCount) {
		// The container needs at least rowCount children; rows.length sets the upper bound for the
		// later loops.
		this.rows = new hl_month_row[rowCount];
		for (int i = 0; i < this.rows.length; i++) {
			LinearLayout rowView = (LinearLayout)rowContainer.getChildAt(i);
			this.rows[i] = new hl_month_row(biz, this, rowView);
			hl_month_row.adjustRowHeight(rowView);
			rows[i].updateTextSizes();
		}
	}

	public void bindData(hl_sub_mw_data[] data) {
		// Loops to rowCount, which must stay at or below rows.length; data needs rowCount*7
		// entries.
		for (int i = 0; i < rowCount; i++) {
			hl_month_row.adjustRowHeight(rows[i].rowView);
			rows[i].updateTextSizes();
			rows[i].bindData(data, i);
			rows[i].setRowVisibility(View.VISIBLE);
		}
		for (int i = rowCount; i < rows.length; i++) {
			rows[i].setRowVisibility(View.GONE);
		}
	}

  public void setRowCount(int _rowCount) {
	  if (_rowCount != rowCount) {
		  this.rowCount = _rowCount;
  		}
  	}

  public void selectIndex(int position) {
	    if (position > -1) {
	      // The row is position/7, so 9 selects row 1; a negative index is only logged.
	      int row_idx = position / 7;
	      rows[row_idx].selectCell(position);
	    } else {
	    	hl_helper.logError("set_select_index error index_" + position);
	    }
  	}

	public void setMode(final int mode) {
		this.mode = mode;
	}

	public void bindDayText(hl_mw_data data) {
		for (int i = 0; i < rowCount; i++) {
      		if (rows[i].rowView.getVisibility() == View.VISIBLE) {
        	rows[i].bindRowData(data, i);
      		}
    }
	}



	public void bindHolidayIcons(hl_mw_data data) {
		for (int i = 0; i < rowCount; i++) {
			if (rows[i].rowView.getVisibility() == View.VISIBLE) {
				rows[i].bindHolidays(data, i);
			}
		}
	}


	public void bindTaskIcons(hl_mw_data data) {
		for (int i = 0; i < rowCount; i++) {
			if (rows[i].rowView.getVisibility() == View.VISIBLE) {
				rows[i].bindTasks(data, i);
			}
		}
	}
}
