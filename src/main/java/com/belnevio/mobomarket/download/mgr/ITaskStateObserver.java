/*
 * Receives each download task's state change, with the task and its new state.
 */
package com.belnevio.mobomarket.download.mgr;

import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.bean.TaskState;

/**
 * 任务状态变化的监听
 */
public interface ITaskStateObserver {
	void onStateChanged(TaskInfo info, TaskState state);
}
