/*
 * Binds one seven-cell calendar row. Each child view of the row layout becomes a cell, and the
 * bind methods copy the day number, lunar label, task icon and holiday icon from a flat day array
 * into the cells, using the slice rowIndex*7 to rowIndex*7+6. Each cell's root view carries its
 * day record as its tag, and the click listener and setCellSelected read it back later. Selection
 * state lives in the owning table's selectedCell, which all rows of that table share. Text sizes
 * are computed by updateTextSizes and applied to each cell by applyCellStyle during bindCell.
 */
package com.ralrazo.UI.huangli;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.data.hl_mw_data;
import com.ralrazo.UI.huangli.data.hl_sub_mw_data;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.festival.FestivalUtil;
import com.ralrazo.utils.FontSizeUtil;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.CUIProxy;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.WeekUtil;
import com.nd.todo.task.entity.DayTaskInfo;

public class hl_month_row {
	public hl_month_table table;
	public LinearLayout rowView;
	/**
	 * Indexed by column 0 to 6 and filled by initCells from the first seven children of the row
	 * layout.
	 */
	public final hl_month_cell[] cells = new hl_month_cell[7];
	/**
	 * Sizes are in pixels because applyCellStyle uses COMPLEX_UNIT_PX; these defaults hold only
	 * until updateTextSizes replaces them with converted dp values.
	 */
	public float bigTextSize = 16;		//大字号
	public float smallTextSize = 11;		//小字号
	public int topMargin = 0;

	//-------------------------------------------------------------------------------------------------------

	public hl_month_row(hl_biz biz,
					final hl_month_table table, LinearLayout row_view) {
		super();

		this.biz = biz;
		this.table = table;

		this.rowView = row_view;
		// rowView must be assigned before this call, since initCells takes the cells from its
		// children.
		this.initCells();
	}

	/**
	 * 在这里固定了日历中每行的高度，每个单元格高度都是这个高度值
	 * @param row_view：日历中的每行
	 */
	public static void adjustRowHeight(ViewGroup row_view){
		// The height is one seventh of the screen width less a 4dp margin. For example, on a
		// 1080-px screen where 4dp converts to 12 px, the height is (1080-12)/7 = 152 px after
		// integer division.
		int row_hight = (ScreenUtil.getScreenWidth(row_view.getContext()) - ScreenUtil.dip2px(4)) / 7;
		ViewGroup.LayoutParams lp = row_view.getLayoutParams();
		// Without layout params the view is left unchanged.
		if (lp != null) {
			lp.height = row_hight;
			row_view.setLayoutParams(lp);
		}
	}

	public final void applyCellStyle(hl_month_cell cell) {
		cell.tvSolar.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.bigTextSize);
		cell.tvLunar.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.smallTextSize);
		cell.tvSolar.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.bigTextSize);
		// The cast requires tvSolar to sit inside a RelativeLayout; the negative margin set for
		// the largest font band pulls the day number upward.
		RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams)cell.tvSolar.getLayoutParams());
		if (lp != null) {
			lp.topMargin = this.topMargin;
			cell.tvSolar.setLayoutParams(lp);
		}
	}

	public void updateTextSizes(){
		// There are three bands by font scale. Above 1.3 gives 26/14dp with a -4dp margin, above
		// 1.0 up to 1.3 gives 22/12dp with 4dp, and anything else gives 20/12dp with 5dp; a scale
		// of 1.15 lands in the middle band.
		if (FontSizeUtil.getFontScale(this.rowView.getContext())> 1.3f) {//超大字
			bigTextSize = ScreenUtil.dip2px(26) ;
			smallTextSize = ScreenUtil.dip2px(14);
			topMargin = -ScreenUtil.dip2px(4);
		} else if (FontSizeUtil.getFontScale(this.rowView.getContext())> 1.0f) {//大字
			bigTextSize = ScreenUtil.dip2px(22) ;
			smallTextSize = ScreenUtil.dip2px(12);
			topMargin = ScreenUtil.dip2px(4);
		} else {// 普通字
			bigTextSize = ScreenUtil.dip2px(20) ;
			smallTextSize = ScreenUtil.dip2px(12);
			topMargin = ScreenUtil.dip2px(5);
		}
	}

	public void initCells() {
		for (int i = 0; i < cells.length; i++) {
			// Assumes the row layout has at least seven children, one per weekday column.
			cells[i] = new hl_month_cell(rowView.getChildAt(i));
			cells[i].root.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// The analytics event code depends on the table mode; any other mode sends
					// nothing.
					if (getTable(hl_month_row.this).mode == 1) {// 周模式
						Analytics.submitEvent(CUIProxy.getContext(), 170206);
					} else if(getTable(hl_month_row.this).mode == 0) {// 月模式
						Analytics.submitEvent(CUIProxy.getContext(), 170201);
					}

					hl_sub_mw_data tag = (hl_sub_mw_data) view.getTag();
					// Only cells that pass the same position test as bindCell and have a positive
					// day forward their date to the month's data listener; the tag is null until
					// bindCell has run.
					if (tag != null && tag.position> -1
							&& ((getTable(hl_month_row.this).mode == 0 && tag.position== 0)
									||getTable(hl_month_row.this).mode == 1)) {
						if (tag.date.day > 0) {
							getTable(hl_month_row.this).month .getDataListener().onDataChanged(3, tag.date);
						}
					}
				}});
		}
	}

	public boolean isToday(hl_sub_mw_data tag) {
		// Returns false when either date is missing; otherwise compares the two with equalByDay.
		if(tag.date != null && biz.date != null)
			return tag.date.equalByDay(biz.date);
		else
			return false;
	}

	public void selectCell(int position) {
		// Only the column is needed here, because the table picks the row as position/7; position
		// 16 therefore selects column 2 of row 2.
		int idx = position% 7;
		hl_month_cell cell = cells[idx];

		//取消之前选中的，选中新的。
		setCellSelected(getTable(this).selectedCell, false);
		setCellSelected(cell, true);
		getTable(this).selectedCell = cell;
	}

	public void setRowVisibility(int visibility)  {
		if (rowView.getVisibility()!= visibility) {
			rowView.setVisibility(visibility);
		}
	}

	public void bindData(hl_sub_mw_data[] datas, int rowIndex){
		// datas must hold at least (rowIndex+1)*7 entries; cell j gets datas[rowIndex*7+j], and
		// the absolute index i is passed on.
		int cellIndex = rowIndex * 7;
		int j = 0;
		for (int i = cellIndex; i < cellIndex + 7; i++, j++) {
			hl_sub_mw_data d = datas[i];
			this.bindCell(cells[j], d, i);
		}
	}

	public hl_biz biz;

	public void setCellSelected(hl_month_cell cell, boolean selected) {
		if (cell == null) {
			return;
		}

		View cellRoot = cell.root;
		// Both texts are made visible first because a festival image loaded for an earlier
		// selection may have hidden them.
		cell.tvLunar.setVisibility(View.VISIBLE);
		cell.tvSolar.setVisibility(View.VISIBLE);

		hl_sub_mw_data tag = (hl_sub_mw_data) cellRoot.getTag();

		// isMarked records the selection on the data record itself.
		tag.isMarked = selected;
		ImageView selector = cell.backgroundSel;

		boolean isToday = this.isToday(tag);

		if (selected) {
			selector.setImageResource(HlTableTheme.cellBackgroundSelected);
			cell.tvLunar.setTextColor(Color.WHITE);
			cell.tvSolar.setTextColor(Color.WHITE);

			String background = null;
			// Only today's cell gets a festival image. The first comma-separated festival name
			// that maps to a term id above zero with a non-empty term name becomes the image URL,
			// and a term with an empty name resets termId so the search continues. For the text
			// "A,B" where only B has a named term, B's name is used.
			if (isToday) {
				//如果是今天则用特别丝带
				String festival = CalendarInfo.getJieRiText((tag.date));
				if (!TextUtils.isEmpty(festival)) {
					String[] strs = festival.split(",");
					int termId = 0;
					for (int i = 0; i < strs.length; i++) {
						if (termId > 0) {
							break;
						}
						termId = FestivalUtil.getTermId(strs[i]);
						if (termId > 0) {
							background = FestivalUtil.getTermName(termId);
							if (TextUtils.isEmpty(background)){
								termId = 0;
							}
						}
					}
				}
			}

			// The selected background stays as the placeholder. A successful load replaces it and
			// hides both texts, while a start, failure or clear keeps the texts visible.
			if (!TextUtils.isEmpty(background)){
				ImageUtil imageLoader = ImageUtil.withView(selector);
				imageLoader.placeholder2(HlTableTheme.cellBackgroundSelected);
				imageLoader.setUrl(background);
				imageLoader.intoTarget(new ImageViewTarget<Drawable>(selector) {
							@Override
							public void onLoadCleared(@Nullable Drawable placeholder) {
								super.onLoadCleared(placeholder);
								cell.tvLunar.setVisibility(View.VISIBLE);
								cell.tvSolar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadFailed(@Nullable Drawable errorDrawable) {
								super.onLoadFailed(errorDrawable);
								cell.tvLunar.setVisibility(View.VISIBLE);
								cell.tvSolar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadStarted(@Nullable Drawable placeholder) {
								super.onLoadStarted(placeholder);
								cell.tvLunar.setVisibility(View.VISIBLE);
								cell.tvSolar.setVisibility(View.VISIBLE);
							}

							@Override
							public void setResource(@Nullable Drawable resource) {
								cell.tvLunar.setVisibility(View.INVISIBLE);
								cell.tvSolar.setVisibility(View.INVISIBLE);
								getView().setImageDrawable(resource);
							}
						}
				);
			}
		} else {
			// A deselected cell falls back to the today background, or to no background.
			if (isToday) {
				selector.setImageResource(HlTableTheme.cellBackgroundToday);
			} else {
				selector.setImageDrawable(null);
			}
		}
		if (!selected && tag != null) {
			// Without lunar data both texts are cleared and the lunar colour is reset.
			if (tag.lunarData != null){
				cell.tvLunar.setTextColor(tag.lunarData.lunarFlag);
			} else {
				cell.tvSolar.setText("");
				cell.tvLunar.setText("");
				cell.tvLunar.setTextColor(HlTableTheme.nongliColorNormal);
			}

			// bindCell sets isLoaded for weekend dates, so here it chooses the weekend colour for
			// the day number.
			if (!tag.isLoaded) {
				cell.tvSolar.setTextColor(HlTableTheme.dayColorNormal);
			} else {
				cell.tvSolar.setTextColor(HlTableTheme.dayColorWeekend);
			}

		}
	}

	public void bindCell(hl_month_cell cell, hl_sub_mw_data d, int idx) {
		// The tag is set before any test, so clicks and setCellSelected can read the record even
		// for cells that are not drawn.
		cell.root.setTag(d);

		this.applyCellStyle(cell);
		// Cells with a position of -1 or below keep their previous views. Month mode draws only
		// position 0 and week mode draws every non-negative position; any other cell has all four
		// views set to GONE.
		if (d.position> -1) {
			if ((table.mode == 0 && d.position== 0) || table.mode == 1) {
				// The weekend result is stored in isLoaded, which later chooses the day-number
				// colour.
				if (WeekUtil.isWeekend(d.date)) {
					d.isLoaded = true;
				}else {
					d.isLoaded = false;
				}
				bindDayNumber(cell, d, idx);
				bindLunarText(cell, d, idx);
				bindTaskIcon(cell, d, idx);
				bindHolidayIcon(cell, d, idx);

				// Clears any background left from an earlier bind unless the day is today.
				if (isToday(d)) {
		            cell.backgroundSel.setImageResource(HlTableTheme.cellBackgroundToday);
		          }else {
		            cell.backgroundSel.setImageDrawable(null);
		          }
			} else {
				this.setViewVisibility(cell.tvSolar, View.GONE);
				this.setViewVisibility(cell.tvLunar, View.GONE);
				this.setViewVisibility(cell.ivTaskIcon, View.GONE);
				this.setViewVisibility(cell.ivHolidayIcon, View.GONE);
			}
		}
	}

	public void setViewVisibility(View v, int visibility) {
		// Skips the call when the visibility already matches.
		if (v.getVisibility() != visibility) {
			v.setVisibility(visibility);
		}
	}

	public void bindDayNumber(hl_month_cell cell, hl_sub_mw_data d, int idx) {
		if (d.position> -1
				&& ((table.mode == 0 && d.position== 0) || table.mode == 1)) {
			// Without lunar data the number is hidden with INVISIBLE, so it keeps its space in the
			// layout.
			if (d.lunarData != null) {
				if(!d.isLoaded)
					cell.tvSolar.setTextColor(HlTableTheme.dayColorNormal);
				else
					cell.tvSolar.setTextColor(HlTableTheme.dayColorWeekend);

				cell.tvSolar.setText(Integer.toString(d.date.day));
				setViewVisibility(cell.tvSolar, View.VISIBLE);
			} else {
				setViewVisibility(cell.tvSolar, View.INVISIBLE);
			}
		}
	}

	public void bindLunarText(hl_month_cell cell, hl_sub_mw_data d, int idx) {
		if (d.position> -1
				&& ((table.mode == 0 && d.position== 0) || table.mode == 1)) {//月模式 ｜ 周模式
			if (d.lunarData != null) {
				cell.tvLunar.setTextColor(d.lunarData.lunarFlag);
				// The label is cut to at most four characters, and both ASCII and full-width
				// commas become spaces, so "ab,cde" shows as "ab c".
				int len = d.lunarData.lunarLabel.length();
				int sub =4;
				if (sub >= len) {
					sub = len;
				}
				String tempTxt =d.lunarData.
						lunarLabel.substring(0, sub);
				if(tempTxt.contains(",")||tempTxt.contains("，")){
					tempTxt=tempTxt.replace(',', ' ');
					tempTxt=tempTxt.replace('，', ' ');
				}
 				cell.tvLunar.setText(tempTxt);
				setViewVisibility(cell.tvLunar, View.VISIBLE);
			} else {
				setViewVisibility(cell.tvLunar, View.INVISIBLE);
			}
		}
	}

	public void bindRowData(hl_mw_data data, int row_idx) {
		// Refreshes only the day numbers and lunar text for this row's slice, then reapplies the
		// table's current selection, whose colours the binding may have overwritten;
		// setCellSelected ignores a null selection.
		int cellIndex = row_idx * 7;
		int j = 0;
		for (int i = cellIndex; i < cellIndex + 7; i++, j++) {
			hl_sub_mw_data d = data.subDatas[i];
			hl_month_cell cell = cells[j];
			this.bindDayNumber(cell, d, i);
			this.bindLunarText(cell, d, i);
		}
		this.setCellSelected(getTable(this).selectedCell, true);
	}

	public void bindHolidayIcon(hl_month_cell cell, hl_sub_mw_data d, int idx) {
		if (d.position> -1
				&& ((table.mode == 0 && d.position== 0)
						|| table.mode == 1)) {
			if (d.holidayInfo != null) {
				HolidayInfo holidayInfo = d.holidayInfo;
				// A rest value of 1 shows the holiday flag; any other value shows the work flag.
				if (holidayInfo.getRest() == 1) {
					cell.ivHolidayIcon.setImageResource(HlTableTheme.cellFlagHoliday);

				} else {
					cell.ivHolidayIcon.setImageResource(HlTableTheme.cellFlagWork);
				}
				setViewVisibility(cell.ivHolidayIcon, View.VISIBLE);
			} else {
				setViewVisibility(cell.ivHolidayIcon, View.INVISIBLE);
			}
		}
	}

	public void bindHolidays(hl_mw_data data, int row_idx) {
		// Uses the same slice rule as bindData: cell j takes subDatas[row_idx*7+j].
		int cellIndex = row_idx * 7;
		int j = 0;
		for (int i = cellIndex; i < cellIndex + 7; i++, j++) {
			hl_sub_mw_data d = data.subDatas[i];
			hl_month_cell cell = cells[j];
			this.bindHolidayIcon(cell, d, i);
		}
	}

	/**
	 * 任务图标
	 */
	public void bindTaskIcon(hl_month_cell cell, hl_sub_mw_data d, int idx) {
		if (d.position> -1
				&& ((table.mode == 0 && d.position== 0) || table.mode == 1)) {
			DayTaskInfo taskInfo = d.taskInfo;
			if(taskInfo!=null)
			{
			 	if(taskInfo!=null)//当天有日程
				 {
					 // The checks run in order. A positive month field shows the overdue icon,
					 // otherwise a positive day field shows the task icon, otherwise the
					 // background is transparent; the icon view is made visible in all three
					 // cases.
					 if(taskInfo.month>0)//有过期
						 cell.ivTaskIcon.setBackgroundResource(R.drawable.icon_timeout_task);
					 else if(taskInfo.day>0)//有日程
						 cell.ivTaskIcon.setBackgroundResource(R.drawable.icon_has_task);
					 else//无日程
						 cell.ivTaskIcon.setBackgroundResource(R.color.transparent);

					 setViewVisibility(cell.ivTaskIcon, View.VISIBLE);
				 }
				else {
					 cell.ivTaskIcon.setBackgroundResource(R.drawable.icon_none_task);
				 }
			}
			else {
				// With no task record the icon is hidden but keeps its space.
				setViewVisibility(cell.ivTaskIcon, View.INVISIBLE);
			}
		}
	}


	/**
	 * Static accessor that the click listener and the selection code use to reach the owning
	 * table.
	 */
	public static hl_month_table getTable(hl_month_row t){
		return t.table;
	}

	public void bindTasks(hl_mw_data data, int row_idx) {
		int cellIndex = row_idx * 7;
		int j = 0;
		for (int i = cellIndex; i < cellIndex + 7; i++, j++) {
			hl_sub_mw_data d = data.subDatas[i];
			hl_month_cell cell = cells[j];
			this.bindTaskIcon(cell, d, i);
		}
	}
}
