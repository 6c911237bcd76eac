/*
 * Base for sync tasks that show a non-cancelable horizontal progress dialog from 0 to 100 while a
 * ProgressTask runs. The dialog appears in onPreExecute2 and closes in onResult or stopSync. The
 * back key and the cancel button both go through stopSync, which also cancels the task. Workers
 * report through handler2: what 1 carries current and total counts in arg1 and arg2, and what 2
 * carries a status string.
 */
package com.ralrazo.Control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.nd.calendar.util.ProgressTask;

public abstract  class SyncProgressBar extends ProgressTask {
    public interface IOnSync {
        public void onSuccess();
        public void onFailure();
    }

    public Context context;
    public ProgressDialog progressDialog;

    public SyncProgressBar(Context context){
        this.context = context;

        progressDialog = new ProgressDialog(this.context);
        // Not cancelable, so a back press cannot just hide the dialog while the task keeps
        // running; the key listener below routes it to stopSync instead.
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                int keyIndex = event.getKeyCode();

                switch (keyIndex) {
                    // The search key is consumed and ignored.
                    case KeyEvent.KEYCODE_SEARCH:
                        return true;
                    case KeyEvent.KEYCODE_BACK:
                        stopSync();
                        return true;
                    default:
                        return false;
                }
            }
        });
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopSync();
            }
        });
        progressDialog.setMessage("正在执行同步...");

    }
    @Override
    public void onPreExecute2(){
        progressDialog.show();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * messages are handled on that thread.
     */
    public Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1:{
                        int curProgress = msg.arg1;
                        int maxProgress = msg.arg2;
                        if(maxProgress>0){
                            // Integer percentage: arg1 3 of arg2 12 gives 25. A total of 0 or less
                            // reports 100 instead of dividing by zero.
                            int percent = curProgress*100/maxProgress;
                            publishProgress(percent);
                        }else{
                            publishProgress(100);
                        }
                    }

                    break;
                    case 2:{
                        String strSchedule = (String)msg.obj;
                        // Empty text keeps the previous message.
                        if(!TextUtils.isEmpty(strSchedule)) {
                            progressDialog.setMessage(strSchedule);
                        }
                    }
                    break;
                    default:break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onProgress(int progress){
        progressDialog.setProgress(progress);
    }

    @Override
    public void onResult(int syncType){
        try {
            if(progressDialog!=null&&progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
        }
    }
    /**
     * Dismisses the dialog only if it is showing, then cancels the task; exceptions from either
     * step are swallowed.
     */
    public final void stopSync() {
        try {
            if(progressDialog!=null&&progressDialog.isShowing())
                progressDialog.dismiss();
            cancel();
        } catch (Exception e) {
        }
    }
}
