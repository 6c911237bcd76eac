/*
 * QA toolbox activity that implements the view holder's click interface with one onClick_ handler
 * per button. The handlers read and change location state: Setting keys, the override file written
 * by QALocationActivity and the weather update service. They also set interstitial-ad test values
 * in the "test" settings group, open a bundled HTML page and toggle XmlySdk debug mode.
 * onClick_tv_location_info can fetch a live fix, then copyDebugInfo gathers cached settings,
 * reflected private fields and the override file into one JSON map that it shows in a toast and
 * copies to the clipboard. QARecognizer opens this screen only when test mode is on.
 */
package com.ralrazo.qatool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ReflectUtils;
import com.ralrazo.ComFun.ClipboardUtil;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.CityLocationManager;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.UpdateWeatherControl;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Module.SigninModule;
import com.ralrazo.Module.gps.LastLocation;
import com.ralrazo.Module.gps.LocManager;
import com.ralrazo.Module.gps.MyLocation;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ActivityQaToolViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ViewHolderActivity;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.weather.CityManager;
import com.jalveDex.commonDialog.InputDialog;
import com.dalneno.audioxm.XmlySdk;
import com.dalneno.common.test.TestControl;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.util.FileHelp;
import com.wireless.assistant.mobile.market.util.FileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * QA使用的工具箱
 */
public class QAToolActivity extends ViewHolderActivity<ActivityQaToolViewHolder> implements ActivityQaToolViewHolder.OnViewsClickListener {


    /**
     * 测试模式下点击打开测试工具
     */
    public static class QARecognizer implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Outside test mode the click does nothing.
            if (!TestControl.getInstance().isTestEnabled()) {
                return;
            }
            Context context = v.getContext();
            Intent intent = new Intent(context, QAToolActivity.class);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Created on first use and reused, so cancel2 can be called on it after each result.
     */
    public MyLocation myLocation;
    /**
     * True while a fix is pending; extra taps are ignored until the callback clears it.
     */
    public boolean locating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewHolder(new ActivityQaToolViewHolder());
    }

    @Override
    public void onClick_tv_clear_video(View view) {
        SigninModule.clearVideo();
    }

    @Override
    public void onClick_tv_location_info(View view) {
        if (locating) {
            return;
        }
        // Without fine-location permission no fix is requested, and the report shows real_location
        // as "empty".
        if (PermissionProcessor.hasPermissionsForActivity(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (myLocation == null) {
                myLocation = new MyLocation(CalendarApp.appContext);
            }
            locating = true;
            myLocation.getLocation(this, new MyLocation.LocationResult() {
                @Override
                public void onLocationResult(LocManager.Result loc) {
                    // Clears the guard and stops updates before building the report, so the next
                    // tap can start a new request.
                    locating = false;
                    myLocation.cancel2();
                    copyDebugInfo(loc);
                }
            });
        }else {
            copyDebugInfo(null);
        }
    }

    /**
     * Values are stored as strings, e.g. a missing LocationTimePoint gives "0"; because this is a
     * HashMap, the JSON keys come out in no fixed order.
     */
    public final void copyDebugInfo(LocManager.Result result) {
        Map<String,String> map = new HashMap<>();
        String CityLocationCache = Setting.getString("CityLocationCache", "");
        map.put("CityLocationCache",CityLocationCache);
        map.put("CityLocationCacheCheckTime",Setting.getLong("CityLocationCacheCheckTime", 0L)+"");
        map.put("LocationTimePoint",Setting.getLong("LocationTimePoint", 0L)+"");
        if (CityManager.getInstance().getLocationCityInfo() != null) {
            map.put("CurrentLocationCityInfo",GsonUtils.toJson(CityManager.getInstance().getLocationCityInfo()));
        }else {
            map.put("CurrentLocationCityInfo","empty");
        }

        //其次lastLocation是否为空
        UpdateWeatherControl updateWeatherControl = UpdateWeatherControl.getInstance(CalendarApp.appContext);
        // These private fields are read by name through reflection, so renaming
        // cityLocationManager, lastLocation, mLastPostionTime or mIsPostioning in their classes
        // breaks this report.
        CityLocationManager cityLocationManager = ReflectUtils.reflect(updateWeatherControl).field("cityLocationManager").get();
        LastLocation lastLocation = ReflectUtils.reflect(cityLocationManager).field("lastLocation").get();
        long mLastPostionTime = ReflectUtils.reflect(cityLocationManager).field("mLastPostionTime").get();
        boolean mIsPostioning = ReflectUtils.reflect(cityLocationManager).field("mIsPostioning").get();


        if (lastLocation != null) {
            map.put("lastLocation",GsonUtils.toJson(lastLocation));
        }else {
            map.put("lastLocation","empty");
        }
        map.put("CityLocationManager.mLastPostionTime",mLastPostionTime+"");
        map.put("CityLocationManager.mIsPostioning",mIsPostioning+"");
        map.put("systemval_location", SystemVal.latitude +","+SystemVal.longitude);
        if (result != null) {
            map.put("real_location",GsonUtils.toJson(result));
        }else {
            map.put("real_location","empty");
        }
        //最后是否是修改定位的
        String locationFilePath = FileHelp.getBaseDir()+"/location.txt";
        boolean modifyLocation = FileHelp.fileExists(locationFilePath);
        map.put("ModifyLocation",""+(modifyLocation));
        if (modifyLocation) {
            // Includes the raw JSON written by QALocationActivity when the override file exists.
            map.put("ModifyLocationInfo", "" + FileHelp.readFile(locationFilePath));
        }

        String json = GsonUtils.toJson(map);
        ToastUtil.showMessage("报告已经拷贝剪切板："+json);
        ClipboardUtil.setClipboardText(CalendarApp.appContext, json);
    }

    @Override
    public void onClick_tv_test_ad_interstitial_id(View view) {
        final InputDialog inputDialog = new InputDialog(this);
        inputDialog.useDefaultLayout();
        inputDialog.setTitle("请输入插屏广告id,设置后重启app生效");
        // Pre-fills the current value; only the confirm button saves the edited text, and the
        // title says it takes effect after a restart.
        inputDialog.setInputText(Setting.getGroupString("test", "InterstitialAdId"));
        inputDialog.setPositiveButton("确定",v->{
            Setting.putGroupString("test", "InterstitialAdId", inputDialog.getInputText());
        });
        inputDialog.setNegativeButton("取消",v->{

        });
        inputDialog.show();
    }

    @Override
    public void onClick_tv_test_html(View view) {
        JumpUrlControl.Action action = new JumpUrlControl.Action();
        // Builds a JumpUrlControl action pointing at a bundled asset page, serialises it to JSON
        // and lets JumpUrlControl turn it into an intent; a null intent means nothing is started.
        String path = "file:///android_asset/test/index.html";
        action.url = path;
        action.cAct = 4;
        action.content = 3;
        action.common = false;
        Intent intent = JumpUrlControl.createIntentFromUrl(this, GsonUtils.toJson(action));
        if (intent == null) {
            return;
        }
        startActivity(intent);
    }


    @Override
    public void onClick_tv_recover_location(View view) {
        // Deletes the override file written by QALocationActivity; the toast asks the tester to
        // trigger a location refresh.
        FileUtil.deleteFile(QALocationActivity.getLocationFilePath());
        ToastUtil.makeText(this,"定位已恢复,请将时间向后2小时，或者重制应用数据触发定位刷新",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick_tv_change_location(View view) {
        Intent intent = new Intent(this, QALocationActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick_tv_bd_gps_only(View view) {
        String key = "BDLocationGPSOnly";
        // Toggles the flag; it defaults to false, so the first tap turns it on and the next turns
        // it off.
        boolean bdLocationGPSOnly = !Setting.getBoolean(key, false);
        Setting.putBoolean(key, bdLocationGPSOnly);
        ToastUtil.makeText(this, bdLocationGPSOnly ? "百度定位只开启GPS定位，请重启应用" : "百度定位已恢复，请重启应用", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick_tv_test_stop_location(View view) {

        ToastUtil.show("停止天气服务定位");
        UpdateWeatherService.stop(this);

        // Also cancels positioning in any open UIWeatherHomeAty by reading its private mLocation
        // field through reflection; renaming that field breaks this step.
        List<Activity> activities = ActivityUtils.getActivityList();
        for (Activity aty : activities) {
            if (aty instanceof UIWeatherHomeAty) {
                UIWeatherHomeAty homeAty = (UIWeatherHomeAty) aty;
                MyLocation myLocation = ReflectUtils.reflect(homeAty).field("mLocation").get();
                if (myLocation != null) {
                    myLocation.cancel2();
                    ToastUtil.show("停止首页AttachWindow定位");
                }
            }
        }
    }

    @Override
    public void onClick_tv_refresh_location(View v) {
        UpdateWeatherService.start(this, "000000000", true);

    }

    @Override
    public void onClick_tv_clear_location(View v) {
        // Empties the cached city location; the toast asks for an app restart before this takes
        // effect.
        Setting.putString("CityLocationCache", "");
        ToastUtil.makeText(this, "定位权限已清除，请重启应用", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick_tv_xmky_debug(View v) {
        // Switches XmlySdk into debug mode; onClick_tv_xmky_release switches it back.
        XmlySdk.setDebugMode(true);
    }

    @Override
    public void onClick_tv_xmky_release(View v) {
        XmlySdk.setDebugMode(false);
    }

    @Override
    public void onClick_tv_test_ad_interstitial(View v) {
        int viewCount = Setting.getGroupInt("test", "InterstitialAdCount", 0);
        // Adds 10 to the stored count on each tap, e.g. 0 → 10 → 20.
        Setting.putGroupInt("test", "InterstitialAdCount", viewCount+10);
    }
}
