/*
 * A screen that lists calendar notes grouped under day headers. It builds either a rolling list
 * centred on today or a single-day list for a date range from the launching intent.
 * `refreshTaskList` is the one rebuild path: it regroups data from `TaskModule`, hands it to the
 * adapter, and then either restores the scroll to `visiblePosition` or shows the empty layout. The
 * adapter's edit mode drives a second set of bottom buttons for multi-select deletion. A year
 * label floats over the list, and its top margin is shifted during scrolling so the next day
 * header pushes it up. Calls to `WidgetUtils.sendRefresh` after loads, deletions and exit keep the
 * home-screen widget in step.
 */
package com.ralrazo.UI.calendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.CalendarTaskExpandAdapter;
import com.ralrazo.Control.CalendarTaskExpandAdapter.CalendarDayTasks;
import com.ralrazo.Module.TaskModule;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.Widget.calendar.CalWidgetProvider;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.CalendarTaskUtil;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.ralrazo.utils.ResourceUtil;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.LunarUtil;
import com.nd.todo.task.entity.CalendarBusiness;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click, task-item and scroll listener, so every button and list callback lands in
 * this one object.
 */
public class UICalendarTaskListAty extends UIBaseAty implements View.OnClickListener,
		CalendarTaskExpandAdapter.ITaskItemClickListener,
		AbsListView.OnScrollListener {

	public View contentLayout; 
	public View emptyLayout;
	
	public TextView titleText, titleYearText;
	public TextView emptyText;
	
	public ListView taskListView;
	public CalendarTaskExpandAdapter adapter;
	
	public View backBtn;//返回按钮
	public ImageView addBtn;//添加按钮
	public ImageView deleteBtn;//删除按钮
	public TextView allBtn, cancelBtn;//全选，取消
	
	public View doDeleteView;//确认删除控件
	
	/**
	 * Groups currently shown; refreshTaskList replaces this reference rather than refilling it,
	 * and the adapter receives the new list in showTaskList.
	 */
	public List<CalendarDayTasks> dayTasksList = new ArrayList<CalendarDayTasks>();
	
	public String beginDate;//查询开始日期
	public String endDate;//查询结束日期
	/**
	 * 1 builds the single-group range list, 0 builds the day-grouped list around today; any other
	 * value leaves the list empty and shows the empty layout.
	 */
	public int listType;//界面显示类型
	
	public ThemeConfig themeConfig;
	
	/**
	 * Last first-visible index seen in onScroll, reset to -1 whenever new data is shown.
	 */
	public int scrollPosition = -1;
	
	/**
	 * While this is -1, buildDayTaskList chooses the position itself (today's group or the first
	 * later day); a value of 0 or more is kept and reused as the scroll target.
	 */
	public int visiblePosition = -1;//当前可见项索引
	/**
	 * Captured from the year label's layout params on the first setTitleYearMargin call and
	 * restored whenever no header is pushing the label.
	 */
	public int defaultTopMargin = -1;//初始顶部边距
	
	/**
	 * Stays 0, which Android treats as transparent, unless the theme has a noteEvent section.
	 */
	public int deleteUnSelectColor;//底部“删除 ”未选择时背景
	
	// 重载功能
    @Override
    public void onTaskItemClick(View view, CalendarBusiness data) {
    	try {
    		// Outside edit mode a tap opens the task for editing with request code 1, so
    		// onActivityResult refreshes afterwards; inside edit mode the adapter handles the
    		// selection and only the delete bar colour is updated here.
    		if (!adapter.isEditMode()) {
    			Intent intent = new Intent(this, UICalendarSetTaskAty.class);
    			intent.putExtra("task", data);
    			startActivityForResult(intent, 1);
        		Analytics.submitEvent(this, 170301);
    		} else {
    			updateDeleteButton();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    // 重载功能
 	@Override
 	public void onActivityResult(int requestCode, int resultCode, Intent data) {
 		switch(requestCode) {
	    	case 1:
	    		// Request code 1 is used by both editing and adding, so both come back through
	    		// here.
	    		if (RESULT_OK != resultCode) {
	    			return;
	    		}
	    		// The scroll position is read before the refresh, because the rebuild resets the
	    		// adapter's data.
	    		int pos = taskListView.getFirstVisiblePosition();
	    		refreshTaskList();
	    		
	    		boolean changeDate = data.getBooleanExtra("changeDate", false);
	    		// An empty result has already switched to the empty layout, so there is nothing to
	    		// scroll.
	    		if (contentLayout.getVisibility() != View.VISIBLE) {
 				
	    			return;
	    		} else if (changeDate) {
	 			int year = data.getIntExtra("year", 0);
	 			int month = data.getIntExtra("month", 0);
	 			int day = data.getIntExtra("day", 0);
	 			// Finds the group whose year matches and whose "M月D日" text matches the task's new
	 			// date; for example year 2024, month 3, day 5 matches a group with year 2024 and
	 			// dateText "3月5日". If nothing matches, the old first-visible index is kept.
	 			for (int i = 0; i < dayTasksList.size(); i++) {
	 				CalendarDayTasks tasks = dayTasksList.get(i);
	 				String dayText = String.format("%d月%d日", month, day);
	 				if (tasks.year == year && dayText.equals(tasks.dateText)) {
	 					pos = i;
	 					break;
	 				}
	 			}					
	 		}
 			
	 		scrollToPosition(pos);
 			break;
 		default:
 			super.onActivityResult(requestCode, resultCode, data);
 			break;
 		}
 	}

 	// 重载功能	
 	@Override
    public void onCreate(Bundle savedInstanceState) {
     	super.onCreate(savedInstanceState);
         
     	Analytics.submitEvent(this, 170204);
     	
     	// The order matters: initView creates the views and adapter that applyTheme colours, and
     	// loadIntentData fills the adapter through refreshTaskList.
     	setContentView(R.layout.calendar_task_list);
     	initView();
     	applyTheme();
     	loadIntentData();
     	
     	WidgetUtils.sendRefresh(this, 11);
     	
     	CommitOperatorLog("CalendarTaskList");
 	}
 	
 	// 重载功能
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event){
		// When handleBackPressed only leaves edit mode it returns false, and the key is consumed
		// so the activity stays open; once it has called finish, the key goes on to super.
		if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.getRepeatCount() == 0)){ 
			if (!handleBackPressed())
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
 	
 	 // 重载功能
 	@Override
     public void onNewIntent(Intent intent) {
 		super.onNewIntent(intent);
 		// setIntent has to run first, because loadIntentData reads getIntent.
 		setIntent(intent);
         
 		loadIntentData();
     	WidgetUtils.sendRefresh(this, 11);
 	}

 	// 重载功能
 	@Override
	public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// No child means no layout has happened yet, so there is nothing to measure.
		View firstView = view.getChildAt(0);
		if (firstView == null) {
			return;
		}
		
		boolean screenTop = false;
		
		// This checks whether the row just below the first visible row starts a day header that
		// could collide with the floating year label.
		int secPos = firstVisibleItem + 1;
		if (adapter.isHeaderVisible(secPos)) {
			View secView = view.getChildAt(1);
			if (secView == null) {
				return;
			}
			int secTop = secView.getTop();
			// While the next header's top is within the label's height, the label is moved up by
			// the overlap. For example, with a 40px label and a header at top 15, the margin
			// becomes -25, so the header appears to push the label off screen.
			if (secTop >= 0 && secTop <= titleYearText.getMeasuredHeight() ) {
				screenTop = true;
				setTitleYearMargin(secTop - titleYearText.getMeasuredHeight());
			} 
		}
		
		// Any other position puts the label back at its original margin.
		if (!screenTop) {
			setTitleYearMargin(defaultTopMargin);
		}		
		
		// The position is only recorded when the first visible index changes and the row there
		// holds a group.
		if (scrollPosition == firstVisibleItem) {
			return;
		}
		
		CalendarDayTasks tasks = (CalendarDayTasks) view.getItemAtPosition(firstVisibleItem);
		if (tasks == null) {
			return;
		}
		
		scrollPosition = firstVisibleItem;
	}

	// 重载功能
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		visiblePosition = view.getFirstVisiblePosition();//不论是否滚动都更新
	}
	
	/**
	 * Layout params are only reassigned when the margin actually changes, which avoids a relayout
	 * on every scroll callback. The first call also records the starting margin as
	 * defaultTopMargin.
	 */
	public final void setTitleYearMargin(int margin) {
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) titleYearText.getLayoutParams();
		if (param == null) {
			param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		}
		
		int topMargin = param.topMargin;
		if (defaultTopMargin < 0) {
			defaultTopMargin = topMargin;
		}
		if (margin == topMargin) {
			return;
		}
		
		param.topMargin = margin;
		titleYearText.setLayoutParams(param);
	}
	
	// 设置点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn://添加
			openAddTask();
			break;
		case R.id.btn_delete://删除
			handleDeleteButton();
			break;
		case R.id.btn_all://全选
			adapter.selectAll();
			adapter.notifyDataSetChanged();
			updateDeleteButton();
			break;
		case R.id.btn_cancel://取消
			adapter.setSelectMode(false);
			adapter.notifyDataSetChanged();
			updateBottomButtons();
            updateDeleteButton();
			break;
		case R.id.btn_back://返回
			handleBackPressed();
			break;
		case R.id.tvDoDelete://删除
			// The confirm bar can be tapped with nothing selected, so the dialog is only shown
			// when at least one task is selected.
			if (adapter.getSelectedCount() == 0) {
				ToastUtil.makeText(this, "您还没选择要删除的记事", Toast.LENGTH_SHORT).show();
				return;
			}

			showDeleteConfirmDialog();
			break;
		default:
			break;
		}
	}	

	/**
	 * An intent with no action carries the range extras and list type. A widget action only
	 * records analytics, and listType keeps its previous value, which is 0 (the day list) on a
	 * fresh activity.
	 */
	public final void loadIntentData() {
		Intent intent = this.getIntent();
		String action = intent.getAction();
		if (action == null) {
			beginDate = intent.getStringExtra("beginDt");
			endDate = intent.getStringExtra("endDt");
			listType = intent.getIntExtra("type", 0);
			
			if (1 == listType) {
				titleText.setText("当日记事");
			}
		} else {
			if (action.equals(CalWidgetProvider.actionPrefix + CalWidgetProvider.weekSuffix)) {
				Analytics.submitEvent(this, 420004);
			} else if (action.equals(CalWidgetProvider.actionPrefix + CalWidgetProvider.monthSuffix)) {
				Analytics.submitEvent(this, 420104);
 			}
		}
		
		visiblePosition = -1;//重新加载不要保持列表位置
 		refreshTaskList();
	}
	
	/**
	 * Tasks are grouped by the first ten characters of their end time, and a new group starts
	 * whenever that key differs from the previous task's key. Same-day tasks therefore join one
	 * group only when they arrive next to each other in taskList. Tasks with an empty end time are
	 * left out.
	 */
	public final void groupTasksByDay(List<CalendarDayTasks> result,List<CalendarBusiness> taskList) {
		String preKey = null;//当前分组
		CalendarDayTasks dayTasks = null;
		for (CalendarBusiness bl : taskList) {
			String endTime = bl.getEndTime();//解析任务结束日期，作为显示在哪一天
			if (TextUtils.isEmpty(endTime)) {
				continue;
			}
			
			String curKey = endTime.substring(0, 10);
			// dayTasks is never null here, because preKey only becomes non-null after a group has
			// been created.
			if (curKey.equals(preKey)) {
				dayTasks.businesses.add(bl);
			} else {
				dayTasks = new CalendarDayTasks();
				Date endDate = ComfunHelp.parseYmd(curKey);
				DateInfo dt = new DateInfo(endDate);
				dayTasks.year = dt.getYear();
				dayTasks.month = dt.getMonth();
				dayTasks.day = dt.getDay();
				dayTasks.lunarText = LunarUtil.getLunarDateName(dt);				
				dayTasks.dateText = String.format("%d月%d日", dt.getMonth(), dt.getDay());			
				
				dayTasks.businesses = new ArrayList<CalendarBusiness>();
				dayTasks.businesses.add(bl);
				result.add(dayTasks);
				
				preKey = curKey;
			}
		}		
	}
	
	/**
	 * Returns true only when something was selected. Either way the adapter leaves select mode,
	 * but only a deletion triggers the rebuild and the widget refresh.
	 */
	public final boolean deleteSelectedTasks() {
		boolean deleted = false;
		
		ArrayList<CalendarBusiness> selectItems = adapter.getSelectedItems();
		
		ArrayList<CalendarBusiness> alwayBusinesses = new ArrayList<CalendarBusiness>();//循环记事本
		
		if (selectItems.size() > 0) {
			for (CalendarBusiness item : selectItems) {
				if (item.getShowAlways() == 1) {
					alwayBusinesses.add(item);
				}
				// Each selected task is passed to TaskModule.saveTask one at a time, and then the
				// whole selection is passed to CalendarTaskUtil.removeAlwaysBusinesses.
				TaskModule.getInstance().saveTask(this, item);
			}
			
			Analytics.submitEvent(this, 162114);
			
			//调整循环事件
			CalendarTaskUtil.removeAlwaysBusinesses(selectItems);
			
			//更新界面
			adapter.setSelectMode(false);
			// The -1 lets buildDayTaskList choose today's position again instead of reusing an
			// index that may no longer exist after the deletion.
			visiblePosition = -1;//此处重新加载表示数据有变化，回到最新位置
			refreshTaskList();
			WidgetUtils.sendRefresh(this, 11);
			
			deleted = true;
		} else {
			adapter.setSelectMode(false);
		}
		
		return deleted;
	}
	
	/**
	 * The positive button carries the cancel label and no action. The negative "删除" button goes
	 * through handleDeleteButton, which deletes because the adapter is still in edit mode.
	 */
	public final void showDeleteConfirmDialog() {
		CommonAlertDialog dialog = new CommonAlertDialog(this);
		dialog.inflateDefaultLayout();

		dialog.setMessage("您确定要删除记事吗？");
		dialog.setTitle("删除提示");
		dialog.setPositiveButton(getString(R.string.cancel),
				null);
		dialog.setNegativeButton("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UICalendarTaskListAty.this.handleDeleteButton();
			}
		});
		dialog.show3();
	}
	
	// 初始化组件
	public final void initView() {
		adaptViewFont(R.id.viewbkId);
		contentLayout = findViewById(R.id.layoutContent);
		emptyLayout = findViewById(R.id.layoutEmpty);

		titleText = (TextView) findViewById(R.id.tvTitle);
		
		taskListView = (ListView) findViewById(R.id.elv_tasklist);
		taskListView.setOnScrollListener(this);
		taskListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		
		emptyText = (TextView) findViewById(R.id.tvEmpty);
		titleYearText = (TextView) findViewById(R.id.tvTitleYear);
		
		doDeleteView = findViewById(R.id.tvDoDelete);
		doDeleteView.setVisibility(View.GONE);
		doDeleteView.setOnClickListener(this);
		
		deleteBtn = (ImageView) findViewById(R.id.btn_delete);
		deleteBtn.setOnClickListener(this);

		allBtn = (TextView) findViewById(R.id.btn_all);
		allBtn.setOnClickListener(this);

		cancelBtn = (TextView) findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(this);
		
		backBtn = findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		
		addBtn = (ImageView) findViewById(R.id.add_btn);
		addBtn.setOnClickListener(this);
		
		// The activity passes itself as the item click listener, so task taps come back to
		// onTaskItemClick.
		adapter = new CalendarTaskExpandAdapter(this, this);
		taskListView.setAdapter(adapter);
	}
	
	/**
	 * Returns true only when the activity finished; in edit mode it just leaves edit mode and
	 * restores the normal buttons.
	 */
	public final boolean handleBackPressed() {
		boolean finished = false;
		
		if (adapter.isEditMode()) {//编辑模式取消编辑
			adapter.setSelectMode(false);
			adapter.notifyDataSetChanged();
			updateBottomButtons();
		} else {//返回
			finished = true;				
			finish();
			WidgetUtils.sendRefresh(this, 11);
		}
		
		return finished;
	}
	
	/**
	 * One button serves three states: in edit mode it deletes the selection (redrawing if nothing
	 * was deleted), with groups present it enters select mode, and with no groups it shows the
	 * empty layout.
	 */
	public final void handleDeleteButton() {
		if (adapter.isEditMode()) {
			boolean deleted = deleteSelectedTasks();
			if (!deleted) {
				adapter.notifyDataSetChanged();
			}
		} else if (dayTasksList.size() > 0) {
			adapter.setSelectMode(true);
			adapter.notifyDataSetChanged();
		} else {
			showEmpty();
		}
		
		updateBottomButtons();
	}
	
	/**
	 * Groups the tasks from getTasksOfDay by day, merges the results of today's search into
	 * today's group, and makes sure a today group exists so the list can scroll to it.
	 */
	public final List<CalendarDayTasks> buildDayTaskList() {
		TaskModule taskMod = TaskModule.getInstance();
		List<CalendarBusiness> regularTasks = taskMod.getTasksOfDay(this, 0);
		
		List<CalendarDayTasks> result = new ArrayList<CalendarDayTasks>();
		List<CalendarBusiness> taskList = null;
		String today, tomorrow;
		Date now = new Date();
		DateInfo dt = new DateInfo(now);
		// The search window runs from today's formatted date to the same date at 23:59:59.
		today = DateInfoFormatterUtil.formatDate(dt);
		tomorrow = today + " 23:59:59";
		//按天分组
		groupTasksByDay(result, regularTasks);
		
		//查询当天的记事
		taskList = taskMod.searchTasks(this, today, tomorrow);
		// With no tasks today and no other groups, an empty list is returned. With other groups,
		// an empty today list is still created so the today group can be inserted.
		if (null == taskList || taskList.size() == 0) {
			if (result.size() == 0) {
				return result;
			}
			taskList = new ArrayList<CalendarBusiness>();
		} 
		
		String todayLunarDesc = LunarUtil.getLunarDateName(dt);
		String todayDesc = DateInfoFormatterUtil.formatMonthDay(dt);
		boolean foundToday = false;
		int groupLen = result.size();
		// This only runs while visiblePosition is -1; a saved position skips every test, and
		// today's group is then inserted at that saved index. Each group is first compared by
		// lunar text and then by the "M月D日" text.
		for (int i = 0; i < groupLen; i++) {
			CalendarDayTasks item = result.get(i);
			String tdesc = item.lunarText;
			if (!TextUtils.isEmpty(tdesc)) {//判断是否农历相同的日期
				// On a match with today, today's searched tasks are put first and the group's own
				// tasks follow, all in the single list taskList.
				if (-1 == visiblePosition) {
					if (item.year == dt.getYear() && tdesc.equals(todayLunarDesc)) {
						taskList.addAll(item.businesses);
						item.businesses = taskList;
						foundToday = true;
						visiblePosition = i;
						break;
					}
				} 
				
				// The first group later than today becomes the insertion point. For example, with
				// groups for March 3, 8 and 12 and today March 10, index 2 is chosen and the new
				// today group lands between March 8 and March 12.
				DateInfo idt = new DateInfo(item.year, item.month, item.day);
				if (-1 == visiblePosition) {
					if (idt.compareByDay(dt) > 0) {
						visiblePosition = i;
						break;
					}
				}
			}
			
			tdesc = item.dateText;
			if (TextUtils.isEmpty(tdesc)) {
				continue;
			}
			
			if (-1 == visiblePosition) {
				if (item.year == dt.getYear() && tdesc.equals(todayDesc)) {
					taskList.addAll(item.businesses);
					item.businesses = taskList;
					foundToday = true;
					visiblePosition = i;
					break;
				}
			} 
			
			DateInfo idt = new DateInfo(item.year, item.month, item.day);
			if (-1 == visiblePosition) {
				if (idt.compareByDay(dt) > 0) {
					visiblePosition = i;
					break;
				}
			}
		}
		
		//未包含今天任务
		if (!foundToday) {
			// When no later day exists, today is appended after the last group.
			if (visiblePosition < 0) {//最后
				visiblePosition = result.size();
			}
			CalendarDayTasks today1 = new CalendarDayTasks();
			today1.year = dt.getYear();
			today1.month = dt.getMonth();
			today1.day = dt.getDay();
			today1.lunarText = todayLunarDesc;				
			today1.dateText = String.format("%d月%d日", dt.getMonth(), dt.getDay());			
			today1.businesses = taskList;
			
			result.add(visiblePosition, today1);//在确定的可见位置插入
		} 
		
		//设置标题
		if (!regularTasks.isEmpty()) {
			// The year label comes from the first group after insertion, which may be today's
			// group.
			CalendarDayTasks tasks = result.get(0);
			DateInfo cdt = new DateInfo(tasks.year, tasks.month, tasks.day);
			setTitleYear(cdt.getYear());
		}
		
		return result;
	}// buildDayTaskList
	
	/**
	 * Every task between beginDate and endDate goes into one group whose header is built only from
	 * beginDate.
	 */
	public final List<CalendarDayTasks> buildRangeTaskList() {
		TaskModule taskMod = TaskModule.getInstance();
		List<CalendarBusiness> taskList = taskMod.queryTasks(this, beginDate, endDate);
		List<CalendarDayTasks> result = new ArrayList<CalendarDayTasks>();
		
		CalendarDayTasks dayTasks = new CalendarDayTasks();
		Date beginDt = ComfunHelp.parseYmd(beginDate);
		DateInfo bdt = new DateInfo(beginDt);
		dayTasks.year = bdt.getYear();
		dayTasks.month = bdt.getMonth();
		dayTasks.day = bdt.getDay();
		dayTasks.lunarText = LunarUtil.getLunarDateName(bdt);				
		dayTasks.dateText = String.format("%d月%d日", bdt.getMonth(), bdt.getDay());				
		dayTasks.businesses = taskList;

		result.add(dayTasks);
		
		return result;
	}
	
	/**
	 * The back icon, title bar and title texts are themed even when the config is missing. The
	 * remaining steps depend on how much of almanacPage is present.
	 */
	public final void applyTheme() {
		themeConfig = ProjectThemeManager.loadAlmanacThemeConfig(this);
		
		CalendarTitleThemeProcess stp = new CalendarTitleThemeProcess(this, themeConfig);
		stp.applyBackIcon((TextView) findViewById(R.id.btn_back));
		stp.applyCardBg(findViewById(R.id.layoutTitle));
		stp.applyTabTextColor((TextView) findViewById(R.id.tvTitle));
		stp.applyTabTextColor((TextView) findViewById(R.id.btn_cancel));
		stp.applyTitleRightColor((TextView) findViewById(R.id.btn_all));

		View bkView = findViewById(R.id.viewbkId);
        if (null == themeConfig) {
        	return;
        } else if (null == themeConfig.almanacPage) {
        	return;
        } else if (null == themeConfig.almanacPage.noteEvent) {
        	int color = Color.parseColor(themeConfig.almanacPage.normalTextColor);
        	emptyText.setTextColor(color);
        	titleYearText.setTextColor(color);
        	
        	adapter.applyTheme(this, themeConfig);
        	return;
        }
        
        allBtn.setTextColor(ResourceUtil.getColorStateList2(this,
                themeConfig.almanacPage.noteEvent.saveTextColor));
        
        int bgColor = Color.parseColor(themeConfig.almanacPage.noteEvent.bgColor);
        titleYearText.setBackgroundColor(bgColor);
        bkView.setBackgroundColor(bgColor);
        
        // Used by updateDeleteButton as the delete bar background while nothing is selected.
        deleteUnSelectColor = Color.parseColor(themeConfig.almanacPage.noteEvent.deleteUnSelectTextColor);
        
        deleteBtn.setImageResource(ResourceUtil.getDrawableId(this, themeConfig.almanacPage.noteEvent.iconDelete));
        addBtn.setImageResource(ResourceUtil.getDrawableId(this, themeConfig.almanacPage.noteEvent.iconAdd)); 
        
        int color = Color.parseColor(themeConfig.almanacPage.normalTextColor);
        emptyText.setTextColor(color);
    	titleYearText.setTextColor(color);
        
        adapter.applyTheme(this, themeConfig);
	}
	
	/**
	 * Records the target as visiblePosition and then scrolls. A header row is selected directly.
	 * Any other row is offset by the year label's height so it is not hidden under the label.
	 */
	public final void scrollToPosition(final int position) {
		visiblePosition = position;//记录下当前位置
		
		int topMargin = titleYearText.getMeasuredHeight();
		
		if (adapter.isHeaderVisible(position)) {
			taskListView.setSelection(position);
		} else if (topMargin == 0) {
		    // A height of 0 means the label has not been measured yet, so the scroll waits for the
		    // next layout of the list. The listener removes itself after one use.
		    View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
	            @Override
	            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
	                int topMargin = titleYearText.getMeasuredHeight();
	        
	    		    taskListView.setSelectionFromTop(position, topMargin);
	        		taskListView.removeOnLayoutChangeListener(this);
	            }
		    };
		  
		    taskListView.addOnLayoutChangeListener(listener);
		} else {
		    taskListView.setSelectionFromTop(position, topMargin);		  
		}
	}
	
	//refresh
	public final void refreshTaskList() {
    	// The old list is cleared before its reference is replaced by the newly built list.
    	dayTasksList.clear();
		if (1 == listType) {
			dayTasksList = buildRangeTaskList();
		} else if (0 == listType) {
			dayTasksList = buildDayTaskList();
		}
		
		// An empty result switches to the empty layout; otherwise the new groups go to the adapter
		// and the scroll position is restored.
		if (dayTasksList == null || dayTasksList.size() <= 0) {
			showEmpty();
		} else {
			showTaskList();
		}
	}
	
	/**
	 * Turns the delete bar to its enabled colour as soon as one task is selected.
	 */
	public final void updateDeleteButton() {
		if (adapter.getSelectedCount() > 0) {
            doDeleteView.setBackgroundResource(R.color.text_calendar_delete_enable);
		} else {
			doDeleteView.setBackgroundColor(deleteUnSelectColor);
		}
	}
	
	public final void updateBottomButtons() {
		// Edit mode swaps the add, delete and back buttons for select-all, cancel and the delete
		// bar.
		if (adapter.isEditMode()) {
			findViewById(R.id.add_btn).setVisibility(View.GONE);
			
			deleteBtn.setVisibility(View.GONE);
			backBtn.setVisibility(View.GONE);
			allBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
			doDeleteView.setVisibility(View.VISIBLE);

			updateDeleteButton();
		} else {
			findViewById(R.id.add_btn).setVisibility(View.VISIBLE);
			//无任务时不显示删除
			if (dayTasksList != null && dayTasksList.size() > 0) {
				deleteBtn.setVisibility(View.VISIBLE);
			} else {
				deleteBtn.setVisibility(View.GONE);
			}
			backBtn.setVisibility(View.VISIBLE);
			allBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
			doDeleteView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The add button takes over the delete button's right margin while the delete button is
	 * hidden. Its own margin is saved in its tag so showTaskList can put it back.
	 */
	public final void showEmpty() {
		if (dayTasksList != null) {
			dayTasksList.clear();
		}
		contentLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		deleteBtn.setVisibility(View.GONE);
		
		FrameLayout.LayoutParams pm = (FrameLayout.LayoutParams) deleteBtn.getLayoutParams();
		FrameLayout.LayoutParams pm2 = (FrameLayout.LayoutParams) addBtn.getLayoutParams();
		addBtn.setTag(pm2.rightMargin);
		pm2.rightMargin = pm.rightMargin;
		addBtn.setLayoutParams(pm2);
	}
	
	/**
	 * Makes the year label visible and shows the year with the 年 suffix, for example "2024年".
	 */
	public final void setTitleYear(int year) {
		titleYearText.setVisibility(View.VISIBLE);
		titleYearText.setText(String.format("%d年", year));
	}
	
	public final void showTaskList() {
		// Resetting this lets onScroll record the first position of the new data.
		scrollPosition = -1;
		adapter.setData(dayTasksList);
		
		//restore visibility
		scrollToPosition(visiblePosition);
		
		contentLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		deleteBtn.setVisibility(View.VISIBLE);
		
		// Reads back the right margin that showEmpty saved in the tag.
		Object obj = addBtn.getTag();
		int marginR = Integer.getInteger(obj == null ? "" : obj.toString(), -1);
		if (-1 == marginR) {
			marginR = ScreenUtil.dip2px(this, 60.0F);//默认布局里的值
		}
		FrameLayout.LayoutParams pm2 = (FrameLayout.LayoutParams) addBtn.getLayoutParams();
		pm2.rightMargin = marginR;
		addBtn.setLayoutParams(pm2);
	}
	
	/**
	 * Uses request code 1 so that a saved note triggers the same refresh as an edit.
	 */
	public final void openAddTask() {
		Analytics.submitEvent(this, 162113);
		Intent intent = new Intent(this, UICalendarSetTaskAty.class);
		startActivityForResult(intent, 1);
	}
}
