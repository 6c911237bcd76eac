/*
 * Implements the common UI module's app functions by forwarding to app services: crash reporting,
 * analytics and push events, download prompts, request parameter encoding and a task stack check.
 * Two paths carry logic of their own. The storage permission flow runs the given task at once or
 * after a grant, and otherwise steers the user to settings. Outside event ids are translated into
 * this app's analytics ids through a lazily built table.
 */
package com.ralrazo.cui;

import android.Manifest;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.baidu.crabsdk.CrabSDK;
import com.blankj.utilcode.util.ActivityUtils;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.PushSubmitEvent;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.permission.PermissionHandlerHelper;
import com.ralrazo.request.RequestParams;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.jalveDex.module.CUIAppFunc;
import com.belnevio.mobomarket.download.helper.DownloadHelper;
import com.nd.calendar.common.TelephoneUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CUIAppFuncImpl implements CUIAppFunc {

    // 事件 map
    public SparseArray<Integer> eventIdMap;

    @Override
    public void requestPermission(final Context context, final Runnable runnable) {
        if (context == null || runnable == null) {
            return;
        }

        boolean isGrantedStorage = PermissionHandlerHelper.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // With storage already granted, the task runs synchronously and no dialog appears.
        if (isGrantedStorage) {
            runnable.run();
            return;
        }

        StringBuilder messageText = new StringBuilder(PermissionProcessor.getInstance().getAppName(context) + "未被授予")
                .append("写入存储卡权限，");

        messageText.append("当前功能不能正常使用");

        CommonAlertDialog dialog = PermissionProcessor.createDialog(context);
        dialog.setTitle("权限提醒");
        dialog.setMessage(messageText.toString());

        dialog.setPositiveButton("去开启", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Captured when the button is tapped, so the denial callback can measure how
                // quickly it arrived.
                final long currentTimeMillis = System.currentTimeMillis();

                // Non-Huawei devices, and any device where the flag was saved earlier, go straight
                // to the app settings page without a runtime request.
                if (!TelephoneUtil.isHuawei()
                        || Setting.getBoolean("PERMISSION_REQUEST_IN_SETTING", false)) {
                    PermissionProcessor.getInstance().openAppSettings(context);
                    return;
                }

                // 拒绝回调若在800毫秒内执行，则改为打开设置页
                AndPermission.with(v.getContext())
                        .runtime()
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                runnable.run();
                            }
                        })
                        .onDenied(new Action<List<String>>() {//此回调代表已拒绝,判断执行时间是否在800毫秒内
                            @Override
                            public void onAction(List<String> permissions) {
                                // A denial within 800 ms saves the flag, so every later tap skips
                                // the runtime request. A slower denial does nothing, and the task
                                // is not run.
                                if (System.currentTimeMillis() - currentTimeMillis < 800) {
                                    Setting.putBoolean("PERMISSION_REQUEST_IN_SETTING", true);
                                    PermissionProcessor.getInstance().openAppSettings(context);
                                }
                            }
                        })
                        .start();
            }
        });
        dialog.setNegativeButton("拒绝", null);

        dialog.show3();
    }

    @Override
    public void reportError(Context context, Throwable e) {
        CrabSDK.uploadCrash(e);
    }

    @Override
    public void showToast(Context context, int what, String message) {
        // Ids found in the table are replaced; for example, 10001 becomes event 163010. Ids not in
        // the table, such as 42, are submitted unchanged because the lookup returns the -1
        // default.
        int eventId = getEventIdMap().get(what, -1);

        if (eventId != -1) {
            Analytics.submitEvent(context, eventId, message);
        } else {
            Analytics.submitEvent(context, what, message);
        }
    }

    /**
     * Empty: nothing is cleared.
     */
    @Override
    public void clearCache() {
    }

    @Override
    public void showMessage(Context context, int id, String message) {
        PushSubmitEvent.submitPushEventWithText(context, id, message);
    }

    @Override
    public void logError(Context context, Throwable e) {
        CrabSDK.uploadException(e);
    }

    @Override
    public void openPage(Context context, String url, boolean proxy) {
        DownloadHelper.startDownloadWithPrompt(url, context, proxy);
    }

    @Override
    public int getVersionCode() {
        return CalendarApp.getInstance().getVersionCode();
    }


    @Override
    public String encodeParams(HashMap<String, String> params) {
        // A null map gives an empty string instead of the common parameters.
        if (params == null) {
            return "";
        }
        RequestParams requestParams = new RequestParams();
        requestParams.setUseNewCommonParamsAppend(true);
        for (Map.Entry<String, String> param : params.entrySet()) {
            requestParams.addParams(param.getKey(), param.getValue());
        }
        return requestParams.getCommonParams("");
    }

    /** 主界面不在任务栈中（如从推送直接打开网页）时为1 */
    @Override
    public int getAppType() {
        return ActivityUtils.isActivityExistsInStack(UIMainActivity.class) ? 0 : 1;
    }

    @Override
    public void onPushOpened(Context context, int pushType, String label) {
        PushSubmitEvent.submitPushEventWithText(context, pushType, label);
    }

    public SparseArray<Integer> getEventIdMap() {
        // Double-checked lazy creation: the lock is taken only while the table is still null, and
        // the table is filled once, on first use.
        if (eventIdMap == null) {
            synchronized (this) {
                if (eventIdMap == null) {
                    eventIdMap = new SparseArray<Integer>();

                    // initEventIdMap writes into eventIdMap, so the field must be set first.
                    // Calling it directly before getEventIdMap would throw a NullPointerException.
                    initEventIdMap();
                }
            }
        }

        return eventIdMap;
    }

    // 外部模块事件id到本应用统计事件id的映射
    public final void initEventIdMap() {
        // Keys are the module's ids and values are this app's event ids; a repeated key would
        // overwrite the earlier value.
        eventIdMap.put(10001, 163010);
        eventIdMap.put(10006, 163008);
        eventIdMap.put(10002, 163009);
        eventIdMap.put(10003, 163011);
        eventIdMap.put(10004, 163012);
        eventIdMap.put(1, 370017);
        eventIdMap.put(2, 370013);
        eventIdMap.put(3, 370016);
        eventIdMap.put(4, 163020);
        eventIdMap.put(5, 163021);
        eventIdMap.put(6, 163022);
        eventIdMap.put(7, 163026);
        eventIdMap.put(8, 163028);
        eventIdMap.put(9, 163029);
        eventIdMap.put(20001, 220001);
        eventIdMap.put(20002, 220006);
        eventIdMap.put(20003, 220004);
        eventIdMap.put(20004, 220005);
    }
}
