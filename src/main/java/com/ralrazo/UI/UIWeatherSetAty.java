/*
 * Manages the user's list of weather cities: a draggable list with an edit mode for deleting and
 * picking a reminder city, a search dialog for adding cities, and handling for the automatic
 * location city. The list itself lives in the CityManager singleton, while CityWeatherDataSource
 * loads weather and reports back through onDataUpdated or onDataFailed, which refresh the adapter
 * and may open a pending city. Picking a city records its index with the home screen and finishes
 * this page. The static citySelected flag blocks repeated navigation, and cityListChanged makes
 * onStop update widgets and finish refresh shortcuts. onCreate registers the location-state
 * receiver and reads a one-shot setting flag. onAttachedToWindow then chooses between the location
 * flow and the city dialog, and onResume reloads the data each time.
 */
package com.ralrazo.UI;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.OnMyDialogClickListener;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.UI.Alarm.VoiceCityDownload;
import com.ralrazo.UI.city.CityRemindData;
import com.ralrazo.UI.city.CityRemindLogic;
import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.UI.weather.PageCacheUtil;
import com.ralrazo.UI.weather.Task_210;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.weather.WeatherBizManager;
import com.ralrazo.UI.weather.adapter.CityManagerAdapterV2;
import com.ralrazo.UI.weather.bean.CityWeatherData;
import com.ralrazo.UI.weather.data.CityWeatherDataSource;
import com.ralrazo.UI.weather.view.CityHeaderDayItemView;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetGlobal;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.ad.RewardVideoAdController;
import com.ralrazo.utils.ShortcutUtil;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.dalneno.theme.StatusBarHelper;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.module.GpsSeverModule;
import com.nd.calendar.module.IGpsSeverModule;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LocationUtil;

import java.util.Date;
import java.util.HashSet;

public class UIWeatherSetAty extends UIBaseAty implements View.OnClickListener, DialogInterface.OnDismissListener, OnMyDialogClickListener, OnItemDragListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, CityWeatherDataSource.RefreshListener, CityManagerAdapterV2.CityDataSource {
    //定位服务
    public IGpsSeverModule gpsModule = null;
    /**
     * Static, so it is shared by every instance. It is set by selectCityAt just before navigation,
     * and while it is true both selectCityAt and addCity return early. initCityList and
     * onNewIntent reset it.
     */
    public static boolean citySelected;
    /**
     * 1000 * 3600 * 24 = 86,400,000 ms. The long literal keeps the later multiples, up to five
     * days, in long arithmetic.
     */
    public static long ONE_DAY_MILLIS = 1000l * 3600 * 24;
    public View weatherSetBackView;
    public View cityHeaderView;
    public View locationHeaderView;
    public RecyclerView cityRecyclerView;
    public TextView editTextView;
    public CityManagerAdapterV2 cityAdapter;
    public ItemTouchHelper itemTouchHelper;
    public UICitySelectDialog citySelectDialog;

    /**
     * Filled by addCity for non-location cities and by handleLocationState for state 3.
     * onDataUpdated clears the whole set on the first matching code and opens that city.
     */
    public HashSet<String> pendingCityCodes = new HashSet<>();//等待天气数据返回后需要跳转的城市code

    /**
     * Set only through markCityListChanged and reset only in initCityList. onStop and finish read
     * it.
     */
    public boolean cityListChanged = false;
    //弹出定位对话框查看，false标识未弹，true标识已经弹出
    public boolean locationDialogShown = false;
    /**
     * Blocks a second delete tap until deleteCityItem has finished and cleared it again.
     */
    public boolean deletingCity = false;

    /**
     * Loaded in onCreate from isLocationPermissionSetting and cleared by onNewIntent. When it is
     * true and the network is up, onAttachedToWindow takes the location flow instead of the city
     * dialog.
     */
    public boolean locationPermissionGranted = false;
    /**
     * While true, checkCityState also runs checkLocationService. skipLocationCheck and the
     * permission-granted branch of onAttachedToWindow clear it, and enableLocationCheck sets it
     * again.
     */
    public boolean locationCheckPending = true;
    /**
     * True from showCitySelectDialog until onDismiss. While it is set, selectCityAt refuses to
     * navigate.
     */
    public boolean dialogShowing = false;
    /**
     * Serves as both the flag and the lock in unregisterLocationReceiver, so unregisterReceiver
     * runs at most once after each registration.
     */
    public volatile Boolean receiverUnregistered = Boolean.FALSE;

    /**
     * Set before the page leaves for system location settings, or when the permission callback
     * completes. onStart consumes it to run skipLocationCheck once.
     */
    public boolean resumeFromSettings = false;

    /**
     * Holds the city chosen in the dialog while the reward video runs; addPendingCity adds it and
     * then clears it.
     */
    public CityStruct pendingCity;
    public RewardVideoAdController rewardVideoAdController;
    public CityRemindData remindData;

    public ConfigHelper configHelper;

    public CityWeatherDataSource weatherDataSource;

    /**
     * Handles the location-state broadcast registered in onCreate. A missing or empty cityCode is
     * ignored, and a missing state defaults to 1. Any exception is caught and printed, including a
     * null action.
     */
    public BroadcastReceiver locationStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE")) {
                    String cityCode = intent.getStringExtra("cityCode");
                    if (TextUtils.isEmpty(cityCode))
                        return;

                    int state = intent.getIntExtra("state", 1);
                    dispatchLocationState(UIWeatherSetAty.this, cityCode, state);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Defaults to true when the key was never written. onCreate reads it and immediately resets it
     * to false, so a stored true is seen only once.
     */
    public static boolean isLocationPermissionSetting() {
        return Setting.getBoolean(PermissionProcessor.keyCityActivityShown, true);
    }

    /**
     * The action set here makes onAttachedToWindow open the city dialog when it does not take the
     * location flow.
     */
    public static Intent newChooseCityIntent(Context context) {
        Intent intent = new Intent(context, UIWeatherSetAty.class);
        intent.setAction("KEY_CHOOSE_CITY_MANUAL");
        return intent;
    }

    public static void resetLocationPermissionSetting() {
        Setting.putBoolean(PermissionProcessor.keyCityActivityShown, false);
    }

    /**
     * 处理返回键
     *
     * @return 为true时accept返回键，直接关闭页面
     */
    public final boolean handleBack() {
        //编辑模式下，点击返回按钮，退出编辑模式
        if (cityAdapter.isEditMode()) {
            // In edit mode, back only leaves edit mode. Returning false stops onBackPressed from
            // calling super.
            setEditMode(false);
            return false;
        } else {
            // With no non-default city in the list, back is swallowed and the page stays open.
            if (!CityManager.getInstance().hasNonDefaultCity()) {
                return false;
            } else {
                // finish is called here and true is returned, after which onBackPressed also calls
                // super.onBackPressed.
                finish();
                return true;
            }
        }
    }

    /**
     * 更新城市数据
     *
     * @param cityCode
     */
    public final void updateCityWeather(String cityCode) {
        // Nothing is requested offline. Online, a forced update for the code is started and then
        // gpsModule.setGpsEnabled(false) is called.
        if (HttpToolKit.isNetworkAvailable(this)) {
            UpdateWeatherService.startUpdateByCode(this, cityCode, true);
            gpsModule.setGpsEnabled(false);
        }

    }

    /**
     * setEditMode uses this check, so edit mode cannot be entered with an empty list; a toast
     * explains why.
     */
    public final boolean hasCityData() {
        if (CityManager.getInstance().getCount() < 1) {
            ToastUtil.makeTextRes(this, R.string.none_city_data_hint, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isReminder(NewCityInfo cityInfo) {
        // True when remind data exists and either the city is a location city while reminders are
        // enabled, or its code equals the stored remind city. Example: stored city "A" with
        // enabled false gives true for a non-location city "A" and false for a location city "B".
        return remindData != null && cityInfo != null && (cityInfo.isLocation() && remindData.getEnabled() || TextUtils.equals(remindData.getCity(), cityInfo.getCode()));
    }

    public void initCityList() {
        citySelected = false;
        // The data source is created and given this listener before the adapter, because
        // setWeatherSource passes it on to the adapter.
        weatherDataSource = new CityWeatherDataSource();
        weatherDataSource.setRefreshListener(this);

        calendarContext.init();
        remindData = CityRemindLogic.getRemindData();

        cityRecyclerView = findViewById(R.id.rv_city);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 设置布局管理器
        cityRecyclerView.setLayoutManager(layoutManager);
        // 设置adapter
        cityAdapter = new CityManagerAdapterV2();
        // Dragging is wired to the adapter here, but it only becomes active when setEditMode calls
        // enableDragItem on the R.id.iv_drag handle.
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(cityAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(cityRecyclerView);
        cityAdapter.setOnItemDragListener(this);

        cityAdapter.setOnItemChildClickListener(this);
        cityAdapter.setWeatherSource(weatherDataSource);
        cityAdapter.setOnItemClickListener(this);
        cityAdapter.setCitySource(this);
        cityRecyclerView.setAdapter(cityAdapter);

        cityListChanged = false;
        configHelper = ConfigHelper.getInstance(getApplicationContext());
        // Stores first_to_weather as false and commits it at once.
        configHelper.putBoolean("first_to_weather", false);
        configHelper.commitEdits();
    }

    public final void initCityHeader() {
        cityHeaderView = findViewById(R.id.city_header);

        TextView tvTodayDate = cityHeaderView.findViewById(R.id.tv_today_date);
        TextView tvTodayMonth = cityHeaderView.findViewById(R.id.tv_today_month);
        TextView tvTodayWeek = cityHeaderView.findViewById(R.id.tv_today_week);

        CityHeaderDayItemView day1 = cityHeaderView.findViewById(R.id.day1);
        CityHeaderDayItemView day2 = cityHeaderView.findViewById(R.id.day2);
        CityHeaderDayItemView day3 = cityHeaderView.findViewById(R.id.day3);
        CityHeaderDayItemView day4 = cityHeaderView.findViewById(R.id.day4);
        CityHeaderDayItemView day5 = cityHeaderView.findViewById(R.id.day5);

        // Header row one shows today; row two shows the next five days, each as a short week name
        // plus month.day.
        DateInfo now = CalendarInfo.now();
        //第一行
        tvTodayWeek.setText(CalendarInfo.getShortWeekName(now));
        tvTodayMonth.setText(now.month + "月");
        tvTodayDate.setText("" + now.day);

        //第二行
        DateInfo day1Info = new DateInfo(new Date(System.currentTimeMillis() + ONE_DAY_MILLIS));
        // Each day is now + n * ONE_DAY_MILLIS; day five is now + 432,000,000 ms. formatDate
        // renders it as month.day, for example "3.7".
        day1.setDayInfo(CalendarInfo.getShortWeekName(day1Info), formatDate(day1Info));

        DateInfo day2Info = new DateInfo(new Date(System.currentTimeMillis() + ONE_DAY_MILLIS * 2));
        day2.setDayInfo(CalendarInfo.getShortWeekName(day2Info), formatDate(day2Info));

        DateInfo day3Info = new DateInfo(new Date(System.currentTimeMillis() + ONE_DAY_MILLIS * 3));
        day3.setDayInfo(CalendarInfo.getShortWeekName(day3Info), formatDate(day3Info));

        DateInfo day4Info = new DateInfo(new Date(System.currentTimeMillis() + ONE_DAY_MILLIS * 4));
        day4.setDayInfo(CalendarInfo.getShortWeekName(day4Info), formatDate(day4Info));

        DateInfo day5Info = new DateInfo(new Date(System.currentTimeMillis() + ONE_DAY_MILLIS * 5));
        day5.setDayInfo(CalendarInfo.getShortWeekName(day5Info), formatDate(day5Info));

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The location flow runs only with network and the one-shot flag both set.
        if (HttpToolKit.isNetworkAvailable(this) && locationPermissionGranted) {
            UrlExposureTool.reportExposure("https://short.example/FrqmEr");
            // Without the runtime permission, the permission dialog is shown with
            // LocationPermissionCallBack. With it, the pending location check is cleared and the
            // location city is added through reloadCities.
            if (!LocationUtil.hasLocationPermission(this)) {
                PermissionProcessor.getInstance().showLocationPermissionDialog(this, new LocationPermissionCallBack());
            } else {
                locationCheckPending = false;
                reloadCities();
            }
        } else {
            // Otherwise the dialog opens only for the manual-choose action or an empty city list.
            boolean isManualChoose = getIntent() != null && TextUtils.equals(getIntent().getAction(), "KEY_CHOOSE_CITY_MANUAL");
            if (isManualChoose || CityManager.getInstance().getCount() == 0) {
                showCitySelectDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!handleBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weathersetbackId: {
                // The return value is not needed here, because handleBack calls finish itself when
                // leaving.
                handleBack();
                break;
            }
            case R.id.iv_weather_edit: {
                //编辑状态下
                if (cityAdapter.isEditMode()) {
                    setEditMode(false);

                } else {
                    Analytics.submitEvent(this, 7000023);
                    setEditMode(true);
                    Analytics.submitEvent(UIWeatherSetAty.this, 150207);
                }
                break;
            }
            case R.id.city_add_bar: {
                Analytics.submitEvent(this, 7000024);
                // The list is capped at 20 cities; at 20 or more only a toast is shown.
                if (CityManager.getInstance().getCount() < 20) {
                    showCitySelectDialog();
                    Analytics.submitEvent(UIWeatherSetAty.this, 150206);
                } else {
                    ToastUtil.makeTextRes(this, R.string.maxcount_city_tip, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weatherset);
        Analytics.submitEvent(this, 130003);
        Analytics.submitEvent(this, 7000022);

        // initViews builds the adapter and the header before the receiver can deliver any state
        // changes.
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE");
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(locationStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(locationStateReceiver, filter);
        }
        // Re-arms unregisterLocationReceiver so onDestroy will unregister this registration.
        receiverUnregistered = Boolean.FALSE;

        CommitOperatorLog("CitySetting");
        // The flag is read before the reset on the next line; swapping the two lines would always
        // yield false.
        locationPermissionGranted = isLocationPermissionSetting();
        UIWeatherSetAty.resetLocationPermissionSetting();
        if (locationPermissionGranted) {
            Analytics.submitEvent(this, 163059);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering, saving remind data and dismissing the dialog are grouped so that any
        // failure is swallowed and super.onDestroy still runs.
        try {
            unregisterLocationReceiver();
            CityRemindLogic.applyRemindData(remindData);
            dismissDialog();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialogShowing = false;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int number) {
        // The view holder is read from a view tag set under R.id.CityManagerAdapter_viewholder.
        // deletingCity drops taps that arrive while a delete is in progress.
        if (view.getId() == R.id.iv_delete) {
            if (deletingCity)
                return;
            deletingCity = true;
            deleteCityItem((BaseViewHolder) view.getTag(R.id.CityManagerAdapter_viewholder));
        } else if (view.getId() == R.id.retry_btn) {
            retryCityWeather(number);
        } else if (view.getId() == R.id.iv_reminder_city) {
            setReminderCity(number);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap navigates only when weather info for that city is already loaded; otherwise it
        // does nothing.
        CityWeatherData cityWeatherData = weatherDataSource.getCityWeather(CityManager.getInstance().getCity(position).getCode());
        if (cityWeatherData == null || cityWeatherData.getWeatherInfo() == null) {
            return;
        }
        selectCityAt(position);
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int position) {
        // After a drag ends, the new order is saved through resortAndSave and the list is marked
        // changed, so the widgets update on stop.
        saveCityOrder();
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int position1, RecyclerView.ViewHolder viewHolder1,
                                 int position2) {

    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-allows navigation and turns off the location flow for later attachment.
        citySelected = false;
        locationPermissionGranted = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-requests weather for all cities and rebinds the list.
        refreshOnResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs skipLocationCheck once after returning from system settings or the permission flow,
        // then clears the flag.
        if (resumeFromSettings) {
            skipLocationCheck();
        }
        resumeFromSettings = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        updateWidgetIfChanged();
    }

    /**
     * The index is not used. Removal requires more than one city, so the last city can never be
     * deleted from the list.
     */
    public boolean canRemoveCity(int index) {
        if (CityManager.getInstance().getCount() > 1) {
            return true;
        } else {
            ToastUtil.makeText(this, "至少保留一个城市", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onDataFailed(String cityCode) {
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataUpdated(String cityCode) {
        // If the updated code was waiting for navigation, the whole pending set is cleared. The
        // code's index is then found by a linear scan, for example cities [X, Y, Z] with Y updated
        // gives 1, and that city is opened.
        cityAdapter.notifyDataSetChanged();
        if (pendingCityCodes.contains(cityCode)) {
            pendingCityCodes.clear();
            NewCityInfo cityInfo = null;
            int number = 0;
            for (NewCityInfo info : CityManager.getInstance().getCities()) {
                if (TextUtils.equals(info.getCode(), cityCode)) {
                    cityInfo = info;
                    break;
                }
                number++;
            }
            if (cityInfo != null) {
                selectCityAt(number);
            }
        }
    }

    /**
     * Offline, the network settings dialog is shown and false is returned, so the caller skips its
     * request.
     */
    public final boolean checkNetworkAvailable() {
        if (!HttpToolKit.isNetworkAvailable(this)) {
            CommonUI.showNetworkSettingsDialog(this);
            return false;
        }
        return true;
    }

    /**
     * Valid indexes run from 0 to count - 1; with a count of 3 that is 0..2, and a count of 0
     * rejects every index.
     */
    public final boolean isValidIndex(int index) {
        int count = CityManager.getInstance().getCount();
        if (count <= 0 || index < 0 || index >= count) {
            return false;
        }
        return true;
    }

    /**
     * Changes only the in-memory remind data. It is persisted by CityRemindLogic.applyRemindData
     * when edit mode ends or the page is destroyed.
     */
    public final void setReminderCity(int index) {
        if (!isValidIndex(index)) {
            return;
        }
        NewCityInfo cityInfo = CityManager.getInstance().getCity(index);
        saveRemindCity(cityInfo);
        cityAdapter.notifyDataSetChanged();
    }

    public final void retryCityWeather(int number) {
        if (!isValidIndex(number)) {
            return;
        }
        if (checkNetworkAvailable()) {
            NewCityInfo cityInfo = CityManager.getInstance().getCity(number);
            // A location city still holding the location code "000000000" gets type 2 and a full
            // update through the service. Every other city asks the data source for fresh weather.
            if (cityInfo.isLocation() && TextUtils.equals(cityInfo.getCode(), "000000000")) {
                cityInfo.setType(2);
                updateCityWeather(cityInfo.getCode());
                cityAdapter.notifyItemChanged(number);
            } else {
                weatherDataSource.requestWeather(cityInfo.getCode());
                cityAdapter.notifyItemChanged(number);
            }
        }
    }

    /**
     * The enabled flag copies isLocation and the city code is stored alongside it, so isReminder
     * matches the city through either branch.
     */
    public void saveRemindCity(NewCityInfo cityInfo) {
        if (cityInfo == null)
            return;
        if (remindData == null) {
            remindData = new CityRemindData();
        }
        remindData.setEnabled(cityInfo.isLocation());
        remindData.setCity(cityInfo.getCode());
    }

    public void refreshOnResume() {
        reloadCityData();
    }

    /**
     * Pushes the current cities as JSON to the widgets, but only when the list changed during this
     * visit.
     */
    public final void updateWidgetIfChanged() {
        if (cityListChanged) {
            Log.e("xxx", "8888");
            WidgetGlobal.updateCityWidgets(this, CityManager.getInstance().getCitiesJson());
        }
    }

    public final void refreshAdapterData() {
        // Rebinds the adapter to CityManager's current list, then recomputes whether the location
        // header is visible.
        cityAdapter.setNewData(CityManager.getInstance().getCities());
        updateLocationHeader();
    }

    public final void checkLocationCity() {
        CityManager cityManager = CityManager.getInstance();
        NewCityInfo locationCityInfo = cityManager.getLocationCityInfo();
        // When CityManager judges the location entry blank, all location cities are removed and
        // the list is rebound and marked changed.
        if (cityManager.isBlankLocationCity(locationCityInfo)) {
            cityManager.removeLocationCities();
            refreshAdapterData();
            markCityListChanged();
        }
    }

    /**
     * Stops further location checks, adds the location city and closes the city dialog.
     */
    public final void skipLocationCheck() {
        locationCheckPending = false;
        reloadCities();
        dismissDialog();
    }

    public final void saveCityOrder() {
        CityManager.getInstance().resortAndSave();
        markCityListChanged();
    }

    /**
     * Only records the index with the home screen; callers such as selectCityAt call finish to
     * return to it.
     */
    public void openHomeWithCity(int cityIndex) {
        UIWeatherHomeAty.requestCityIndex(cityIndex);
    }

    public void markCityListChanged() {
        cityListChanged = true;
    }

    public void setEditMode(boolean isEditMode) {
        // Entering edit mode is refused on an empty list, but the button label and the header are
        // updated in either case.
        if (isEditMode) {
            if (hasCityData()) {
                cityAdapter.setEditMode(true);
                cityAdapter.enableDragItem(itemTouchHelper, R.id.iv_drag, false);
                cityHeaderView.setVisibility(View.GONE);
            }
        } else {
            // Leaving edit mode persists the remind choice before drag is turned off and the
            // header comes back.
            CityRemindLogic.applyRemindData(remindData);
            cityAdapter.setEditMode(false);
            cityAdapter.disableDragItem();
            cityHeaderView.setVisibility(View.VISIBLE);
        }
        updateEditButton(isEditMode);
        updateLocationHeader();
    }

    /**
     * The dialog is created once and reused. dialogShowing is set before show, and the search text
     * is cleared on every opening.
     */
    public final void showCitySelectDialog() {
        if (citySelectDialog == null) {
            citySelectDialog = new UICitySelectDialog(this, R.style.dialog, getWindowManager().getDefaultDisplay());
            citySelectDialog.setContentView(R.layout.add_city_view);
            citySelectDialog.setOnDismissListener(this);
            citySelectDialog.setDialogClickListener(this);
            citySelectDialog.setCanceledOnTouchOutside(false);
            citySelectDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            citySelectDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            StatusBarHelper.setTranslucentDialog(citySelectDialog);
        }
        dialogShowing = true;
        citySelectDialog.show();
        citySelectDialog.clearSearchText();
    }

    public void initViews() {
        weatherSetBackView = this.findViewById(R.id.weathersetbackId);
        weatherSetBackView.setOnClickListener(this);
        this.findViewById(R.id.city_add_bar).setOnClickListener(this);
        editTextView = this.findViewById(R.id.iv_weather_edit);
        editTextView.setOnClickListener(this);
        // gpsModule is created before initCityList, which is the first step that can lead to
        // updateCityWeather.
        gpsModule = new GpsSeverModule(this);
        initCityList();
        initCityHeader();
    }

    public final void checkLocationService() {
        // Three cases are checked in turn: location services off, runtime permission missing, and
        // a failed locate. locationDialogShown prevents a second services dialog from stacking
        // while one is open.
        if (LocationUtil.isLocationDisabled(this)) {
            if (locationDialogShown) {
                return;
            }
            locationDialogShown = true;
            CommonAlertDialog dialog = new CommonAlertDialog(this);
            dialog.inflateDefaultLayout();
            dialog.setTitle("未开启定位服务");
            dialog.setMessage("请开启定位服务，以方便获得您所在位置的天气信息");
            dialog.setPositiveButton("打开定位服务", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opening location settings sets resumeFromSettings, so onStart runs
                        // skipLocationCheck on return. Both buttons clear locationDialogShown.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        setResumeFromSettings(UIWeatherSetAty.this, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setLocationDialogShown(UIWeatherSetAty.this, false);
                }
            });
            dialog.setNegativeButton("忽略", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLocationDialogShown(UIWeatherSetAty.this, false);
                    ToastUtil.makeText(UIWeatherSetAty.this, "获取定位信息失败", Toast.LENGTH_SHORT).show();
                }
            });
            dialog.show3();
        } else if (!LocationUtil.hasLocationPermission(this)) {
            PermissionProcessor.getInstance().showLocationPermissionDialog(this, new LocationPermissionCallBack());
        } else if (CalendarApp.getInstance().isLocateFailed()) {
            ToastUtil.makeText(this, "获取定位城市信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    public final void addCityWithAd(final CityStruct cityStruct) {
        //添加城市的广告
        if (AppConfig.GetInstance().isNeedShowAd()) {
            pendingCity = cityStruct;
            if (rewardVideoAdController == null) {
                rewardVideoAdController = new RewardVideoAdController(this);
                rewardVideoAdController.setListener(new RewardVideoAdController.IVideoAdListener() {
                    @Override
                    public void onAdFailed2(RewardVideoAdController thiz, String reason) {
                        onRewardVideoDone(UIWeatherSetAty.this);
                    }

                    @Override
                    public void onAdDismissed2(RewardVideoAdController thiz) {
                        onRewardVideoDone(UIWeatherSetAty.this);
                    }

                    @Override
                    public void onAdShown(RewardVideoAdController thiz) {
                        getRewardVideoAd(UIWeatherSetAty.this).showAd();
                    }

                    @Override
                    public void onRewardEarned(RewardVideoAdController thiz) {

                    }
                });
            }
            rewardVideoAdController.loadAd("102213");


        } else {
            addCityFromStruct(cityStruct);
        }
    }

    public final void unregisterLocationReceiver() {
        try {
            // The check and the set happen under one lock so that a second call does nothing; any
            // exception is logged.
            synchronized (receiverUnregistered) {
                if (!receiverUnregistered) {
                    unregisterReceiver(locationStateReceiver);
                    receiverUnregistered = Boolean.TRUE;
                }
            }
        } catch (Exception e) {
            Log.e("xxx", "", e);
        }
    }

    public final void reloadCityData() {
        // Refreshes weather for every city and then rebinds the list; onResume and addCity use
        // this.
        weatherDataSource.refreshAllCities();
        refreshAdapterData();
    }

    @Override
    public void finish() {
        // Only a changed list tells calendarContext and refreshes the shortcuts before closing.
        if (cityListChanged) {
            calendarContext.setCityChanged(true);
            ShortcutUtil.refreshShortcuts();
        }
        super.finish();
    }

    public final void updateEditButton(boolean isEditMode) {
        editTextView.setText(isEditMode ? R.string.finish_text : R.string.edit_text);
    }

    public final void updateLocationHeader() {
        NewCityInfo locationCityInfo = CityManager.getInstance().getLocationCityInfo();
        // The "locate now" header is shown only while no location city exists and the list is not
        // in edit mode. It is inflated on first need.
        boolean shouldShow = locationCityInfo == null && !cityAdapter.isEditMode();
        if (shouldShow) {
            if (locationHeaderView == null) {
                addLocationHeader();
            }
            locationHeaderView.setVisibility(View.VISIBLE);
        } else if (locationHeaderView != null) {
            locationHeaderView.setVisibility(View.GONE);
        }
    }

    public final void addLocationHeader() {
        // Inflated without a parent and installed as the adapter header. Tapping it runs
        // reloadCities.
        locationHeaderView = LayoutInflater.from(this).inflate(R.layout.cell_location_city_now, null);
        locationHeaderView.setOnClickListener(view -> onLocationHeaderClick(view));
        cityAdapter.setHeaderView(locationHeaderView);
    }

    private void onLocationHeaderClick(View view) {
        reloadCities();
    }

    public void reloadCities() {
        // Adds the location city and rebinds. Weather for the location code is requested 300 ms
        // later through a post on the back view.
        CityManager.getInstance().addLocationCity();
        markCityListChanged();
        refreshAdapterData();
        weatherSetBackView.postDelayed(() -> updateLocationWeather(), 300);
    }

    private void updateLocationWeather() {
        updateCityWeather("000000000");
    }

    /**
     * Rejects, each with a toast, a null city or one with an empty code, a duplicate code, and a
     * second location city.
     */
    public final boolean canAddCity(NewCityInfo cityInfo) {
        if (cityInfo == null || TextUtils.isEmpty(cityInfo.getCode())) {
            ToastUtil.makeText(this, "城市添加失败", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (CityManager.getInstance().findCity(cityInfo.getCode()) != null) {
            ToastUtil.makeText(this, cityInfo.getName() + "已添加！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (CityManager.getInstance().getLocationCityInfo() != null && cityInfo.isLocation()) {
            ToastUtil.makeText(this, "只能添加一个自动定位城市", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void selectCityAt(int index) {
        // Ignored while the dialog is open or once a selection is in progress, so only the first
        // selection navigates.
        if (dialogShowing || citySelected) {
            return;
        }
        citySelected = true;
        openHomeWithCity(index);
        Log.e("position", "" + index);
        finish();
    }

    public void addCity(NewCityInfo cityInfo) {
        CityManager cityManager = CityManager.getInstance();
        // The checks short-circuit in order, so canAddCity's toasts appear only when no selection
        // is in progress, and CityManager.addCity runs only after the checks pass.
        if (citySelected || !canAddCity(cityInfo) || !cityManager.addCity(cityInfo)) {
            return;
        }
        reloadCityData();
        markCityListChanged();
        Analytics.submitEvent(this, 150200, "" + cityInfo.getName());
        // The new city is taken to be last, at count - 1, and that index is recorded for home.
        openHomeWithCity(cityManager.getCount() - 1);
        // A location city starts a background update when online. Any other city waits in
        // pendingCityCodes until onDataUpdated opens it.
        if (cityInfo.isLocation()) {
            if (HttpToolKit.isNetworkAvailable(this)) {
                UpdateWeatherService.startBackgroundUpdate(this, cityInfo);
            }
        } else {
            pendingCityCodes.add(cityInfo.getCode());
        }
        VoiceCityDownload voiceCityDownload = new VoiceCityDownload(this);
        voiceCityDownload.selectVoice(cityInfo.getCode());
    }

    public final void addCityFromStruct(CityStruct cityStruct) {
        NewCityInfo cityInfo = new NewCityInfo();
        cityInfo.setCode(cityStruct.getCode());
        cityInfo.setName(cityStruct.getName());
        // The location code "000000000" marks a location city. It gets type 1 when online, or type
        // 5 plus a connect-network toast when offline; every other city gets type 0.
        cityInfo.setLocation(cityStruct.getCode().equals("000000000"));
        if (cityInfo.isLocation()) {
            if (HttpToolKit.isNetworkAvailable(this)) {
                cityInfo.setType(1);
            } else {
                cityInfo.setType(5);
                ToastUtil.showToast(R.string.please_connect_network);
            }
        } else {
            cityInfo.setType(0);
        }
        addCity(cityInfo);
    }

    public final void addPendingCity() {
        // Clears the parked city after adding it, so a second ad callback adds nothing.
        if (pendingCity != null) {
            addCityFromStruct(pendingCity);
            pendingCity = null;
        }
    }

    public final void deleteCityItem(BaseViewHolder baseViewHolder) {
        // A position of -1 means the holder is no longer in the adapter, and the delete is
        // skipped. deletingCity is cleared in every case.
        int index = cityAdapter.getViewHolderPosition(baseViewHolder);
        if (index != -1 && canRemoveCity(index)) {
            removeCity(index);
        }
        deletingCity = false;
    }

    public void removeCity(int index) {
        NewCityInfo currentCity = CityManager.getInstance().getCity(index);
        if (currentCity == null) {
            return;
        }
        // Drops both page caches for the code (the plain one and the Task_210.dateKeySuffix one)
        // and the biz manager cache before the city is removed.
        PageCacheUtil.removeCache(this, currentCity.getCode());
        PageCacheUtil.removeCache(this, currentCity.getCode() + Task_210.dateKeySuffix);
        WeatherBizManager.getInstance(this).removeCache(currentCity.getCode());
        // Removing the city at index 0 points home at index 0.
        if (TextUtils.equals(currentCity.getCode(), CityManager.getInstance().getCityCode(0))) {
            openHomeWithCity(0);
        }
        // Removing the location city stops locating and clears the stored location_city_info.
        if (currentCity.isLocation()) {
            UpdateWeatherService.startStopLocating(this);
            configHelper.putString("location_city_info", null);
        }
        CityManager.getInstance().removeCity(currentCity.getCode());
        refreshAdapterData();
        markCityListChanged();
        // An empty list drops the remind data and leaves edit mode. Otherwise, if the removed city
        // was the reminder, the first remaining city becomes the reminder.
        if (CityManager.getInstance().getCount() == 0) {
            remindData = null;
            if (cityAdapter.isEditMode()) {
                setEditMode(false);
            }
        } else {
            if (isReminder(currentCity)) {
                setReminderCity(0);
            }
        }
    }

    public final void dismissDialog() {
        // Dismisses only a dialog that exists and is showing.
        Dialog dialog = this.citySelectDialog;
        if (dialog != null && dialog.isShowing()) {
            this.citySelectDialog.dismiss();
        }
    }

    @Override
    public void onCitySelected(CityStruct cityStruct) {
        // The location code skips the ad path and is added directly.
        if (cityStruct.getCode().equals("000000000")) {
            addCityFromStruct(cityStruct);
        } else {
            addCityWithAd(cityStruct);
        }
    }

    public final void checkCityState() {
        // Clears a blank location entry first, then opens the dialog if the list is now empty,
        // then checks location services when a check is pending.
        checkLocationCity();

        if (CityManager.getInstance().getCount() == 0) {
            showCitySelectDialog();
        }

        if (locationCheckPending) {
            checkLocationService();
        }
    }

    public final void handleLocationState(String cityCode, int state) {
        NewCityInfo locationCity = CityManager.getInstance().getLocationCityInfo();
        // Only broadcasts about the current location city and its code are handled.
        if (locationCity == null || !locationCity.isLocation() || !TextUtils.equals(locationCity.getCode(), cityCode)) {
            return;
        }
        switch (state) {
            // State 3 requests weather and queues the city, so onDataUpdated opens it. State 5
            // reruns checkCityState.
            case 3:
                weatherDataSource.requestWeather(locationCity.getCode());
                cityAdapter.notifyDataSetChanged();
                pendingCityCodes.add(locationCity.getCode());
                break;
            case 5:
                checkCityState();
                cityAdapter.notifyDataSetChanged();
                break;

        }
        // States 3, 4 and 5 re-arm the location check for the next checkCityState.
        if (needsRetry(state)) {
            enableLocationCheck();
        }
    }

    public final void enableLocationCheck() {
        locationCheckPending = true;
    }

    public final boolean needsRetry(int state) {
        return state == 5 || state == 3 || state == 4;
    }

    /**
     * For example, month 12 and day 5 give "12.5".
     */
    public final String formatDate(DateInfo dateInfo) {
        return String.format("%d.%d", dateInfo.month, dateInfo.day);
    }

    /**
     * This and the following static helpers let the anonymous listeners and the inner callback
     * reach instance members.
     */
    public static RewardVideoAdController getRewardVideoAd(UIWeatherSetAty aty) {
        return aty.rewardVideoAdController;
    }

    public static void onRewardVideoDone(UIWeatherSetAty aty) {
        aty.addPendingCity();
    }

    public static void dispatchLocationState(UIWeatherSetAty aty, String cityCode, int state) {
        aty.handleLocationState(cityCode, state);
    }

    /**
     * Returns the value it stored, so it can be used inline.
     */
    public static boolean setResumeFromSettings(UIWeatherSetAty aty, boolean value) {
        aty.resumeFromSettings = value;
        return value;
    }

    public static boolean setLocationDialogShown(UIWeatherSetAty aty, boolean value) {
        aty.locationDialogShown = value;
        return value;
    }

    public static void doSkipLocationCheck(UIWeatherSetAty aty) {
        aty.skipLocationCheck();
    }

    public static UICitySelectDialog getCitySelectDialog(UIWeatherSetAty aty) {
        return aty.citySelectDialog;
    }

    public static void openCitySelectDialog(UIWeatherSetAty aty) {
        aty.showCitySelectDialog();
    }

    /**
     * Receives the result of the location permission dialog. A cancel opens the city dialog only
     * when the list is empty and the dialog is not already showing. A completion defers
     * skipLocationCheck to onStart, and a dismissal runs it at once.
     */
    public class LocationPermissionCallBack implements PermissionProcessor.OnPermissionCallBack {
        private LocationPermissionCallBack() {
        }

        @Override
        public void onCancel() {
            if (CityManager.getInstance().getCount() == 0 && (getCitySelectDialog(UIWeatherSetAty.this) == null || !getCitySelectDialog(UIWeatherSetAty.this).isShowing())) {
                openCitySelectDialog(UIWeatherSetAty.this);
            }
        }

        @Override
        public void onComplete() {
            setResumeFromSettings(UIWeatherSetAty.this, true);
        }

        @Override
        public void onDismiss2() {
            doSkipLocationCheck(UIWeatherSetAty.this);
        }
    }
}
