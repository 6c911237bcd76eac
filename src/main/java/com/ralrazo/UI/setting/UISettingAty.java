/*
 * Hosts the settings screen: onCreate inflates a SettingViewHolder, loads configuration and the
 * enabled one-key lock-screen process types, configures the rows, binds each row callback to a
 * handler method, and adds a native ad banner when the app config allows it. onResume re-reads the
 * notification, feedback-reply, alarm and favorite state, so the labels reflect changes made in
 * the screens this one opens. Most handlers log an analytics event and start another activity. The
 * theme, color theme and font size rows instead show an ActionSheetDialog whose listener stores
 * the choice, refreshes the labels and calls postMainActivityEvent, which posts only when the
 * activity sits under a parent tab. The shared ConfigHelper is assigned in initConfig, and
 * initView and onResume read it, so that call must come first.
 */
package com.ralrazo.UI.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.blankj.utilcode.util.SizeUtils;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.Control.AlarmController;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Module.FeedbackSdk;
import com.ralrazo.UI.Accessibility.activity.LockTipOperationActivity;
import com.ralrazo.UI.Accessibility.common.OneKeySetAdapter;
import com.ralrazo.UI.Accessibility.common.SystemUtil;
import com.ralrazo.UI.Accessibility.common.action.OneKeySetProcessType;
import com.ralrazo.UI.Alarm.DownVoiceManager;
import com.ralrazo.UI.Alarm.SaveConfig;
import com.ralrazo.UI.Alarm.UIAlarmListAty;
import com.ralrazo.UI.Alarm.UIVoiceMgrListAty;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.AppLoadBusiness;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.SettingViewHolder;
import com.ralrazo.UI.eventbus.MainActivityEvent;
import com.ralrazo.UI.fortune.UIPersonalInfoAty;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.SceneUserSettingAty;
import com.ralrazo.utils.BitmapUtil;
import com.ralrazo.utils.FontSizeUtil;
import com.ralrazo.utils.NotificationUtils;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.CUIIntentFactory;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.CardManager;
import com.jalveDex.card.normal.NativeAdCardData;
import com.jalveDex.card.normal.card.NativeBannerAdCard;
import com.jalveDex.commonDialog.ActionSheetDialog;
import com.jalveDex.ui.favorite.FavoriteModel;
import com.nd.android.snsshare.ShareContent;
import com.nd.android.snsshare.SharePopupWindow;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.FileHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UISettingAty extends UIBaseAty {
    /**
     * Created in onCreate before setContentView. The methods below use its view fields without
     * null checks; only tvNotifyWeatherState is checked, in onResume.
     */
    public SettingViewHolder viewHolder;
    /**
     * Assigned by initConfig. It stays null until onCreate reaches that call, and initView,
     * onResume, openFeedback and onWidgetUnusedSolutionClick all read it.
     */
    public ConfigHelper config = null;
    /**
     * Reused buffer: refreshAlarmStatus clears it and has the alarm store refill it on each
     * resume. Only whether it is empty is read here.
     */
    public List<AlarmInfo> alarmList = null;
    /**
     * First entry of processTypes, or null when the adapter reports none. initView hides the
     * lock-screen row in that case, and onSettingPlugAutoStartsClick uses this field without a
     * null check.
     */
    public OneKeySetProcessType currentProcessType;
    public ArrayList<OneKeySetProcessType> processTypes = new ArrayList<>();//适配支持的手机
    /**
     * Supplies the card that showNativeAdBanner places into adContainer.
     */
    public final CardManager cardManager = new CardManager();
    /**
     * Created lazily in updateFavoriteVisibility, on the first resume.
     */
    public FavoriteModel favoriteModel;//收藏夹

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewHolder = new SettingViewHolder();
        setContentView(viewHolder.inflateView(this, null, false));
        // Logged once per creation, so the recreate that follows a font change logs it again.
        Analytics.submitEvent(this, 230013);
        // Order matters: initConfig sets config and currentProcessType, and initView reads both.
        // Listeners are bound only after the rows are configured.
        initConfig();
        initView();
        bindClickListeners();
        CommitOperatorLog("Setting");
        // Under a tab host the title bar is padded by the status bar height. A standalone activity
        // keeps the title as laid out.
        if (hasParentActivity()) {
            applyTitlePadding();
        }
        initFeedbackSdk();
        // The banner is added only when AppConfig asks for ads; otherwise adContainer stays empty.
        if (AppConfig.GetInstance().isNeedShowAd()) {
            showNativeAdBanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The font scale is applied again on each resume, not only at creation.
        FontSizeUtil.applyFontScale(this);
        if (viewHolder.tvNotifyWeatherState != null) {
            // The weather row shows "open" only when both the stored preference (default true) and
            // the system notification permission are on. For example, preference true with
            // notifications blocked gives the "unopen" label.
            boolean notifyStatus = config.getBoolean("show_notity_weather", true);
            boolean isNotificationEnabled = NotificationUtils.areNotificationsEnabled2(this);
            if (isNotificationEnabled && notifyStatus) {
                viewHolder.tvNotifyWeatherState.setText(R.string.more_open);
            } else {
                viewHolder.tvNotifyWeatherState.setText(R.string.more_unopen);
            }
        }

        // The dot uses INVISIBLE rather than GONE, so it keeps its space in the row. openFeedback
        // clears this flag.
        boolean isShowReply = config.getBoolean("has_new_answer", false);
        viewHolder.newAnswerDot.setVisibility(isShowReply ? View.VISIBLE : View.INVISIBLE);
        // Both are refreshed on every resume because the alarm and favorites screens opened from
        // here can change them.
        refreshAlarmStatus();
        updateFavoriteVisibility();
    }

    /**
     * Creates the FavoriteModel on first use and shows the favorites entry only when count is
     * above zero. GONE removes the row from the layout entirely.
     */
    public final void updateFavoriteVisibility() {
        if (favoriteModel == null) {
            favoriteModel = new FavoriteModel();
        }
        viewHolder.favoriteEntry.setVisibility(favoriteModel.count() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化配置
     */
    public final void initConfig() {
        config = ConfigHelper.getInstance(this);
        // Called only for its side effect of creating the shared CalendarContext; the returned
        // instance is discarded.
        CalendarContext.getInstance(this);
        // A fresh empty list, so refreshAlarmStatus can clear it without a null check.
        alarmList = new ArrayList<AlarmInfo>();
        loadProcessTypes();
    }

    public final void loadProcessTypes() {
        // The adapter is refreshed before it is queried, so the enabled list reflects the current
        // device state.
        OneKeySetAdapter.getInstance().refresh(this);
        ArrayList<OneKeySetProcessType> list = OneKeySetAdapter.getInstance().getEnabledProcessTypes(this);
        // On a null or empty result, the previous processTypes and currentProcessType are kept. On
        // the first call that means an empty list and a null type.
        if (list != null && list.size() > 0) {
            processTypes.clear();
            processTypes.addAll(list);
            currentProcessType = processTypes.get(0);
        }
    }

    /**
     * 初始化反馈 SDK
     */
    public final void initFeedbackSdk() {
        // Passes the Application, not this activity, to the feedback SDK.
        FeedbackSdk.initFeedback(this.getApplication());
    }


    /**
     * 是否由 Tab 页跳转
     */
    public final boolean hasParentActivity() {
        // getParent is non-null only when this activity is embedded as a child of another
        // activity, as in a tab host.
        return getParent() != null ? true : false;
    }

    /**
     * Lower-cases the manufacturer name and returns true only on an exact match against ten listed
     * names; an empty name returns false. onWidgetUnusedSolutionClick uses it to choose between
     * its two URLs.
     */
    public final boolean isVendorRom() {
        String strRom = TelephoneUtil.getManufacturer();
        strRom = strRom.toLowerCase();
        if (TextUtils.isEmpty(strRom)) {
            return false;
        }
        if (strRom.equals("vivo") || strRom.equals("huawei") || strRom.equals("xiaomi") || strRom.equals("oppo") || strRom.equals("yulong") || strRom.equals("coolpad") ||
                strRom.equals("letv") || strRom.equals("lenovo") || strRom.equals("gionee") || strRom.equals("meizu")) {
            return true;
        }
        return false;
    }

    public final void initView() {
        // The tip about disabled notifications shows only when the fortune_enable preference
        // (default true) is on and system notifications are off.
        viewHolder.notificationDisabledTip.setVisibility(config.getBoolean("fortune_enable", true) && (!NotificationUtils.areNotificationsEnabled2(this)) ? View.VISIBLE : View.GONE);
        // The lock-screen row needs a non-null process type whose id is not 0.
        viewHolder.lockScreenSettingEntry.setVisibility(this.currentProcessType != null && this.currentProcessType.getTypeId() != 0 ? View.VISIBLE : View.GONE);
        //配置用户协议
        if (TextUtils.isEmpty(AppLoadBusiness.userAgreementUrl)) {
            // Hidden when no agreement URL is loaded, so the row cannot reach openUserAgreement
            // with an empty URL.
            viewHolder.userAgreementEntry.setVisibility(View.GONE);
        } else {
            viewHolder.userAgreementEntry.setVisibility(View.VISIBLE);
        }

        // Besides setting the label, refreshFontSize snaps the stored scale to one of the three
        // offered values.
        refreshFontSize();
        refreshThemeLabels();
    }

    /**
     * 底部-打开广告消息模块
     */
    public void openCuiPage() {
        // Starts the screen built by CUIIntentFactory.favoriteIntent, then logs the event with the
        // application context.
        startActivity(CUIIntentFactory.favoriteIntent(this));
        Analytics.submitEvent(getApplicationContext(), 163027);
    }

    public final void showNativeAdBanner() {
        NativeAdCardData moreTabAdCardData = new NativeAdCardData();
        // The placement id string is passed unchanged to the card data. obtainCard builds the card
        // against adContainer.
        moreTabAdCardData.dalnenoAdPid = "102239";
        BaseCard cardBanner = cardManager.obtainCard(this, moreTabAdCardData, viewHolder.adContainer);
        // Only a NativeBannerAdCard is attached; any other card type from obtainCard is dropped.
        // The view is added before refresh.
        if (cardBanner instanceof NativeBannerAdCard) {
            NativeBannerAdCard bannerCard = (NativeBannerAdCard) cardBanner;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // An 18 dp top margin separates the banner from the rows above it. The width fills the
            // container and the height wraps the card.
            params.setMargins(0, SizeUtils.dp2px(18f), 0, 0);
            viewHolder.adContainer.addView(bannerCard.getView2(), params);
            bannerCard.refresh();
        }
    }

    /**
     * 沉浸式状态栏下为标题栏留出状态栏的高度
     */
    public final void applyTitlePadding() {
        // Only on devices ConfigHelper reports as supported. The title frame's height and its top
        // padding both grow by the status bar height, so the content keeps its size and sits below
        // the status bar. For example, a 48 px title with a 24 px status bar becomes 72 px tall
        // with 24 px of extra top padding.
        if (ConfigHelper.isSupportedDevice()) {
            FrameLayout titleLayout = (FrameLayout) findViewById(R.id.rl_title);
            if (titleLayout != null) {
                ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
                layoutParams.height += SystemVal.statusBarHeight;
                titleLayout.setLayoutParams(layoutParams);
            }
            // findViewById may return null, so the padding loop checks each view again even though
            // the array holds only the title.
            View[] views = {titleLayout};
            for (View view : views) {
                if (view != null) {
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + SystemVal.statusBarHeight,
                            view.getPaddingRight(), view.getPaddingBottom());
                }
            }
        }
    }

    /**
     * Clears the image caches in three stages: the memory cache on the main thread in
     * onPreExecute, then the disk cache and the image cache directory in doInBackground, then a
     * toast in onPostExecute. As an inner class it uses the activity's getApplicationContext for
     * that toast.
     */
    public class CleanImageCacheTask extends AsyncTask<Void, Void, Integer> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The memory cache is cleared on the UI thread before any background work starts.
            ImageUtil.clearMemoryCache(CalendarApp.appContext);
        }

        @Override
        public Integer doInBackground(Void... voids) {
            ImageUtil.clearDiskCache(CalendarApp.appContext);
            String cacheFilePath = FileHelp.getImageCachePath();
            File defFile = new File(cacheFilePath);
            // The return value is 0 whether or not the directory existed, and onPostExecute
            // ignores it.
            if (!defFile.exists()) {
                return 0;
            }
            // The path is deleted only when it is a directory; a plain file at that path is left
            // alone.
            if (defFile.isDirectory()) {
                deleteRecursively(defFile);
            }
            return 0;
        }

        @Override
        public void onPostExecute(Integer o) {
            // The completion toast is shown on every run, including when nothing was on disk.
            ToastUtil.makeText(getApplicationContext(), "清除完成", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Depth-first delete: children go before their directory, since File.delete fails on a
     * non-empty directory. Results of delete are not checked, so a child that cannot be removed
     * also leaves its parent in place.
     */
    public void deleteRecursively(File file) {
        File[] list = file.listFiles();
        for (File chile : list) {
            if (chile.isDirectory()) {
                deleteRecursively(chile);
            } else {
                chile.delete();
            }
        }
        file.delete();
    }

    /**
     * 通知是要由具有 parent 对象的 Tab 页处理
     */
    public final void postMainActivityEvent() {
        // Posts only under a parent tab; a standalone settings activity notifies nobody.
        if (hasParentActivity()) {
            EventBus.getDefault().post(new MainActivityEvent(0));
        }
    }

    public final void refreshAlarmStatus() {
        // The list is cleared first so alarms from an earlier resume are not counted twice. The
        // label reads "open" when the store returns at least one alarm.
        this.alarmList.clear();

        AlarmController.getInstance(this).getAlarmStore().getAlarms(this.alarmList);
        if (this.alarmList != null && this.alarmList.size() > 0) {
            viewHolder.tvAlarmState.setText(R.string.more_open);
        } else {
            viewHolder.tvAlarmState.setText(R.string.more_unopen);
        }
    }

    /**
     * 设置主题
     */
    public final void showThemeSheet() {

        ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onItemClick(int which) {
                // Item positions are taken as starting at 1; after the shift, 0 and 1 select the
                // two themes added below, in the same order as ProjectThemeManager.getThemeTypeOptions().
                which = which - 1;
                // Looked up on each click, so the options always come from the theme manager's
                // current list.
                int[] themeArray = ProjectThemeManager.getThemeTypeOptions();
                if (which >= 0 && which < themeArray.length) {
                    ProjectThemeManager.setThemeType(themeArray[which]);
                    refreshThemeLabels();
                    // The analytics event tells the second option apart from the first.
                    Analytics.submitEvent(UISettingAty.this, which == 1 ? 163058 : 163057);
                }
                // Posted even when the shifted index is out of range and nothing was changed.
                postMainActivityEvent();
            }
        };

        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.inflateDefaultLayout();
        // Cancellation is switched off while the items are added. Touch-outside cancel is turned
        // on again only after the two items are in place.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Items are added as index 0, then index 1, matching the listener's shifted positions.
        dialog.addItem(ProjectThemeManager.getThemeTypeNameFor(0),
                ActionSheetDialog.SheetItemColor.Blue, listener);
        dialog.addItem(ProjectThemeManager.getThemeTypeNameFor(1),
                ActionSheetDialog.SheetItemColor.Blue, listener);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 设置字体
     */
    public final void showFontSizeSheet() {
        ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener() {
            // Scales for the small, normal and big items, in the order they are added below. For
            // example, position 2 becomes index 1 after the shift and selects 1.3.
            public float[] fontSizeArray = {1.0f, 1.3f, 1.5f};

            @Override
            public void onItemClick(int which) {
                which = which - 1;
                Log.e("xxx", which + "");
                if (which >= 0 && which < fontSizeArray.length) {
                    Log.e("xxx", fontSizeArray[which] + "");
                    FontSizeUtil.setFontScale(getApplicationContext(), fontSizeArray[which]);
                    // refreshFontSize runs after the new scale is saved, so the label matches the
                    // new choice.
                    refreshFontSize();
                    if (!hasParentActivity()) {
                        // A standalone activity is recreated so its layout picks up the new scale.
                        // Under a tab host it is not recreated here, and the event posted below
                        // reaches the host instead.
                        recreate();
                    }
                    Log.e("xxx", getClass().getSimpleName() + ":setFontSize");
                }
                postMainActivityEvent();
            }
        };

        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.inflateDefaultLayout();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.addItem(getString(R.string.more_font_size_small),
                ActionSheetDialog.SheetItemColor.Blue, listener);
        dialog.addItem(getString(R.string.more_font_size_normal),
                ActionSheetDialog.SheetItemColor.Blue, listener);
        dialog.addItem(getString(R.string.more_font_size_big),
                ActionSheetDialog.SheetItemColor.Blue, listener);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public final void refreshThemeLabels() {
        // Both labels read the current selections from ProjectThemeManager, so this is called
        // after each setter.
        viewHolder.tvThemeName.setText(ProjectThemeManager.getThemeTypeName());
        viewHolder.tvColorThemeName.setText(ProjectThemeManager.getAlmanacThemeName());
    }

    /**
     * 手机锁屏
     */
    public void onSettingPlugAutoStartsClick(View view) {
        final Context context = view.getContext();
        // Runs the process type's own launch action first. After 500 ms, LockTipOperationActivity
        // opens with the type id, and the type's state is set to 3.
        this.currentProcessType.launch(context);

        Handler mHandler;
        // Created on the UI thread that runs the click, so the delayed runnable also runs there.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(context, LockTipOperationActivity.class);
                // currentProcessType is read again when the runnable runs, not captured at click
                // time.
                intent.putExtra("MOBILE_PHONE_SYSTEM_TYPE", UISettingAty.this.currentProcessType.getTypeId());
                SystemUtil.startIntentSafely(context, intent);
                UISettingAty.this.currentProcessType.setState(context, 3);
            }
        }, 500);

        Analytics.submitEvent(view.getContext(), 240042);
    }

    /**
     * 底部-无用解决方案
     */
    public void onWidgetUnusedSolutionClick(View view) {
        // Both URLs come from config with empty defaults. The assist URL is used only on a listed
        // vendor ROM; otherwise the general URL is used. With neither, a toast says whether the
        // network is down. For example, an unlisted manufacturer with both URLs set goes to the
        // second URL.
        final String str_openAssistUrl = config.getString("widget_open_assist", "");
        final String str_unusedSolutionUrl = config.getString("widget_unused_solution", "");
        if (!TextUtils.isEmpty(str_openAssistUrl) && isVendorRom()) {
            Intent intent = JumpUrlControl.createIntentFromUrl(view.getContext(), str_openAssistUrl);
            // When the jump control cannot turn the URL into an intent, nothing happens and no
            // toast is shown.
            if (intent != null) {
                Analytics.submitEvent(view.getContext(), 370010);
                startActivity(intent);
            }
        } else if (!TextUtils.isEmpty(str_unusedSolutionUrl)) {
            Intent intent = JumpUrlControl.createIntentFromUrl(view.getContext(), str_unusedSolutionUrl);
            if (intent != null) {
                Analytics.submitEvent(view.getContext(), 370010);
                startActivity(intent);
            }
        } else {
            if(!HttpToolKit.isNetworkAvailable(view.getContext())){
                ToastUtil.makeText(view.getContext(), "内容获取失败，请检查您的网络", Toast.LENGTH_LONG).show();
            }else{
                ToastUtil.makeText(view.getContext(), "内容获取失败，请稍后重试", Toast.LENGTH_LONG).show();;
            }
        }
    }

    public final void bindClickListeners() {
        // Each callback only delegates to one handler method, so changes in behavior belong in
        // those methods.
        viewHolder.setListener(new SettingViewHolder.OnViewsClickListener() {

            @Override
            public void onClick_btn_back(View view) {
                finish();
            }

            @Override
            public void onClickNotifyBarWeather(View view) {
                openNotifyBarWeather();
            }

            @Override
            public void onClickTheme(View view) {
                showThemeSheet();
            }

            @Override
            public void onClickColorTheme(View view) {
                showColorThemeSheet();
            }

            @Override
            public void onClickFontSize(View view) {
                showFontSizeSheet();
            }

            @Override
            public void onClickAlarm(View view) {
                openAlarmOrVoiceList();
            }

            @Override
            public void onClickVoiceManager(View view) {
                openVoiceManager();
            }

            @Override
            public void onClickFeedback(View view) {
                openFeedback();
            }

            @Override
            public void onClickMarket(View view) {
                openMarket();
            }

            @Override
            public void onClickShare(View view) {
                shareApp(view);
            }

            @Override
            public void onClickNotificationManager(View view) {
                openNotificationManager();
            }

            @Override
            public void onClickSkinManage(View view) {
                openSkinManage();
            }

            @Override
            public void onClickCui(View view) {
                openCuiPage();
            }

            @Override
            public void onClickCleanCache(View view) {
                cleanImageCache();
            }

            @Override
            public void onClickPersonalInfo(View view) {
                openPersonalInfo();
            }

            @Override
            public void onClickAbout(View view) {
                openAbout();
            }

            @Override
            public void onClickPrivacySetting(View view) {
                openPrivacySettings(view);
            }

            @Override
            public void onClickCalendarSetting(View view) {
                openCalendarSettings();
            }

            @Override
            public void onClickPlugAutoStarts(View view) {
                onSettingPlugAutoStartsClick(view);
            }

            @Override
            public void onClickSceneUserSetting(View view) {
                openSceneUserSetting();
            }

            @Override
            public void onClickPrivacyPolicy(View view) {
                openPrivacyPolicy(view);
            }

            @Override
            public void onClickTermsOfService(View view) {
                openTermsOfService(view);
            }

            @Override
            public void onClickUserAgreement(View view) {
                openUserAgreement(view);
            }

            @Override
            public void onClickWidgetUnusedSolution(View view) {
                onWidgetUnusedSolutionClick(view);
            }
        });


    }

    /**
     * 设置配色主题
     */
    public final void showColorThemeSheet() {
        // Logged when the sheet opens, before any choice is made.
        Analytics.submitEvent(getApplicationContext(), 163014);

        ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onItemClick(int which) {
                which = which - 1;
                Log.e("xxx", which + "");
                int[] themeArray = ProjectThemeManager.getAlmanacThemeOptions();
                if (which >= 0 && which < themeArray.length) {
                    // The choice is stored first, and the dark or light check then picks which
                    // event to log. If the theme is neither, no event is logged.
                    ProjectThemeManager.setAlmanacTheme(themeArray[which]);
                    if (ProjectThemeManager.isAlmanacDark()) {
                        Analytics.submitEvent(getApplicationContext(), 163015);
                    } else if (ProjectThemeManager.isAlmanacLight()) {
                        Analytics.submitEvent(getApplicationContext(), 163016);
                    }
                    refreshThemeLabels();
                }
                postMainActivityEvent();
            }
        };

        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.inflateDefaultLayout();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.addItem(ProjectThemeManager.getAlmanacThemeNameFor(0),
                ActionSheetDialog.SheetItemColor.Blue, listener);
        dialog.addItem(ProjectThemeManager.getAlmanacThemeNameFor(1),
                ActionSheetDialog.SheetItemColor.Blue, listener);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 打开日历设置
     */
    public final void openCalendarSettings() {
        Analytics.submitEvent(this, 240006);
        Intent intent = new Intent(this, UISettingCalendarAty.class);
        // Like most of the launchers here, it adds FLAG_ACTIVITY_NEW_TASK; openSkinManage and
        // openPrivacySettings do not.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 打开通知栏模块设置模块
     */
    public final void openNotificationManager() {
        Analytics.submitEvent(this, 240003);
        Intent intent = new Intent(this, UISettingNotificationMgrAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 清除图片缓存
     */
    public final void cleanImageCache() {
        Analytics.submitEvent(UISettingAty.this, 240011);
        // A new task is built per click, because an AsyncTask instance can be executed only once.
        CleanImageCacheTask task = new CleanImageCacheTask();
        task.execute();
    }

    /**
     * 打开隐私政策
     */
    public final void openPrivacyPolicy(View view) {
        // Returns without action when createIntentFromUrl gives null.
        Intent intent = JumpUrlControl.createIntentFromUrl(view.getContext(), AppConfig.GetInstance().getUrlPrivacyPolicy());
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 隐私设置
     */
    public final void openPrivacySettings(View view) {
        // If the agreement is already accepted, the permission processor handles the request with
        // null callbacks. Otherwise the privacy settings activity opens.
        if (com.ralrazo.UI.WelcomeUtil.isAgreementAccepted()) {
            PermissionProcessor.getInstance().requestPrivacyAgreement(view.getContext(), null, null);
        } else {
            Intent intent = new Intent(UISettingAty.this, UISettingPrivacyActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 用户协议
     */
    public final void openUserAgreement(View view) {
        // The row is shown only when this URL is non-empty; see initView.
        Intent intent = JumpUrlControl.createIntentFromUrl(view.getContext(), AppLoadBusiness.userAgreementUrl);
        if (intent != null)
            startActivity(intent);
    }

    /**
     * 服务条款
     */
    public final void openTermsOfService(View view) {
        Intent intent = JumpUrlControl.createIntentFromUrl(view.getContext(), AppConfig.GetInstance().getUrlTermsOfService());
        if (intent != null)
            startActivity(intent);
    }

    /**
     * 打开我的资料（用户信息）
     */
    public final void openPersonalInfo() {
        Analytics.submitEvent(UISettingAty.this, 240012);
        Intent intent = new Intent(UISettingAty.this, UIPersonalInfoAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 设置，场景，用户推荐设置
     */
    public final void openSceneUserSetting() {
        Analytics.submitEvent(this, 240005);
        SceneUserSettingAty.start(this);
    }

    /**
     * 打开关于我们
     */
    public final void openAbout() {
        Analytics.submitEvent(this, 240009);
        Intent intent = new Intent(UISettingAty.this, UISettingAboutAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 分享应用
     */
    public final void shareApp(View view) {
        List<Bitmap> bitmaps = new ArrayList<>();
        // The share icon drawable is mutated before conversion, so the bitmap is drawn from a copy
        // of its state.
        bitmaps.add(BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.icon_share_app).mutate()));
        ShareContent shareContent = ShareContent.createImageList("", "", bitmaps, true, 3);
        SharePopupWindow.showForContent(view, shareContent);
    }

    /**
     * 用应用市场打开本应用
     */
    public final void openMarket() {
        // startActivity throws when no app handles the market URI, and the catch turns that into a
        // toast. The analytics event comes before the attempt, so it is logged even on failure.
        try {
            Analytics.submitEvent(this, 240008);
            Uri uri = Uri.parse("market://details?id=com.ralrazo.new_weather");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.makeText(UISettingAty.this, "未安装市场软件！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开反馈
     */
    public final void openFeedback() {
        Analytics.submitEvent(UISettingAty.this, 240007);
        FeedbackAPI.openFeedbackActivity();
        // The new-reply flag is cleared and committed as soon as the feedback screen opens, so the
        // dot is hidden at the next onResume.
        config.putBoolean("has_new_answer", false);
        config.commitEdits();
    }

    /**
     * 打开语音管理
     */
    public final void openVoiceManager() {
        Analytics.submitEvent(UISettingAty.this, 240010);
        Intent intent = new Intent(UISettingAty.this, UIVoiceMgrListAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 打开闹钟或语音列表
     */
    public final void openAlarmOrVoiceList() {
        Analytics.submitEvent(UISettingAty.this, 250008);
        // The alarm list opens only when the voice pack is downloaded and the saved config value
        // is positive. For example, a value of 0 sends the user to the voice manager even when the
        // voice is present.
        int alarmClockConfig = SaveConfig.readConfigInt();

        if (DownVoiceManager.isVoiceDownloaded("voice") && alarmClockConfig > 0) {
            Intent intent = new Intent(UISettingAty.this, UIAlarmListAty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(UISettingAty.this, UIVoiceMgrListAty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * 打开通知栏天气界面
     */
    public final void openNotifyBarWeather() {
        Analytics.submitEvent(UISettingAty.this, 240002);
        Intent intent = new Intent(UISettingAty.this, UISettingNotifyBarWeather.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * 刷新字体
     */
    public final void refreshFontSize() {
        // Snaps the stored scale to an offered bucket and writes it back when it differs. Values
        // of 1.5 or above become 1.5 (big), values below 1.2 become 1.0 (small), and values from
        // 1.2 up to 1.5 become 1.3 (normal). For example, 1.25 is saved as 1.3 and labelled
        // normal.
        float fontSize = FontSizeUtil.getFontScale(this);
        String strFontSize;
        if (fontSize >= 1.5f) {
            if (fontSize != 1.5f) {
                FontSizeUtil.setFontScale(this, 1.5f);
            }
            strFontSize = getString(R.string.more_font_size_big);

        } else if (fontSize < 1.2f) {
            if (fontSize != 1.0f) {
                FontSizeUtil.setFontScale(this, 1.0f);
            }
            strFontSize = getString(R.string.more_font_size_small);
        } else {
            strFontSize = getString(R.string.more_font_size_normal);
            if (fontSize != 1.3f) {
                FontSizeUtil.setFontScale(this, 1.3f);
            }
        }

        // The label is set from the bucket that was chosen, even when no write-back happened.
        viewHolder.tvFontSize.setText(strFontSize);
    }

    public final void openSkinManage() {
        Analytics.submitEvent(UISettingAty.this, 240041);
        // Starts without FLAG_ACTIVITY_NEW_TASK, unlike most sibling launchers.
        startActivity(new Intent(this, UISettingSkinManageAty.class));
    }
}
