/*
 * Tracks a task's runtime state code, step, sizes, progress and observer. updateState notifies the
 * observer only when the code changes or when it is 13, which also refreshes the sizes from the
 * task's info. setState reports every transition, old code then new, to the TaskMgr singleton's
 * counters unless notifyEnabled is false.
 */
package com.belnevio.mobomarket.download.bean;

import com.belnevio.mobomarket.download.mgr.ITaskStateObserver;
import com.belnevio.mobomarket.download.mgr.TaskMgr;
import com.belnevio.mobomarket.download.task.Task;

import java.io.Serializable;

public class TaskState implements Serializable {
	
	/**
	 * New states start at code 10.
	 */
	public int state = 10;
	public int step = 0;
	
	public long fileSize;
	public long downloadedSize;
	public double progress = 0;
	public ITaskStateObserver observer;
	
	public boolean notifyEnabled = true;
	
	/**
	 * From state 10, updateState(10) does nothing. Each updateState(13) call copies the sizes,
	 * notifies the observer and reports a 13-to-13 transition, even when the state is already 13.
	 */
	public void updateState(int state, final Task<?, ?> task) {
		
		boolean needNotify = false;
			
		if (state == 13) {
			final TaskInfo taskInfo = task.getInfo();
            fileSize = taskInfo.getFileSize();
            downloadedSize = taskInfo.getDownloadedSize();
			needNotify = true;
		} else if (this.state != state){	
			needNotify = true;
		}
		
		if (needNotify) {
			setState(state);
			notifyObserver(task);
		}
	}
	
	public final void notifyObserver(final Task<?, ?> task) {
		if (observer != null) {
			observer.onStateChanged(task.getInfo(), task.getState());
		}
	}
	
	/**
	 * The copy shares the observer reference rather than duplicating it.
	 */
	public TaskState copy(){
	    TaskState copy = new TaskState();
	    copy.state = this.state;
	    copy.step = this.step;
	    copy.fileSize = this.fileSize;
	    copy.downloadedSize = this.downloadedSize;
	    copy.observer = this.observer;
	    copy.progress = this.progress;
	    return copy;
	}
	
	public int getState() {
		return state;
	}

	public int getStep() {
		return step;
	}
	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setObserver(ITaskStateObserver observer) {
		this.observer = observer;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public void setState(int state) {
		if(notifyEnabled){
			// Must run before the assignment so TaskMgr receives the previous code alongside the
			// new one.
			TaskMgr.getInstance().updateStateCount(this.state, state);
		}
		this.state = state;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

}
