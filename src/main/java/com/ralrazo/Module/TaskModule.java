package com.ralrazo.Module;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.LunarUtil;
import com.nd.todo.common.Const;
import com.nd.todo.task.TodoTaskPlatform;
import com.nd.todo.task.business.MainPro;
import com.nd.todo.task.entity.CalendarBusiness;
import com.nd.todo.task.entity.DayTaskInfo;
import com.nd.todo.task.entity.Task;

import java.util.ArrayList;
import java.util.Date;

public class TaskModule {

	public static TaskModule instance;
	/**
	 * synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized TaskModule getInstance() {
		if ( instance == null ) {
			instance = new TaskModule();
		}
		
		return instance;
	}
	
	/**
	 * Only Task items are written; any other item leaves ret at -1 and returns false, though the
	 * analytics event is still sent. An empty sid goes to addTask; otherwise the task is set to
	 * INACTIVE and updated.
	 */
	public boolean saveTask(Context context, CalendarBusiness item) {		
		int ret = -1;
		if(item instanceof Task){
			final Task task  = (Task)item;
            if (TextUtils.isEmpty(task.sid)) {
				ret = TodoTaskPlatform.getInstance().addTask(context, task);
			} else {
                task.status=Const.STATUS.INACTIVE;
				ret = TodoTaskPlatform.getInstance().updateTask(context, task);
			}
		}
		Analytics.submitEvent(context, 170303);
		return ret == 0;
	}

	public void deleteTask(Context context, long taskId) {
		TodoTaskPlatform.getInstance().deleteTask(context, Long.toString(taskId));
	}

    public ArrayList<CalendarBusiness> getTasksOfDay(Context context, int day) {
		// A new list of the supertype is built because an ArrayList<Task> is not an
		// ArrayList<CalendarBusiness> under Java generics.
		ArrayList<Task> tasks = TodoTaskPlatform.getInstance().queryTasksByDate(context, getCurrentUid(), day);

		ArrayList<CalendarBusiness> result = new ArrayList<>();
		result.addAll(tasks);
		return result;
    }

	public ArrayList<CalendarBusiness> getPendingTasks(Context context) {
		ArrayList<Task> tasks = TodoTaskPlatform.getInstance().queryTasksByUser(context, getCurrentUid());

		ArrayList<CalendarBusiness> result = new ArrayList<>();
		result.addAll(tasks);
		return result;
	}

	/**
	 * solar is parsed as a year-month-day string; its lunar date name and month-day text are
	 * derived from it and passed to the platform together with the query.
	 */
	public ArrayList<CalendarBusiness> searchTasks(Context context, String solar, String query) {
		Date date = ComfunHelp.parseYmd(solar);
		DateInfo dateInfo = new DateInfo(date);
		String sLunarDate = LunarUtil.getLunarDateName(dateInfo);
		String sSolarDate = DateInfoFormatterUtil.formatMonthDay(dateInfo);
		ArrayList<Task> tasks = TodoTaskPlatform.getInstance().queryTasksByRange(context, getCurrentUid(), solar, query, sLunarDate, sSolarDate);

		ArrayList<CalendarBusiness> result = new ArrayList<>();
		result.addAll(tasks);
		return result;
	}

	public ArrayList<CalendarBusiness> queryTasks(Context context, String solar, String condition) {
		Date date = ComfunHelp.parseYmd(solar);
		DateInfo dateInfo = new DateInfo(date);
		String sLunarDate = LunarUtil.getLunarDateName(dateInfo);
		String sSolarDate = DateInfoFormatterUtil.formatMonthDay(dateInfo);
		ArrayList<Task> tasks = TodoTaskPlatform.getInstance().queryTasksByCondition(context, getCurrentUid(), solar, condition, sLunarDate, sSolarDate);

		ArrayList<CalendarBusiness> result = new ArrayList<>();
		result.addAll(tasks);
		return result;
	}

	/**
	 * Returns null for a user id of 0 or less, so a logged-out user has no uid.
	 */
	public final String getCurrentUid() {
		long userId = LoginSdk.getCurrentUserId();
		return userId > 0 ? Long.toString(userId) : null;
	}
	
	public boolean hasTasks(Context context) {
		return MainPro.getInstance(context).getTaskCount() > 0;
	}

	/**
	 * 提交任务
	 * @param context
	 * @param item
     * @return
     */
	public boolean submitTask(Context context, CalendarBusiness item) {
		int ret = -1;
		if (item instanceof Task) {
			final Task task = (Task) item;
            // A task counts as new when id is empty, whereas saveTask checks sid. A new task gets
            // the current uid when logged in and goes through updateTaskStatus with the session
            // token; an existing one goes through updateTask. Each branch sends its own analytics
            // event.
            boolean isNew = TextUtils.isEmpty(task.id);

            //如果已登录，给新建的任务附加UserId
            if (isNew) {
				final String currentUid = getCurrentUid();
				if (!TextUtils.isEmpty(currentUid)) {
					task.uid = currentUid;
				}
				ret = TodoTaskPlatform.getInstance().updateTaskStatus(context, task, LoginSdk.getSessionToken());
				Analytics.submitEvent(context, 170302);
			} else {
				Analytics.submitEvent(context, 170304);
				ret = TodoTaskPlatform.getInstance().updateTask(context, task);

			}

		}
		
		return ret == 0;
	}

	public void removeTask(Context context, long taskId) {
		TodoTaskPlatform.getInstance().deleteTasksByUser(context, Long.toString(taskId));
	}


	/**
	 * 更新待办事件所属用户
	 */
	public void transferTask(Context context, long newUserId) {
		TodoTaskPlatform.getInstance().updateTaskField(context, Long.toString(newUserId), getCurrentUid());
	}

	/**
	 * 登录后，未登录时记下的事件(uid 为空)归到该用户
	 */
	public void onUserLogin(Context context, long userId) {
		TodoTaskPlatform.getInstance().updateTaskField(context, "", Long.toString(userId));
	}

	/**
	 * 换了账号登录时，原账号的事件归到当前用户
	 */
	public void onAccountLogin(Context context, long oldUserId) {
		TodoTaskPlatform.getInstance().updateTaskField(context, Long.toString(oldUserId), getCurrentUid());
	}

	// 旧版账号登录，同 onUserLogin
	public void onLegacyLogin(Context context, long userId) {
		onUserLogin(context, userId);
	}

	/**
	 * 获取某月每天的待办事件
	 * @param context
	 * @param year
	 * @param month >0月内数据 其他年内数据
	 * @param dayInfos 以对应的年号为key
	 * @return
     */
	public boolean loadMonthTasks(Context context, int year, int month, SparseArray<DayTaskInfo> dayInfos) {
		// dayInfos is cleared first, so after an exception the caller sees an empty map along with
		// false.
		try {
			dayInfos.clear();
			
			String startData;
			String endData;
			
			// A positive month queries from the 01 through the 31 of that month, whatever its
			// length; any other month queries 01-01 to 12-31 of the year.
			if (month > 0) {
				StringBuilder time = new StringBuilder();
				DateInfoFormatterUtil.appendPadded(time, year, 4);
				time.append("-");
				DateInfoFormatterUtil.appendPadded(time, month, 2);
				time.append("-01");
				startData = time.toString();

				time = new StringBuilder();
				DateInfoFormatterUtil.appendPadded(time, year, 4);
				time.append("-");
				DateInfoFormatterUtil.appendPadded(time, month, 2);
				time.append("-31");
				endData = time.toString();
			} else {
				startData = year + "-01-01";
				endData = year + "-12-31";
			}
			
			ArrayList<DayTaskInfo> list = new ArrayList<>();
			TodoTaskPlatform.getInstance().saveDayTasks(context, getCurrentUid(), startData, endData, list);
			
			for (DayTaskInfo dayInfo : list) {
				// Entries are keyed by their year field, so entries that share a year replace
				// earlier ones and the last one stays.
				dayInfos.put(dayInfo.year, dayInfo);
			}

			list.clear();

			// True when at least one entry was stored.
			return dayInfos.size() > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 按日期范围查询，同 queryTasks
	public ArrayList<CalendarBusiness> getTasks(Context context, String begin, String end) {
		return queryTasks(context, begin, end);
	}
}
