/*
 * Hosts a news SDK screen fragment inside a fragment activity and reports its visibility and
 * plugin-load state to analytics. onCreate inflates the layout, reuses or adds the fragment under
 * a fixed tag, fetches the shared ConfigHelper and registers actionReceiver. onResume uploads
 * events for changed cache files and, on the first resume after creation, shows the fragment and
 * schedules delayed plugin checks on messageHandler. actionReceiver shows or hides the fragment
 * from broadcasts and counts load results. Any throwable from showing the fragment goes to
 * handleCreateFailure, which records a crash count and hands control back to UIWelcome, while
 * onDestroy unregisters the receiver.
 */
package com.ralrazo.UI.information;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.IHostFragmentActivity;
import android.support.v4.app.PluginHostFragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.UI.news.manager.SohuNewsLoader;
import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.FontSizeUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.FileHelp;
import com.nd.rj.common.util.ComfunHelp;
import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.internal.SHPluginMananger;
import com.sohu.news.mp.newssdk.NewsSDKScreenFragment;

import java.io.File;
import java.util.List;

public class SohuInformationActivity extends FragmentActivity implements IHostFragmentActivity {

    /**
     * Set in onCreate, either to the instance restored under the fragment tag or to a newly added
     * one; the other methods still check it for null before using it.
     */
    public NewsSDKScreenFragment newsFragment;
    /**
     * Assigned in onCreate only after the fragment is added; commitCacheFileEvents and
     * handleCreateFailure dereference it, so they must not run before onCreate has completed.
     */
    public ConfigHelper configHelper;
    /**
     * Cleared by the first onResume pass and set back to true in onDestroy.
     */
    public boolean resumePending = true;//是否在onCreate调用后首次显示
    /**
     * Reset to 0 on every onResume and incremented by each successful load-result broadcast, so it
     * counts successes since the last resume.
     */
    public int loadSuccessCount = 0;
    /**
     * Baseline that onResume compares against the current font size setting to decide whether to
     * recreate the activity.
     */
    public float fontSize;

    @Override
    public void onNewPluginIntent(PluginHostFragment plugin, Intent intent) {
    }

    public final void checkNewsLoaded() {

        if (!SohuNewsLoader.getInstance().isLoading()) {
            return;
        }


    }

    /**
     * Returns the first existing .SohuPluginCache directory, checking internal cache, then
     * external cache, then the external storage root; if none exists it still returns the
     * external-storage candidate, so callers must check exists() themselves.
     */
    public final File getPluginCacheDir() {

        File cacheDir = new File(getCacheDir(), ".SohuPluginCache");
        if (!cacheDir.exists()) {
            cacheDir = new File(getExternalCacheDir(), ".SohuPluginCache");
            if (!cacheDir.exists()) {
                cacheDir = new File(Environment.getExternalStorageDirectory(), ".SohuPluginCache");
            }
        }
        return cacheDir;
    }

    /**
     * Uploads the throwable, increments the persisted crash counter (an absent value reads as 0,
     * so the first failure stores 1, and 2 becomes 3), sets the crash flag, then opens UIWelcome
     * with the show_information action and finishes this screen.
     */
    public final void handleCreateFailure(Throwable e1) {
        CrabSDK.uploadException(e1);

        int value = configHelper.getInt("sohu_current_crash_time", 0);
        value += 1;
        configHelper.putInt("sohu_current_crash_time", value);
        configHelper.putBoolean("sohu_sdk_is_crash", true);

        // When this activity is embedded as a child, the parent is the one that starts UIWelcome
        // and is finished; otherwise the embedding screen would stay open.
        Activity activity = getParent() != null ? getParent() : this;
        Intent intent = new Intent(this, UIWelcome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("show_information");
        activity.startActivity(intent);
        activity.finish();
    }

    public final void applyStatusBarPadding() {
        if (ConfigHelper.isSupportedDevice()) {
            View fsContainer = findViewById(R.id.fullScrrenContainer);
            if (fsContainer != null) {
                fsContainer.setPadding(fsContainer.getLeft(), fsContainer.getTop() + SystemVal.statusBarHeight, fsContainer.getRight(), fsContainer.getBottom());
            }
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        Log.e("xxx", "SohuInformationActivity on create...");

        // When ComfunHelp.isBelowApi17 reports true, the saved fragment state is removed before
        // super.onCreate can restore it, so no fragment is rebuilt from the bundle and the tag
        // lookup below adds a fresh one.
        if (icicle != null && ComfunHelp.isBelowApi17()) {
            icicle.remove("android:fragments");
        }
        fontSize = FontSizeUtil.getFontSize(this);
        super.onCreate(icicle);

        setContentView(R.layout.information_layout);
        applyStatusBarPadding();

        checkNewsLoaded();

        // Looking up the tag first avoids adding a second copy of the fragment when the activity
        // is rebuilt with its saved fragments.
        newsFragment = (NewsSDKScreenFragment) getSupportFragmentManager().findFragmentByTag("proxyFragmentTag");
        if (newsFragment == null) {
            newsFragment = NewsSDKScreenFragment.instantiateScreenFragment(this, null);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fullScrrenContainer, newsFragment, "proxyFragmentTag").commit();
        }


        if (configHelper == null) {
            configHelper = ConfigHelper.getInstance(this);
        }

        // A failure to set the channel ID is only logged, so the screen still opens.
        try {
            STeamerConfiguration.getInstance().setChannelID(HttpToolKit.getChannelId());
        } catch (Exception e) {
            Log.e("e",e.toString());
        }

        // Registered last, after newsFragment and configHelper are set, because the receiver's
        // handlers use them; onDestroy unregisters it.
        registerActionReceivers();

    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {

        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {

        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onDestroy() {
        // Exceptions from unregistering or hiding are reported but swallowed, so super.onDestroy
        // always runs; the fragment is told it is hidden and the same close event the receiver
        // sends on hide is submitted.
        try {
            resumePending = true;
            unregisterReceiver(actionReceiver);
            if (newsFragment != null) {
                newsFragment.onHiddenChanged(true);
                Analytics.submitEvent(this, 470109, SystemVal.deviceName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrabSDK.uploadException(e);
        }
        super.onDestroy();
    }

    public void registerActionReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.sohuinformation.config");
        filter.addAction("action_sohu_news_load_result");
        registerReceiver(actionReceiver, filter);
    }

    /**
     * Each call queues three more messages without removing earlier ones, so repeated shows
     * produce repeated rounds of checks.
     */
    public final void scheduleReportMessages() {

        // 1s、2s、5s后分别检查插件加载状态并统计
        messageHandler.sendEmptyMessageDelayed(0, 1000);
        messageHandler.sendEmptyMessageDelayed(1, 2000);
        messageHandler.sendEmptyMessageDelayed(2, 5000);

    }

    /**
     * 提交缓存文件事件
     */
    public final void commitCacheFileEvents() {
        // Runs only when the cache directory's modification time is newer than the stored
        // last_commit_time. The new time is stored first, then each file newer than the previous
        // stored time is reported as its name plus its hex digest. Example: stored 1000 and
        // directory time 1500 give a stored time of 1500, and only files with times above 1000 are
        // reported.
        File cacheDir = getPluginCacheDir();
        if (cacheDir.exists()) {
            long lastCacheCommitTime = configHelper.getLong("last_commit_time", 0);
            if (lastCacheCommitTime < cacheDir.lastModified()) {
                configHelper.putLong("last_commit_time", cacheDir.lastModified());
                List<File> files = FileHelp.listFiles(cacheDir, true);
                if (files != null && files.size() != 0) {
                    for (File file : files) {
                        if (file.exists() && lastCacheCommitTime < FileHelp.getFileTime(file)) {
                            try {
                                // A digest failure on one file is logged and the loop moves on to
                                // the next file.
                                String md5 = FileHelp.toHex(FileHelp.digest(file));
                                Analytics.submitEvent(SohuInformationActivity.this,
                                        470107,
                                        file.getName() + "_" + md5);
                            } catch (Exception e) {
                                Log.e("e", e.toString());
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        loadSuccessCount = 0;
        commitCacheFileEvents();
        // Records whether this pass already showed the fragment, so the intent-extra branch below
        // does not call onHiddenChanged(false) a second time.
        boolean create = false;
        if (resumePending) {
            resumePending = false;

            if (newsFragment != null) {
                create = true;
                scheduleReportMessages();

                UrlExposureTool.reportExposure("https://links.example/uiY73i");
                Analytics.submitEvent(this, 470108, SystemVal.deviceName);

                try {
                    newsFragment.onHiddenChanged(false);
                } catch (Throwable e1) {
                    // create is cleared before handing off to handleCreateFailure, which finishes
                    // the activity.
                    create = false;
                    handleCreateFailure(e1);
                }
            } else {

                create = false;
                Analytics.submitEvent(SohuInformationActivity.this,
                        470119,
                        SystemVal.deviceName);
            }
        }

        // A caller can ask through this extra for the fragment to be shown on resume. The extra is
        // reset to false so later resumes with the same intent do not repeat the call; it stays
        // set when newsFragment is null.
        if (getIntent().getBooleanExtra("ACTION_CALL_onHiddenChanged", false)) {
            if (newsFragment != null) {
                if (!create) {
                    try {
                        newsFragment.onHiddenChanged(false);
                    } catch (Throwable e1) {
                        handleCreateFailure(e1);
                    }

                }
                getIntent().putExtra("ACTION_CALL_onHiddenChanged", false);
            }
        }


        // If the font size setting changed while the screen was away, a top-level activity
        // recreates itself to apply it; an embedded child only updates the stored value.
        float newValue = FontSizeUtil.getFontSize(this);
        if (fontSize != newValue) {
            fontSize = newValue;
            if (!isChild()) {
                recreate();
            }
        }
    }

    /**
     * Handles the three delayed checks queued by scheduleReportMessages, with what values 0, 1 and
     * 2. Each check asks SHPluginMananger whether the plugin is loaded and submits a loaded or a
     * not-loaded event for that delay, with an exposure report when it is loaded.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean isNewsCientPlugInLoaded = SHPluginMananger.sharedInstance(SohuInformationActivity.this).isPluginLoaded("com.sohu.newsclient.lite.channel");
            switch (msg.what) {
                case 0:
                    if (isNewsCientPlugInLoaded) {
                        UrlExposureTool.reportExposure("https://links.example/YNf6zu");
                        Analytics.submitEvent(SohuInformationActivity.this,
                                470113,
                                SystemVal.deviceName);
                    } else {
                        // Only the first check retries: if the plugin is not loaded and no load is
                        // in progress, initPlugin starts one, so the later checks show whether it
                        // then succeeded.
                        if (!SohuNewsLoader.getInstance().isLoading()) {
                            SohuNewsLoader.getInstance().initPlugin(SohuInformationActivity.this, null);
                        }
                        Analytics.submitEvent(SohuInformationActivity.this,
                                470114,
                                SystemVal.deviceName);
                    }
                    break;
                case 1:
                    if (isNewsCientPlugInLoaded) {
                        UrlExposureTool.reportExposure("https://links.example/iYnIbq");
                        Analytics.submitEvent(SohuInformationActivity.this,
                                470115,
                                SystemVal.deviceName);
                    } else {
                        Analytics.submitEvent(SohuInformationActivity.this,
                                470116,
                                SystemVal.deviceName);
                    }
                    break;
                case 2:
                    if (isNewsCientPlugInLoaded) {
                        UrlExposureTool.reportExposure("https://links.example/Er6Jny");
                        Analytics.submitEvent(SohuInformationActivity.this,
                                470117,
                                SystemVal.deviceName);
                    } else {
                        Analytics.submitEvent(SohuInformationActivity.this,
                                470118,
                                SystemVal.deviceName);
                    }
                    break;
                default:
                    break;
            }
        }
    };




    /**
     * Config broadcasts show or hide the fragment from the hide extra, which defaults to false and
     * so means show. Showing also queues the plugin checks and submits the same open events as the
     * first onResume, while hiding submits the close event. Load-result broadcasts count a success
     * when the success extra is true or absent.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.sohuinformation.config")) {
                if (newsFragment != null) {
                    boolean hidden = intent.getBooleanExtra("action.sohuinformation.hide", false);
                    newsFragment.onHiddenChanged(hidden);
                    if (hidden) {
                        Analytics.submitEvent(context, 470109, SystemVal.deviceName);
                    } else {
                        scheduleReportMessages();

                        UrlExposureTool.reportExposure("https://links.example/uiY73i");

                        Analytics.submitEvent(context, 470108, SystemVal.deviceName);
                    }
                }
            } else if (intent.getAction().equals("action_sohu_news_load_result")) {
                boolean success = intent.getBooleanExtra("success", true);
                if (success) {
                    loadSuccessCount++;
                    UrlExposureTool.reportExposure("https://links.example/Rb2mQn");
                    Analytics.submitEvent(context, 470120, SystemVal.deviceName);
                } else {
                    UrlExposureTool.reportExposure("https://links.example/zArIv2");
                    Analytics.submitEvent(context, 470121, SystemVal.deviceName);
                }
            }
        }
    };

}
