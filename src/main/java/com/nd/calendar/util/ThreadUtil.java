/*
 * Shared threading helpers: two lazily created cached thread pools for background work and one
 * lazily created Handler on the main Looper. The post and remove methods all go through
 * getMainHandler, so they work from any thread without prior setup.
 */
package com.nd.calendar.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadUtil {
    public static ExecutorService discardPool;
    public static ExecutorService pool;

    public static Handler mainHandler;

    public static void executeInPool(Runnable r){
        if(pool==null){
            // A cached pool reuses idle threads and creates new ones as needed.
            pool = Executors.newCachedThreadPool();
        }
        pool.execute(r);
    }

    public static void executeDiscardOldest(Runnable r){
        if(discardPool==null){
            discardPool = Executors.newCachedThreadPool();
            // The guard lets the oldest queued task be dropped on rejection, and the new one is
            // retried, instead of an exception being thrown.
            if(discardPool instanceof ThreadPoolExecutor){
                ((ThreadPoolExecutor)discardPool).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
            }
        }
        discardPool.execute(r);
    }

    public static Handler getMainHandler(){
        if(mainHandler==null){
            // Double-checked creation makes concurrent first callers build a single handler.
            synchronized (ThreadUtil.class){
                if(mainHandler==null){
                    mainHandler =  new Handler(Looper.getMainLooper());
                }
            }
        }

        return mainHandler;
    }

    public static boolean postToMain(Runnable r){
        // Returns false if the main Looper can no longer accept messages.
        return getMainHandler().post(r);
    }

    public static boolean postToMainDelayed(Runnable r,long delayMillis){
        return getMainHandler().postDelayed(r,delayMillis);
    }

    public static void removeMainCallbacks(Runnable r){
        // Removes pending posts of this exact Runnable, including delayed ones.
        getMainHandler().removeCallbacks(r);
    }

}
