/*
 * Runs Runnables off the calling thread on two lazily created, process-wide pools. One is a
 * single-worker pool that runs tasks one at a time in submission order, and the other is a cached
 * pool that adds a thread per concurrent task. postDelayedTask waits one second on the main looper
 * before handing work to the single pool.
 */
package com.dalneno.sdk.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

	public static ExecutorService cachedThreadPool = null;
	public static ExecutorService singleThreadPool = null;
	
	public static void executeSingle(Runnable action){
		try {
			// If creating the one-thread pool throws, a cached pool takes its place and submission
			// order no longer holds; errors from execute itself are printed, not thrown.
			if (singleThreadPool == null){
				try {
					singleThreadPool = Executors.newFixedThreadPool(1);
				} catch (Exception e) {
					e.printStackTrace();
					singleThreadPool = Executors.newCachedThreadPool();
				}
			}
			singleThreadPool.execute(action);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 在缓存线程池中执行 */
	public static void execute(Runnable action){
		executeCached(action);
	}

	/** 延迟1秒后在单线程池中执行，避开启动时的主线程繁忙 */
	public static void postDelayedTask(final Runnable action){
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				executeSingle(action);
			}
		}, 1000);
	}

	public static void executeCached(Runnable action){
		if (cachedThreadPool == null){
			cachedThreadPool = Executors.newCachedThreadPool();
		}
		cachedThreadPool.execute(action);
	}
	
}
