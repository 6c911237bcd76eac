/*
 * Runs Runnables on threads from the given factory while capping how many run at once. execute
 * queues a task in waiting, schedule moves tasks from the head of waiting into running and starts
 * a thread for each until maxRunning is reached, and each thread's finally removes its task and
 * schedules again. All list access is synchronized on the executor.
 */
package com.belnevio.mobomarket.download.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ThreadFactory;

/**
 * 限制并发数的任务执行器：超过 maxRunning 的任务排队等待，可查询/取消排队中的任务
 */
public class NewTaskExcutor {
	public final ThreadFactory threadFactory;
	public final String tag;
	public final int maxRunning;
	public final LinkedList<Runnable> waiting = new LinkedList<Runnable>();
	public final ArrayList<Runnable> running = new ArrayList<Runnable>();

	public NewTaskExcutor(ThreadFactory threadFactory, String tag, int maxRunning) {
		this.threadFactory = threadFactory;
		this.tag = tag;
		this.maxRunning = maxRunning;
	}

	public synchronized void execute(Runnable task) {
		// A task already waiting or running is not added twice, so a repeated execute only
		// triggers rescheduling.
		if (!waiting.contains(task) && !running.contains(task)) {
			waiting.add(task);
		}
		schedule();
	}

	private synchronized void schedule() {
		while (running.size() < maxRunning && !waiting.isEmpty()) {
			final Runnable task = waiting.removeFirst();
			running.add(task);
			threadFactory.newThread(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} finally {
						// In finally so a task that throws still frees its slot and lets the next
						// waiting task start.
						onFinished(task);
					}
				}
			}).start();
		}
	}

	private synchronized void onFinished(Runnable task) {
		running.remove(task);
		schedule();
	}

	// 正在运行或排队中
	public synchronized boolean isRunning(Runnable task) {
		return running.contains(task) || waiting.contains(task);
	}

	public synchronized void removeTask(Runnable task) {
		waiting.remove(task);
	}

	public synchronized ArrayList<Runnable> getRunningTasks() {
		return new ArrayList<Runnable>(running);
	}

	public synchronized ArrayList<Runnable> getWaitingTasks() {
		return new ArrayList<Runnable>(waiting);
	}

	// 清空排队中的任务(不再执行)；运行中的任务由调用者自行停止
	public synchronized void cancelAll() {
		waiting.clear();
	}
}
