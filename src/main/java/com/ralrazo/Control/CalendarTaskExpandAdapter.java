/*
 * Shows a list of days, each row holding an optional year header and a nested ListView of that
 * day's CalendarBusiness entries. setData fills tasks and works out which rows start a new year.
 * Each nested CalendarBusinessAdapter binds its entries and reads its day back from the outer
 * adapter through groupPosition. Selection is kept in selectionMap, keyed by day index and then
 * entry index; the inner adapters, getSelectedItems and selectAll all use it, and setSelectMode
 * and setData clear it along with selectedCount. Both getView methods reapply the theme color
 * fields on every bind.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.utils.ResourceUtil;
import com.nd.calendar.util.LunarUtil;
import com.nd.todo.task.entity.CalendarBusiness;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarTaskExpandAdapter extends MyBaseAdapter {
	/**
	 * Called from itemClickListener with the clicked nested row view and the entry that the nested
	 * ListView reports at that position.
	 */
	public interface ITaskItemClickListener {
		void onTaskItemClick(View v, CalendarBusiness business);
	}

	public LayoutInflater inflater;
	public ITaskItemClickListener clickListener;
	/**
	 * The outer key is the day's index in tasks and the inner key is the entry's index within that
	 * day's businesses. A stored true marks an entry selected, and unchecking deletes the key.
	 * Inner adapters hold these inner arrays by reference, so their writes are what
	 * getSelectedItems later reads.
	 */
	public SparseArray<SparseArray<Boolean>> selectionMap = new SparseArray<SparseArray<Boolean>>();
	/**
	 * Kept apart from selectionMap: itemClickListener raises or lowers it, selectAll raises it,
	 * and setSelectMode and setData set it back to zero.
	 */
	public int selectedCount = 0;
	public boolean selectMode = false;
	public int itemBackgroundRes;
	public int lineColor;
	public int normalTextColor;
	public int normalTextColor2;
	public int noteBgColor;

	/**
	 * One day's group; dateText is shown after the year and 年, and lunarText is shown unchanged.
	 */
	public static class CalendarDayTasks {
		public int year;
		public int month;
		public int day;
		public String lunarText;
		public String dateText;
		public List<CalendarBusiness> businesses;
	}

	/**
	 * Stored as the tag of an outer row view so that a recycled row skips the findViewById
	 * lookups.
	 */
	public static class Holder {
		public TextView titleView;
		public ListView notesList;
		public View divider;
		public View root;

		private Holder() {}
	}
	
	/**
	 * Stored as the tag of a nested row; itemClickListener reads it back to toggle the checkbox of
	 * the tapped row.
	 */
	public static class ChildHolder {
		public TextView dayView;
		public TextView lunarDayView;
		public View divider;
		public TextView nameView;
		public CheckBox checkBox;

		private ChildHolder() {}
	}

	/**
	 * An inner class so it can use the outer inflater, colors and selectMode, and look up its day
	 * through the outer getItem(groupPosition).
	 */
	public class CalendarBusinessAdapter extends MyBaseAdapter {
		public List<CalendarBusiness> businesses = new ArrayList<CalendarBusiness>();
		public SparseArray<Boolean> selectionMap;
		public int groupPosition;

		/**
		 * setData runs here while groupPosition is still 0, so it first attaches day 0's selection
		 * array; the outer getView then sets the real position and calls setData again.
		 */
		public CalendarBusinessAdapter(List<CalendarBusiness> data) {
			setData(data);
		}

		@Override
		public int getCount() {
			return businesses.size();
		}

		@Override
		public CalendarBusiness getItem(int position) {
			return businesses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setGroupPosition(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View view = convertView;
			ChildHolder holder;

			if (view == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.calendar_business_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbDelete);
				holder.lunarDayView = (TextView) convertView.findViewById(R.id.tvLunarDay);
				holder.dayView = (TextView) convertView.findViewById(R.id.tvDay);
				holder.divider = convertView.findViewById(R.id.vDivider);
				// The checkbox takes neither clicks nor focus, so a tap on the row reaches the
				// ListView's item click listener, which toggles the box itself.
				holder.checkBox.setClickable(false);
				holder.checkBox.setFocusable(false);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) view.getTag();
			}

			// Colors are set on every bind, so a recycled row picks up values loaded by applyTheme
			// since it was created.
			holder.nameView.setTextColor(normalTextColor2);
			holder.lunarDayView.setTextColor(normalTextColor);
			holder.dayView.setTextColor(normalTextColor);
			holder.divider.setBackgroundColor(lineColor);
			
			final CalendarBusiness business = getItem(position);
			bindChildView(holder, position, business);

			return convertView;
		}

		public void bindChildView(ChildHolder holder, final int position,
				final CalendarBusiness task) {
			holder.nameView.setText(task.getName());

			final boolean has = selectionMap.get(position, false);
			// The old listener is removed before setChecked; otherwise restoring the stored state
			// on a recycled row would write into selectionMap at the row's previous position.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(has);
			if(selectMode) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			
			CalendarDayTasks taskDay = CalendarTaskExpandAdapter.this.getItem(groupPosition);
			holder.lunarDayView.setText(taskDay.lunarText);
			
			holder.dayView.setText(taskDay.year + "年" + taskDay.dateText);

			// Only the last entry hides its divider, and INVISIBLE keeps the row height the same
			// as the other rows.
			if (position + 1 == this.getCount()) {
				holder.divider.setVisibility(View.INVISIBLE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}

			// The listener captures this bind's position and this adapter's current selectionMap.
			// Checking stores true, and unchecking deletes the key so get(position, false) returns
			// false again.
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								selectionMap.put(position, true);
							} else {
								selectionMap.delete(position);
							}
						}
					});
		}

		public void setData(List<CalendarBusiness> data) {
			// Uses the current groupPosition, so setGroupPosition must come before setData for the
			// array to belong to the right day. A missing array is created and registered in the
			// outer map.
			selectionMap = CalendarTaskExpandAdapter.this.selectionMap.get(groupPosition);
			if (selectionMap == null) {
				selectionMap = new SparseArray<Boolean>();
				CalendarTaskExpandAdapter.this.selectionMap.put(
						groupPosition, selectionMap);
			}
			businesses.clear();
			businesses.addAll(data);
			notifyDataSetChanged();
		}
	}

	public List<CalendarDayTasks> tasks = new ArrayList<CalendarDayTasks>();
	/**
	 * Holds true only for day indexes whose year differs from the previous day's year; filled by
	 * setData.
	 */
	public SparseArray<Boolean> headerVisibility;
	
	/**
	 * Shared by every nested ListView. In select mode it flips the tapped row's checkbox, whose
	 * listener updates selectionMap, and then adjusts selectedCount. The external click callback
	 * runs whether or not select mode is on.
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(isEditMode()) {
				ChildHolder holder = (ChildHolder) view.getTag();
				holder.checkBox.setChecked(!holder.checkBox.isChecked());
				
				if (holder.checkBox.isChecked()) {
					selectedCount++;
				} else {
					selectedCount--;
				}
			}
			
			if(clickListener != null) {
				// parent is the nested ListView, so this returns the entry from its
				// CalendarBusinessAdapter.
				CalendarBusiness business = (CalendarBusiness) parent.getItemAtPosition(position);
				clickListener.onTaskItemClick(view, business);
			}
		}
	};
	
	public CalendarTaskExpandAdapter(Context context, ITaskItemClickListener listener) {
		inflater = LayoutInflater.from(context);
		headerVisibility = new SparseArray<Boolean>();
		clickListener = listener;
	}

	@Override
	public int getCount() {
		return tasks != null ? tasks.size() : 0;
	}

	@Override
	public CalendarDayTasks getItem(int position) {
		return tasks != null ? tasks.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.calendar_task_item, null);

			holder = new Holder();

			holder.root = view;
			holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
			holder.notesList = (ListView) view.findViewById(R.id.layoutNotes);
			holder.divider = view.findViewById(R.id.vDivider);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		holder.titleView.setTextColor(normalTextColor);
		holder.titleView.setBackgroundColor(noteBgColor);
		holder.root.setBackgroundResource(itemBackgroundRes);
		
		holder.divider.setBackgroundColor(lineColor);
		// Only the last day hides its divider.
		if (position + 1 == this.getCount()) {
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		CalendarDayTasks task = getItem(position);
		boolean headerVisible = headerVisibility.get(position, false);

		holder.titleView.setText(String.format("%d年", task.year));

		if (headerVisible) {
			holder.titleView.setVisibility(View.VISIBLE);
		} else {
			holder.titleView.setVisibility(View.GONE);
		}

		if (task.businesses != null && task.businesses.size() != 0) {
			holder.notesList.setVisibility(View.VISIBLE);
			
			// A recycled outer row keeps the nested adapter it was given before. That adapter is
			// reused and rebound to this position's day and selection array instead of being
			// replaced.
			CalendarBusinessAdapter childAdapter = (CalendarBusinessAdapter) holder.notesList.getAdapter();
			if (childAdapter == null) {
				childAdapter = new CalendarBusinessAdapter(task.businesses);
				childAdapter.setGroupPosition(position);
				childAdapter.setData(task.businesses);
				holder.notesList.setAdapter(childAdapter);
			} else {
				childAdapter.setGroupPosition(position);
				childAdapter.setData(task.businesses);
				// requestLayout makes the nested list measure itself again, since the new day may
				// have a different number of entries.
				holder.notesList.requestLayout();
			}
			
			holder.notesList.setOnItemClickListener(itemClickListener);
		} else {
			holder.notesList.setVisibility(View.GONE);
		}
		
		return view;
	}

	public int getSelectedCount() {
		return selectedCount;
	}
	
	/**
	 * Walks days in order and then entries in order, so the result follows list order. Days with
	 * no selection array are skipped.
	 */
	public ArrayList<CalendarBusiness> getSelectedItems() {
		ArrayList<CalendarBusiness> items = new ArrayList<CalendarBusiness>();
		for (int i = 0; i < tasks.size(); i++) {
			CalendarDayTasks taskDay = tasks.get(i);
			SparseArray<Boolean> boolArray = selectionMap.get(i);
			if (boolArray != null) {
				for (int j = 0; j < taskDay.businesses.size(); j++) {
					if (boolArray.get(j, false)) {
						items.add(taskDay.businesses.get(j));
					}
				}
			}
		}
		return items;
	}
	
	public boolean isHeaderVisible(int groupPosition) {
		return headerVisibility != null && headerVisibility.get(groupPosition, false);
	}

	public boolean isEditMode() {
		return selectMode;
	}

	/**
	 * Only sections present in config are read. Without noteEvent, the note background, item
	 * background and line color keep their old values. Color.parseColor throws
	 * IllegalArgumentException on a string it cannot parse.
	 */
	public void applyTheme(Context context, ThemeConfig config) {
		if (config != null && config.almanacPage != null) {
			
			if(config.almanacPage.noteEvent != null) {
				noteBgColor = Color.parseColor(config.almanacPage.noteEvent.bgColor);
				itemBackgroundRes = ResourceUtil.getDrawableId(context, config.almanacPage.noteEvent.itemBg);
				lineColor = Color.parseColor(config.almanacPage.noteEvent.lineColor);
			}
			
			normalTextColor = Color.parseColor(config.almanacPage.normalTextColor);
			normalTextColor2 = Color.parseColor(config.almanacPage.normalTextColor2);
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		DateInfo dateInfo = new DateInfo(new Date());
		dateInfo.getYear();
		LunarUtil.getLunarDateName(dateInfo);
		super.notifyDataSetChanged();
	}
	
	/**
	 * Creates missing arrays and counts only entries not already selected, so calling it twice
	 * does not inflate selectedCount. For example, a day with 3 entries and 1 selected adds 2.
	 * Nothing is redrawn here, so visible checkboxes change on their next bind.
	 */
	public void selectAll() {
		for (int i = 0; i < getCount(); ++i) {
			CalendarDayTasks dayTask = tasks.get(i);
			SparseArray<Boolean> boolArray = selectionMap.get(i);
			if (boolArray == null) {
				boolArray = new SparseArray<Boolean>();
				selectionMap.put(i, boolArray);
			}
			
			for (int j = 0; j < dayTask.businesses.size(); ++j) {
				if (!boolArray.get(j, false)) {
					boolArray.put(j, true);
					++selectedCount;
				}
			}
		}
	}
	
	/**
	 * Switching mode either way discards every selection.
	 */
	public void setSelectMode(boolean selection) {
		selectedCount = 0;
		selectionMap.clear();
		selectMode = selection;
	}

	/**
	 * Resets selection state and recomputes year headers in a single pass. lastYear starts at -1,
	 * so the first day always gets a header. Days with years Y, Y, Z get headers at 0 and 2, while
	 * an unsorted Y, Z, Y gets headers at 0, 1 and 2.
	 */
	public void setData(List<CalendarTaskExpandAdapter.CalendarDayTasks> days) {
		selectedCount = 0;
		selectionMap.clear();
		tasks.clear();
		headerVisibility.clear();

		int lastYear = -1;
		for (int i = 0; i < days.size(); ++i) {
			CalendarDayTasks taskDay = days.get(i);
			if (taskDay.year != lastYear) {
				lastYear = taskDay.year;
				headerVisibility.put(i, true);
			}
		}
		
		tasks.addAll(days);
		notifyDataSetChanged();
	}
}
