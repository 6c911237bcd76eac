/*
 * Handles a notification opened through a vendor channel by handing its title, content and extras
 * to the PushManager listener. It then finishes right after resuming, so the activity leaves the
 * screen at once.
 */
package com.ralrazo.aliyunmpush.component;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.ralrazo.aliyunmpush.R;
import com.ralrazo.push.PushManager;
import com.ralrazo.push.utils.PushParamUtil;

import java.util.Map;

/**
 * 辅助通道聚合通知展示Activity
 */
public class ThirdPushPopupActivity extends AndroidPopupActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_push_popup);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        Log.d("QZS", "ThirdPushPopupActivity onPostResume: " );
        // 处理完毕，finish掉。
        finish();
    }

    @Override
    public void onSysNoticeOpened(String title, String content, Map<String, String> extraMap) {
        Log.d("QZS", "ThirdPush Receive notification, title: " + title + ", content: " + content + ", extraMap: " + extraMap);
        if (PushManager.getInstance().getNotificationListener() != null) {
            // true is passed as the final flag, the same value the message receiver uses for a
            // click with no action.
            PushManager.getInstance().getNotificationListener().onNotification(this, title, content,
                    PushParamUtil.getExtras(extraMap), PushParamUtil.getPushParams(extraMap), true);
        }
        // Zero animation resources turn the transition off.
        overridePendingTransition(0, 0);
    }
}
