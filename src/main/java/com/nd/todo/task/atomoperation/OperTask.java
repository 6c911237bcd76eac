/*
 * Maps Task entities to TB_TASK in the CfgDBHelper database. fillContentValues chooses the
 * columns, and inserts and updates use the base class's key handling on column id. The class also
 * deletes by id with literal SQL, counts rows and loads query rows into Task objects. Callers
 * reach it through the shared instance that getInstance creates on first use.
 */
package com.nd.todo.task.atomoperation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.nd.todo.common.PubFun;
import com.nd.todo.task.dbreposit.CfgDBHelper;
import com.nd.todo.task.entity.Task;
import com.nd.todo.task.entity._BaseClass;

import java.util.ArrayList;

/**
 * @brief TB task表的操作
 */
public class OperTask extends OperBaseClass {
	public static OperTask instance = null;

	public OperTask() {
		super();
		super.tableName = "TB_TASK";
		super.keyColumn = "id";
		// The database handle is captured once, when the shared instance is first built.
		super.db = CfgDBHelper.getInstance();
	}

	/**
	 * 单例
	 */
	public static OperTask getInstance() {
		if (instance == null) {
			instance = new OperTask();
		}

		return instance;
	}

	/**
	 * 填充任务字段
	 * 
	 * @param _bean
	 * @param cv
	 */
	@Override
	public void fillContentValues(_BaseClass _bean, ContentValues cv) {
		if (_bean instanceof Task) {
			Task bean = (Task) _bean;
			cv.put("id", bean.id);
			// sid, name and create_time are left out when null or empty, so an update keeps their
			// stored values; the other columns are put whatever their value.
			if (!TextUtils.isEmpty(bean.sid))
				cv.put("sid", bean.sid);
			if (!TextUtils.isEmpty(bean.name))
				cv.put("name", bean.name);
			if (!TextUtils.isEmpty(bean.create_time))
				cv.put("create_time", bean.create_time);
			cv.put("endtime", bean.endtime);
			cv.put("executor_name", bean.executor_name);
			cv.put("uid", bean.uid);
			cv.put("status", bean.status);
			cv.put("calendar_repeat_type", bean.calendar_repeat_type);
			cv.put("almanac_repeat_type", bean.almanac_repeat_type);
			cv.put("almanac_repeat_date", bean.almanac_repeat_date);
			cv.put("gregorian_repeat_type", bean.gregorian_repeat_type);
			cv.put("gregorian_repeat_date", bean.gregorian_repeat_date);
			cv.put("show_always", bean.show_always);
		}
	}

	/**
	* 删除任务
	* 
	* @param task
	*/
	public int deleteTask(Task task) {
		// 转义单引号，避免拼接SQL注入
		String id = task.id == null ? null : task.id.replace("'", "''");
		// Single quotes are doubled before the id is spliced into the SQL; a null id becomes the
		// text id='null'.
		String sql = " WHERE id='" + id + "'";
		return db.exec("DELETE FROM tb_task " + sql);
	}

	/**
	 * 添加任务
	 * 
	 * @param task
	 * @param executor_name
	 */
	public int addTask(Task task, String executor_name) {
		// task.id must not be null, since equals is called on it; an empty id gets a new UUID.
		if (task.id.equals("")) {
			task.id = PubFun.newUuid();
		}
		// A null or empty executor_name keeps the task's current value.
		if (executor_name != null && !executor_name.equals(""))
			task.executor_name = executor_name;	//备注名
		return OperTask.getInstance().insert(task);
	}

	/**
	 * 更新任务
	 * 
	 * @param bean
	 */
	public int updateTask(Task bean) {
		return OperTask.getInstance().update(bean);
	}	
	
	/**
	 * 计算task表记录总数
	 * 
	 * @return 记录总数
	 */
	public int countTasks() {
		int count = 0;
		Cursor cur = db.query("select count(*) from tb_task ");

		if (cur != null) {
			try {
				// count stays 0 when the cursor is null or empty, or when reading fails.
				if (cur.moveToFirst()) {
					count = cur.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				PubFun.closeCursor(cur);
			}
		}
		return count;
	}

	/**
	 * 返回多条tb_task记录
	 * 
	 * @return 记录回来的Task对象数组
	 */
	public ArrayList<Task> queryTasks(String sql) {
		ArrayList<Task> ls = new ArrayList<Task>();

		Cursor cur = db.query(sql);

		if (cur != null) {
			try {
				// Each row becomes a Task through LoadFormCursor; on an exception, the rows read
				// so far are still returned.
				if (cur.getCount() > 0) {
					cur.moveToFirst();

					while (!cur.isAfterLast()) {
						Task bean = new Task();
						bean.LoadFormCursor(cur);
						ls.add(bean);
						cur.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				PubFun.closeCursor(cur);
			}
		}
		return ls;
	}	
}
