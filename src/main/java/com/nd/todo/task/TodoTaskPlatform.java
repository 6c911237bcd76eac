package com.nd.todo.task;

import android.content.Context;

import com.nd.todo.task.business.MainPro;
import com.nd.todo.task.entity.DayTaskInfo;
import com.nd.todo.task.entity.Task;

import java.util.ArrayList;

/**
 * 平台变量与操作类
 */
public class TodoTaskPlatform {

	/**
	 * Created lazily on the first getInstance call, with no locking.
	 */
	public static TodoTaskPlatform instance = null;

	/**
	 * 单例
	 */
	public static TodoTaskPlatform getInstance() {
		if (instance == null) {
			instance = new TodoTaskPlatform();
		}

		return instance;
	}
	
	/**
	 * 添加任务
	 * @param context	
	 * @param entity
	 */
	public int addTask(Context context, Task entity) {
		// Every method here gets MainPro for the given context and passes its arguments on
		// unchanged. The names of the two layers do not always match.
		return MainPro.getInstance(context).addTask(entity);
	}

	/**
	 * 保存每天的任务数量。
	 * 
	 * @param context
	 * @param addid
	 * @param adduid
	 * @param adddate
	 * @param listday
	 */
	public void saveDayTasks(Context context, String addid, String adduid, String adddate, ArrayList<DayTaskInfo> listday) {
		// Forwards to MainPro.countTasksByDay.
		MainPro.getInstance(context).countTasksByDay(addid, adduid, adddate, listday);
	}

	/**
	 * 更新任务状态
	 * 
	 * @param context
	 * @param entity	更新状态之后的对象
	 * @param oldid
	 */
	public int updateTaskStatus(Context context, Task entity, String oldid) {
		// Forwards to MainPro.updateTask with oldid, so the row chosen depends on that call.
		return MainPro.getInstance(context).updateTask(entity, oldid);
	}	

	/**
	 * 获取某种状态下的任务。
	 * 
	 * @param context
	 * @param id
	 * @param status
	 *            任务状态
	 * @return ArrayList<Task>
	 */
	public ArrayList<Task> queryTasksByDate(Context context, String id, int status) {
		// Selects by user id and status only; no date is passed.
		return MainPro.getInstance(context).getTasksByUidAndStatus(id, status);
	}

	/** 获取特定日期日程。
	 * @param context
	 * @param id
	 * @param year
	 * @param month
	 * @param day
	 * @param week
	 * @return ArrayList<Task>
	 */
	public ArrayList<Task> queryTasksByRange(Context context, String id, String year, String month, String day, String week) {
		// Forwards to getTasksForDate, which takes a single day and week, not a range.
		return MainPro.getInstance(context).getTasksForDate(id, year, month, day, week);
	}

	/** 获取用户始终显示的日程。
	 * @param context
	 * @param id
	 * @return
	 */
	public ArrayList<Task> queryTasksByUser(Context context, String id) {
		return MainPro.getInstance(context).listAlwaysShownTasks(id);
	}

	/**
	 * 获取指定日期范围内的任务
	 * 
	 * @param context
	 * @param chid	用户ID
	 * @param ftdate	开始日期(阳历)
	 * @param todate	结束日期(阳历)
	 * @param ydfdate	开始日期(阴历)
	 * @param yddtdate	结束日期(阴历)
	 * @return ArrayList<Task>
	 */
	public ArrayList<Task> queryTasksByCondition(Context context, String chid, String ftdate, String todate, String ydfdate,
			String yddtdate) {
		return MainPro.getInstance(context).getTasksInRange(chid, ftdate, todate, ydfdate, yddtdate);
	}

	/**
	 * 删除任务
	 * @param context
	 * @param id
	 */
	public void deleteTask(Context context, String id) {
		// Forwards to MainPro.addTask, which deletes the row with the task's id.
		Task task = new Task();
		task.id = id;
		MainPro.getInstance(context).addTask(task);
	}

	/**
	 * 按用户删除任务
	 * @param context
	 * @param adduid
	 */
	public void deleteTasksByUser(Context context, String adduid) {
		// Forwards to MainPro.deleteUserTasks.
		MainPro.getInstance(context).deleteUserTasks(adduid);
	}

	
	/**
	 * 更新任务
	 * 
	 * @param context
	 * @param bean
	 */
	public int updateTask(Context context, Task bean) {
		// Forwards to MainPro.deleteTask and returns its result.
		return MainPro.getInstance(context).deleteTask(bean);
	}
	
	/**
	 * 更新任务字段
	 * 
	 * @param context
	 * @param id
	 * @param adduid
	 */
	public void updateTaskField(Context context, String id, String adduid) {
		// Forwards to MainPro.transferTasks.
		MainPro.getInstance(context).transferTasks(id, adduid);
	}
	
	
}
