/*
 * Shows a screen with no title bar that ignores the back key and, 200 ms after onCreate, runs
 * MultiDex.install and the application's initAfterLoad on a background AsyncTask. doInBackground
 * returns "" on success and null after any Exception, which it reports through CrabSDK.
 * onPostExecute ends the process at once on success; on failure it shows a long toast and ends it
 * after 5 seconds. Both delays are posted on the window's decor view through postDelayed2.
 */
package com.ralrazo.UI.mutlidex;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.Accessibility.common.SystemUtil;

/**
 * 加载界面，在这个界面中进行分包的加载
 */
public class LoadResActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate, before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.e("loadDex", "LoadResActivity onCreate");
        // The task starts 200 ms after onCreate, posted on the decor view.
        postDelayed2(new Runnable() {

            @Override
            public void run() {
                final String TAG = "loadDex";
                Log.e(TAG, "LoadDexTask execute");
                new LoadDexTask().execute();
            }
        }, 200);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("loadDex", "LoadResActivity onResume");
    }


    public final void postDelayed2(Runnable runnable, long delay) {
        getWindow().getDecorView().postDelayed(runnable, delay);
    }

    /**
     * Left empty, so the back key cannot leave the screen while loading.
     */
    @Override
    public void onBackPressed() {
    }

    public class LoadDexTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] params) {
            try {
                Log.e("loadDex", "install start");
                MultiDex.install(getApplication());
                Log.e("loadDex", "install finish");
                ((MutliApp) getApplication()).initAfterLoad(getApplication());
                // Any non-null value tells onPostExecute that loading succeeded; null means
                // failure.
                return "";
            } catch (Exception e) {
                // CrabSDK is initialized here, before the exception is uploaded.
                CrabSDK.init(getApplication());
                CrabSDK.setUsersCustomKV("Process", SystemUtil.getProcessName(getApplication()));
                CrabSDK.uploadException(e);
                Log.e("loadDex", "Exception:" + e.getLocalizedMessage());
                return null;
            }

        }

        @Override
        public void onPostExecute(Object o) {
            Log.e("loadDex", "get install finish");
            if (o == null) {
                ToastUtil.showToast(LoadResActivity.this.getApplicationContext(), "黄历天气加载失败，请稍后重试，或重新安装。", Toast.LENGTH_LONG).show();
                LoadResActivity.runDelayedOnActivity(LoadResActivity.this, new Runnable() {

                    @Override
                    public void run() {
                        LoadResActivity.this.finish();
                        // The process is ended with System.exit after the activity finishes, in
                        // both the failure and the success branch.
                        System.exit(0);
                    }
                }, 5 * 1000);
            } else {
                LoadResActivity.this.finish();
                System.exit(0);
            }
        }

    }

    public static void runDelayedOnActivity(LoadResActivity actvity, Runnable runnable, long delay) {
        actvity.postDelayed2(runnable, delay);
    }
}
