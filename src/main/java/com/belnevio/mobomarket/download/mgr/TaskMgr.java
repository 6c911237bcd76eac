/*
 * Keeps one in-memory table of download tasks keyed by task key, runs them on an executor with two
 * threads, and passes each task state change on to one outside observer. A new request goes
 * through addTask, which checks the info, builds an AppTask and hands it to startTask; startTask
 * either reuses the task already stored under that key or saves the new task to the database
 * before queueing it or marking it waiting. The task map is the shared state: most methods here
 * lock on it, and startTask is also synchronized on the manager. restoreTasks loads the map from
 * the database, after which resumeUnfinishedTasks can restart entries, and pauseAllTasks and
 * clearTasks take tasks off the executor.
 */
package com.belnevio.mobomarket.download.mgr;

import com.belnevio.mobomarket.download.bean.AppTaskInfo;
import com.belnevio.mobomarket.download.bean.AppTaskState;
import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.bean.TaskState;
import com.belnevio.mobomarket.download.task.AppTask;
import com.belnevio.mobomarket.download.task.Task;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;
import com.belnevio.mobomarket.download.util.NewTaskExcutor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadFactory;

/**
 * 任务管理器
 */
public class TaskMgr implements ITaskStateObserver {
	public static final String TAG = "TaskMgr";
	public static final boolean DEBUG = DebugConfig.DEBUG;

	/**
	 * Created lazily by getInstance; the check and the assignment are not synchronized.
	 */
	public static TaskMgr instance;
	/**
	 * Keyed by TaskInfo.getTaskKey(), so two infos with the same key share one task; the
	 * LinkedHashMap keeps insertion order for the loops below.
	 */
	public Map<String, Task<?, ?>> tasks = new LinkedHashMap<String, Task<?, ?>>();
	public ITaskStateObserver observer;
	public NewTaskExcutor executor;
	/**
	 * Ten counters, one for each state from 10 to 19; updateStateCount stores state s at index s -
	 * 10.
	 */
	public int[] stateCounts = new int[10];

	public TaskMgr() {
		ThreadFactory threadFactory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, "Download Thread");
			}
		};
		
		// Tasks passed to execute run on threads made by the factory above, all named "Download
		// Thread".
		executor = new NewTaskExcutor( threadFactory, "DownloadExcutor", 2);
	}

	public static TaskMgr getInstance() {
		if (instance == null) {
			instance = new TaskMgr();
		}

		return instance;
	}

	/**
	 * The manager registers itself as each task state's observer in startTask, so every change
	 * reaches the outer observer through here; nothing is passed on while observer is null.
	 */
	@Override
	public void onStateChanged(TaskInfo info, TaskState state) {
		if (observer != null) {
			observer.onStateChanged(info, state);
		}
	}

	// ========================================
	/**
	 * 添加任务
	 * 
	 * @param info 任务信息
	 * @param startImmediate 是否立即执行
	 * @return 执行结果码
	 */
	public int addTask(TaskInfo info, boolean startImmediate) {
		if (info == null) {
			if (DEBUG) {
				DebugLog.error(TAG, "参数为空");
			}

			return -10;
		}

		// A nonzero validation code is returned to the caller as it is.
		int code = info.checkValid();

		if (code != 0) {// 信息错误
			if (DEBUG) {
				DebugLog.error(TAG, "验证信息不通过:" + info.toString());
			}

			return code;
		}
		
		info.checkLocalFile();

		// 创建任务
		Task<?, ?> task = createTask(info);

		// createTask only builds AppTaskInfo, so any other TaskInfo subtype ends with -410.
		if (task != null) {
			code = startTask(task, startImmediate);
		} else {
			code = -410;
		}

		return code;
	}

	/**
	 * 基于已有的任务信息，重新开始下载
	 * 
	 * @param task 已有的任务
	 * @param isStartImmediate 是否立即执行
	 */
	public synchronized int startTask(Task<?, ?> task, boolean isStartImmediate) {
		// Returns 2 if a task with the same key is already running or queued, 1 if an existing
		// task was restarted or marked waiting, 0 for a new task saved to the database, and -11 if
		// that save failed.
		int code = 0;
		TaskInfo info = task.getInfo();

		// The lookup is by key only, so a new Task object whose key is already stored is ignored
		// and the stored task is reused.
		Task<?, ?> existedTask = findTask( task.getInfo() );
		if ( existedTask != null ) {// 该任务已经存在，则在原有任务上直接执行
			TaskInfo existedInfo = existedTask.getInfo();

			if (DEBUG) {
				DebugLog.debug(TAG, "已存在该任务:" + existedInfo.toString());
			}

			// The observer is set again in both branches, so a task loaded by restoreTasks still
			// reports its changes after this call.
			boolean isTaskRunning = executor.isRunning(existedTask);
			if (isTaskRunning) {
				// 如果已经在运行或队列中
				code = 2;
				
				if (DEBUG) {
					DebugLog.debug(TAG, "该任务正在下载:" + existedInfo.toString());
				}

				existedTask.getState().setObserver(this);
			} else {
				// 更新任务状态
				existedTask.getState().setObserver(this);
				if (isStartImmediate) {
					// The task is marked paused, set to state 11 and only then queued.
					existedTask.markPaused();
					existedTask.getState().updateState(11, existedTask);

					executor.execute(existedTask);
					if (DEBUG) {
						DebugLog.debug(TAG, "加入到下载队列中:" + existedInfo.toString());
					}
				} else {
					existedTask.getState().updateState(14, existedTask);
				}
				
				code = 1;
			}
		} else {
			// 创建任务状态, 并保存到数据库
			code = task.addToDb();

			// A task goes into the map only after the database insert succeeded, so a failed
			// insert leaves nothing in memory.
			if (code == 0) {// 成功更新该状态到数据库
				task.getState().setObserver(this);
				synchronized (tasks) {
					tasks.put(info.getTaskKey(), task);
				}

				if (isStartImmediate) {
					task.getState().updateState(11, task);
					executor.execute(task);
				} else {
					task.getState().updateState(14, task);
				}
				// Returns 0 here; every other path ends at the final return.
				return code;
			} else {
				if (DebugConfig.DEBUG) {
					DebugLog.error(TAG, "创建任务失败:" + info.toString());
				}
				code = -11; // 创建任务失败
			}
		}

		return code;
	}


	/**
	 * 删除与现有任务无关联的临时文件
	 */
	public void deleteRedundantFiles() {
		if (DEBUG) {
			DebugLog.info(TAG, "开始冗余文件" );
		}
		
		// Matches five suffixes; ".td.cfg" and ".md.cfg" names also end in ".cfg", but only these
		// exact endings are kept.
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".tmp")
					|| filename.endsWith(".td") || filename.endsWith(".td.cfg")
					|| filename.endsWith(".md.cfg") || filename.endsWith(".md")
			;
			}
		};
		
		// Filled from five directories; a directory that cannot be listed adds nothing.
		ArrayList<File> files = new ArrayList<File>();
		
		// 收集各目录中的临时文件
		collectFiles(files, filter, Enviroment.appsDir);
		collectFiles(files, filter, Enviroment.rootPath);
		collectFiles(files, filter, Enviroment.dataPackageDir);
		collectFiles(files, filter, Enviroment.picturesDir);
		collectFiles(files, filter, Enviroment.ringsDir);
		
		// 去掉有关联的任务临时文件
		synchronized(tasks) {
			// Every file still in the list when this loop ends is deleted, so the names kept here
			// are the only temporary files that survive.
			for(Map.Entry<String, Task<?, ?>> entry : tasks.entrySet()) {
				TaskInfo info = entry.getValue().getInfo();
				
				// High-priority tasks are skipped, so their temporary files stay in the list and
				// are deleted too.
				if(info.isHighPriority())
					continue;
				
				int engineType = info.getEngineType();
				
				switch (engineType) {
				case 1:
					// File.equals compares path names, so the file is spared only when the
					// download dir string matches the collected path exactly; for example, key
					// "abc" keeps abc.tmp.
					files.remove(new File(info.getDownloadDir(), info.getTaskKey() + ".tmp"));
					break;
				
				case 2:
					files.remove(new File(info.getDownloadDir(), info.getTaskKey() + ".td"));
					files.remove(new File(info.getDownloadDir(), info.getTaskKey() + ".td.cfg"));
					break;
					
				case 3:
					// Engine type 3 puts the extension between the key and the suffix, for example
					// abc.apk.md and abc.apk.md.cfg.
					files.remove(new File(info.getDownloadDir(), info.getTaskKey()+info.getExtension()+".md.cfg"));
					files.remove(new File(info.getDownloadDir(), info.getTaskKey()+info.getExtension()+".md"));
					break;
					
				default:
					break;
				}
			}
		}
		
		// 删除临时文件
		int cnt = 0;
		// Deletion failures are not retried; only files actually deleted add to the count.
		for(File f : files) {
			if(f.delete())
				cnt++;
		}
		
		if (DEBUG) {
			DebugLog.info(TAG, "删除无关联的任务临时文件：" + cnt );
		}
	}
	
	public void collectFiles(ArrayList<File> files, FilenameFilter filter, String dirPath) {
		// listFiles returns null when the path is not a readable directory, and the check below
		// turns that into a no-op.
		File[] l = new File(dirPath).listFiles(filter);
		
		if(l == null)
			return;
		
		Collections.addAll(files, l);
	}

	/**
	 * 创建任务
	 * 
	 * @param info 任务
	 */
	public Task<?, ?> createTask(TaskInfo info) {
		Task<?, ?> task = null;

		if (info instanceof AppTaskInfo) {
			//加入全新的apptask
			AppTaskInfo appInfo = (AppTaskInfo) info;
			task = new AppTask(appInfo,new AppTaskState());
		}
		// Returns null for any info that is not an AppTaskInfo, which addTask reports as -410.
		return task;
	}

	public Map<String, Task<?, ?>> getTasks() {
		return tasks;
	}

	/**
	 * 恢复已有的任务，从数据库
	 */
	public void restoreTasks() {
		synchronized (tasks) {
			// 从数据库恢复
			TaskUtil.loadAppTasks(tasks);
		}
	}

	public void resetStateCounts() {
		// Sets all ten counters to zero; nothing in this class calls it.
		for (int i = 0; i < 10; i++) {
			stateCounts[i] = 0;
		}
	}

	/**
	 * 自动恢复没有完成的任务
	 */
	public void resumeUnfinishedTasks() {
		synchronized (tasks) {
			try {
				for (Map.Entry<String, Task<?, ?>> entry : tasks.entrySet()) {
					Task<?, ?> task = entry.getValue();
					TaskState state = task.getState();

					int taskState = state.getState();
					// 状态不是 15 或 17 的任务继续执行
					boolean bIsResumeState = taskState != 15 && taskState != 17;

					// Every task whose state is neither 15 nor 17 is restarted through startTask.
					// Because it is already in the map, it goes down the existing-task branch and
					// is queued again unless the executor already runs it.
					if (bIsResumeState) {
						state.setObserver(this);
						startTask(task, true);
					}
				}
			} catch (Exception e) {
				// Any exception ends the loop, so tasks after the failing one are not resumed.
				e.printStackTrace();
			}
		}
	}

	public Task<?, ?> findTask(TaskInfo info) {
		Task<?, ?> task = null;

		String taskKey = info.getTaskKey();

		// Reads the map without locking on it, unlike most other methods.
		task = tasks.get(taskKey);

		return task;
	}

	public void setObserver(ITaskStateObserver observer) {
		this.observer = observer;
	}

	public void pauseAllTasks() {
		if (DebugConfig.DEBUG) {
			DebugLog.debug(TAG, "请求暂停所有任务");
		}

		// Infos are copied under the lock and stopTasks runs after the lock is released, so the
		// lock is not held while tasks stop.
		ArrayList<TaskInfo> infos = new ArrayList<TaskInfo>();

		synchronized (tasks) {
			Iterator<Map.Entry<String, Task<?, ?>>> iter = tasks.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Task<?, ?>> entry = iter.next();
				Task<?, ?> task = entry.getValue();

				// Tasks in states 14 to 17 are left alone; every other state is stopped.
				switch (task.getState().getState()) {
				case 14:
				case 15:
				case 16:
				case 17:
					break;

				default:
					infos.add(task.getInfo());
					break;
				}
			}
		}

		// stopTasks drops any info whose key is no longer in the map.
		stopTasks(infos);
	}

	public int stopTasks(List<TaskInfo> infos) {
		// 缓存中断任务的临时容器
		LinkedList<Task<?, ?>> selectedTasks = new LinkedList<Task<?, ?>>();
		// Infos whose key is not in the map are skipped silently.
		for (TaskInfo info : infos) {
			Task<?, ?> task = findTask(info);
			if (task != null) {
				selectedTasks.add(task);
			}
		}

		// All selected tasks are taken off the executor first, so none of them is started from the
		// queue while the others are being stopped.
		for (Task<?, ?> task : selectedTasks) {
			executor.removeTask(task);
		}

		for (Task<?, ?> task : selectedTasks) {
			int code = task.stopTask();

			if (code != 0) {
				if (DEBUG) {
					DebugLog.error(TAG, "停止请求失败:" + task.getInfo().toString());
				}
			}
		}

		// Always 0, even when a stopTask call failed.
		return 0;
	} 

	public void updateStateCount(int oldState, int newState) {
		
		// Equal states leave the counts unchanged, so repeating the same state is not counted
		// twice.
		if(oldState == newState)
			return ;
		
		// Only states below 20 are counted. For example, going from 11 to 14 lowers index 1 unless
		// it is already 0, then raises index 4.
		if (oldState < 20) {
			if (stateCounts[oldState - 10] > 0) {
				stateCounts[oldState - 10]--;
			}
		}

		if (newState < 20) {
			stateCounts[newState - 10]++;
		}
	}

	public void clearTasks() {
		synchronized (tasks) {
			// The map is cleared before the executor is cancelled.
			tasks.clear();
		}
		executor.cancelAll();
	}

}
