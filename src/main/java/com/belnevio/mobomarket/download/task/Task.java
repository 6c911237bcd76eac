/*
 * Contract for every download task: runnable, exposes its info and state, can stop, pause, add
 * itself to storage and save, returning int status codes.
 */
package com.belnevio.mobomarket.download.task;

import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.bean.TaskState;

public abstract class Task<Info extends TaskInfo, State extends TaskState>
		implements Runnable {
	public abstract Info getInfo();
	public abstract State getState();
	
	public abstract int stopTask();
	public abstract void markPaused();
	
	public abstract int addToDb();
	public abstract int saveTask();
}
