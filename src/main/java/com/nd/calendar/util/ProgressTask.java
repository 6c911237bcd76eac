/*
 * Runs one background computation on a new thread and reports progress and an int result back
 * through a Handler. start2 calls onPreExecute2 on the caller's thread, then runs doInBackground2
 * on the worker thread. publishProgress sends message 2 and completion sends message 1, and
 * handleMessage dispatches both. The handler is created with the object, so callbacks run on the
 * constructing thread, which must have a Looper.
 */
package com.nd.calendar.util;

import android.os.Handler;
import android.os.Message;

public abstract class ProgressTask {
    public Thread worker;
    public boolean cancelled = false;


    public  abstract void onPreExecute2();

    public abstract int doInBackground2();

    public abstract void onResult(int result );

    public abstract void onProgress(int progress );

    public  void cancel() {
        // Cancelling only acts while the worker is alive; the flag suppresses the result message,
        // but progress messages are still delivered.
        if (worker != null && worker.isAlive()) {
            cancelled = true;
            worker.interrupt();
        }
    }
    
    public void start2(){
        onPreExecute2();
        worker = new Thread() {
            @Override
            public void run() {
                int result = doInBackground2();
                if (!cancelled) {
                    // Message 1 carries the result in arg1 and is skipped when cancel ran before
                    // doInBackground2 returned.
                    getHandler(ProgressTask.this).sendMessage(getHandler(ProgressTask.this).obtainMessage(1, result, 0));
                }
            }
        };
        worker.start();
    }

    public boolean isCancelled2(){
        return cancelled;
    }
    
    final public void publishProgress(int progress) {
        handler.sendMessage(handler.obtainMessage(2, progress, 0));
    }
    
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                onResult(msg.arg1);
                break;
            case 2:
                onProgress(msg.arg1);
                break;
            }

        }
    };

    public static Handler getHandler(ProgressTask task) {
        return task.handler;
    }
}
