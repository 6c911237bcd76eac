/*
 * Controls a one-time full-screen guide through one stored flag. updateGuideState writes the flag
 * only while the key has never been stored: true if CalendarTaskUtil reports the calendar task as
 * always enabled, false otherwise. showIfNeeded launches the guide when the flag is true and
 * clears the flag first. Once the flag has been written, later updates leave it alone, so the
 * guide appears at most once unless enableGuide is called again.
 */
package com.ralrazo.UI.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.ViewHolder.auto_view_holder.AlmanacEventCardMovedGuideViewHolder;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.utils.CalendarTaskUtil;

public class EventCardMovedGuideActivity extends BaseActivity {
    /**
     * "事件卡片移动"引导是否需要显示的标记的settingKey
     */
    private static final String SETTING_KEY_SHOW_EVENT_CARD_MOVED_GUIDE = "SETTING_KEY_SHOW_EVENT_CARD_MOVED_GUIDE";

    /**
     * 事件卡片移动引导的引导图
     */
    public AlmanacEventCardMovedGuideViewHolder viewHolder;

    /**
     * 检查是否需要显示"事件卡片移动"引导，如果需要则显示
     */
    public static boolean showIfNeeded(Activity activity) {
        // Defaults to false, so no guide is shown while the flag has never been written.
        if(Setting.getBoolean(SETTING_KEY_SHOW_EVENT_CARD_MOVED_GUIDE, false)) {
            // 设置引导为不需要再次显示
            disableGuide();
            // The flag was cleared above before this launch, so a repeated call does not start the
            // guide again.
            Intent intent = new Intent(activity, EventCardMovedGuideActivity.class);
            activity.startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * 开启"事件卡片移动"引导的标记
     */
    public static void enableGuide() {
        Setting.setBoolean(SETTING_KEY_SHOW_EVENT_CARD_MOVED_GUIDE, true);
    }

    /**
     * 关闭"事件卡片移动"引导标记
     */
    public static void disableGuide() {
        Setting.setBoolean(SETTING_KEY_SHOW_EVENT_CARD_MOVED_GUIDE, false);
    }

    /**
     * 引导标记是否还没有被设置过
     */
    public static boolean needsGuide() {
        // True only while the key is absent from the SETTING_NORMAL_GROUP group.
        return !Setting.hasKey("SETTING_NORMAL_GROUP", SETTING_KEY_SHOW_EVENT_CARD_MOVED_GUIDE);
    }

    /**
     * 查看calendar任务是否已经开启
     */
    public static boolean isCalendarTaskDone(Activity activity) {
        return CalendarTaskUtil.isAlwaysEnabled(activity);
    }

    /**
     * 更新引导的标记，如果calendar任务已开启，则开启引导标记
     */
    public static void updateGuideState(Activity activity) {
        // 检查标记是否已经设置过
        if(!needsGuide()) {
            return;
        }

        boolean isOpen = isCalendarTaskDone(activity);

        if(isOpen) {
            // 设置引导为可用
            enableGuide();
        } else {
            // 设置引导为不可用
            disableGuide();
        }
    }

    public final void initView() {
        // A tap anywhere on the guide background closes it.
        viewHolder.almanacEventCardGuideBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be created before initView, which reads its background view.
        viewHolder = new AlmanacEventCardMovedGuideViewHolder();

        View contentView = viewHolder.createView(this);
        setContentView(contentView);
        initView();
    }
}
