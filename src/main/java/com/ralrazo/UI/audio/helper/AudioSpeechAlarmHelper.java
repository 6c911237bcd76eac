/*
 * Shows an alarm-triggered prompt that offers recommended audio. requestSpeechAlarm gets an
 * XmlyParam, either from speechAlarmParam or from a config request. It then loads page 1 through
 * the loader factory into the static audioItems. showSpeechAlarmDialog opens a dialog whose
 * confirm button counts down from 5 and clicks itself, passing audioItems to the player intent.
 * All state is static. dialog also acts as a guard against a second dialog and is cleared on
 * dismiss. The two entry points are called separately, so the dialog may open before loading has
 * finished.
 */
package com.ralrazo.UI.audio.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.audio.XmlyPlayerHelper;
import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.audio.data.XmlyDataLoaderFactory;
import com.ralrazo.UI.audio.data.XmlyParam;
import com.ralrazo.UI.audio.data.loader.BaseXmlyDataLoader;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.ConfigFieldsRequest.ConfigFieldsRequest;
import com.ralrazo.request.ConfigFieldsRequest.ConfigFieldsResult;
import com.ralrazo.utils.ConfigRequestHelper;
import com.jalveDex.commonDialog.CommonAlertDialog;

import java.util.List;

/**
 * 语音闹钟辅助类。
 * <p>
 * 预加载音频列表，并弹出倒计时对话框，
 * 提示用户即将为其播放推荐音频内容。
 * </p>
 */
public class AudioSpeechAlarmHelper {

    /** 预加载的音频列表，用于确认后的播放列表。 */
    public static List<AudioItem> audioItems;

    /** 语音闹钟配置参数。 */
    public static XmlyParam speechAlarmParam;

    /** 当前显示的对话框，非 null 表示已有对话框实例。 */
    public static CommonAlertDialog dialog;

    /**
     * 语音闹钟参数就绪回调，收到配置参数后加载音频列表。
     *
     * @param param 从服务端获取的 XmlyParam
     */
    public static void onParamReady(XmlyParam param) {
        // param may be null here; loadAudioItems then returns without loading.
        loadAudioItems(param);
    }

    /**
     * 设置预加载的音频列表。
     *
     * @param items 音频列表
     * @return 传入的列表
     */
    public static List setAudioItems(List items) {
        audioItems = items;
        return items;
    }

    /**
     * 获取对话框的确认按钮视图。
     *
     * @return 确认按钮的 TextView，不存在则返回 null
     */
    public static TextView getDialogButton() {
        // CountDownRunnable reaches the button through this call on each tick, so once the dialog
        // field is cleared the countdown stops.
        return findDialogTextView();
    }

    /**
     * 查找对话框的确认按钮视图。
     * <p>
     * 通过 {@link CommonAlertDialog#getPositiveButton()} 获取按钮，
     * 返回 TextView 用于设置倒计时文本。
     * </p>
     *
     * @return 确认按钮的 TextView，不存在则返回 null
     */
    public static TextView findDialogTextView() {
        if (dialog != null) {
            return dialog.getPositiveButton();
        }
        return null;
    }

    /**
     * 检查是否有可播放的音频项。
     *
     * @return {@code true} - 音频列表非空
     */
    public static boolean hasAudioItems() {
        return audioItems != null && !audioItems.isEmpty();
    }

    // ==================== 外部接口 ====================

    /**
     * 发起语音闹钟数据请求。
     * <p>
     * 如果已存在对话框则跳过；
     * 如果配置参数已缓存则直接加载音频列表，
     * 否则先向服务端请求配置参数。
     * </p>
     */
    public static void requestSpeechAlarm() {
        // While a dialog is showing, no request is made and the current audioItems is kept.
        if (dialog != null) {
            return;
        }
        // Cleared before each fetch, so until a load answers, a confirm click passes null to
        // buildPlaylistIntent.
        audioItems = null;
        // When speechAlarmParam is set, the config request is skipped.
        if (speechAlarmParam != null) {
            loadAudioItems(speechAlarmParam);
            return;
        }
        ConfigFieldsRequest request = new ConfigFieldsRequest();
        request.requestBackground(
                ConfigRequestHelper.createSpeechAlarmParams(),
                new ConfigFieldsRequest.ConfigFieldsOnResponseListener() {
                    @Override
                    public void onRequestSuccess(ConfigFieldsResult result) {
                        XmlyParam param = null;
                        if (result != null && result.response != null
                                && result.response.result != null) {
                            // A success without a result yields a null param, and loadAudioItems
                            // then does nothing.
                            param = result.response.result.himalaya_speechAlarm;
                        }
                        onParamReady(param);
                    }

                    @Override
                    public void onRequestFail(ConfigFieldsResult result) {
                        // 请求配置参数失败，不发起音频加载
                    }
                });
    }

    /**
     * 通过 {@link XmlyDataLoaderFactory} 加载第 1 页音频列表。
     *
     * @param param 语音闹钟配置参数
     */
    public static void loadAudioItems(XmlyParam param) {
        if (param == null) {
            return;
        }
        // Both callbacks replace audioItems; isCache is not checked, so cached and fresh results
        // are handled alike.
        XmlyDataLoaderFactory.createLoader(param).loadDefaultPage(1, new BaseXmlyDataLoader.DataLoadCallBack() {
            @Override
            public void onLoaded(boolean isCache, @NonNull List<AudioItem> data) {
                setAudioItems(data);
            }

            @Override
            public void onError(int code, String msg) {
                setAudioItems(null);
            }
        });
    }

    /**
     * 显示语音闹钟倒计时对话框。
     * <p>
     * 对话框包含：
     * <ul>
     *   <li>提示文本</li>
     *   <li>拒绝/确认按钮，确认按钮带 5 秒倒计时，倒计时结束自动点击</li>
     *   <li>确认按钮点击后打开音频播放页</li>
     * </ul>
     * </p>
     */
    public static void showSpeechAlarmDialog() {
        if (dialog != null) {
            return;
        }
        // Needs a live top activity and the app in the foreground; otherwise it returns without
        // showing, and nothing here retries.
        Activity currentActivity = ActivityUtils.getTopActivity();
        if (currentActivity == null || currentActivity.isDestroyed()) {
            return;
        }
        if (!CalendarApp.getInstance().isForeground()) {
            return;
        }

        // One runnable per dialog holds that dialog's countdown state.
        final CountDownRunnable countDownRunnable = new CountDownRunnable();
        CommonAlertDialog alertDialog = new CommonAlertDialog(currentActivity);
        alertDialog.inflateDefaultLayout();
        alertDialog.setMessage("接下来将为您自动推荐今日精彩音频内容");

        // 对话框关闭时清除引用，以便下次可再次弹出
        alertDialog.setOnDismissListener(dialogInterface -> dialog = null);

        // Stops the countdown; the static dialog field still points to this dialog while it is
        // showing.
        alertDialog.setNegativeButton("拒绝", v -> {
            dialog.getPositiveButton().removeCallbacks(countDownRunnable);
            Analytics.submitEvent(currentActivity, 163185);
        });
        // The first label is built before any tick, so it shows 5 seconds.
        alertDialog.setPositiveButton(countDownRunnable.buildButtonText(), v -> {
            Analytics.submitEvent(currentActivity, 163184);

            // When the runnable itself performs the click, no callback is pending, so the removal
            // only matters for a user click.
            TextView textView = findDialogTextView();
            if (textView != null) {
                textView.removeCallbacks(countDownRunnable);
            }

            Context context = v.getContext();
            // audioItems is read at click time, not when the dialog opened.
            Intent intent = XmlyPlayerHelper.buildPlaylistIntent(context, audioItems);
            if (intent != null) {
                context.startActivity(intent);
            }
        });
        // Assigned before show3 and before the first post, because the buttons and the runnable
        // find the button through this field.
        dialog = alertDialog;
        alertDialog.getPositiveButton().setTextColor(ColorUtils.getColor(R.color.cui_main_color));
        dialog.show3();
        // The first tick comes after 1 s; five ticks take 5 down to 0, so the confirm click fires
        // about 5 s after showing.
        dialog.getPositiveButton().postDelayed(countDownRunnable, 1000L);
        Analytics.submitEvent(currentActivity, 163183);
    }

    /**
     * 确认按钮倒计时任务。
     * <p>
     * 每秒递减计数器，到 0 时自动点击确认按钮。
     * 按钮文本格式为 "好的（Xs）"。
     * </p>
     */
    public static class CountDownRunnable implements Runnable {

        public int secondsLeft = 5;

        /**
         * Private, so only the outer class creates instances.
         */
        private CountDownRunnable() {
        }

        /**
         * 构建当前倒计时数值的按钮文本。
         *
         * @return 按钮文本，如 "好的（5s）"
         */
        public String buildButtonText() {
            return "好的（" + secondsLeft + "s）";
        }

        @Override
        public void run() {
            // Null once dismiss has cleared the dialog field, which ends the tick chain.
            TextView textView = getDialogButton();
            if (textView == null) {
                return;
            }
            // Trace: 5→4 shows "(4s)" and reposts; after the tick that reaches 0, performClick
            // runs instead.
            secondsLeft--;
            if (secondsLeft > 0) {
                textView.setText(buildButtonText());
                textView.postDelayed(this, 1000L);
            } else {
                textView.performClick();
            }
        }
    }
}
