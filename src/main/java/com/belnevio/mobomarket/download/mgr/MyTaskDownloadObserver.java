/*
 * Receives task state changes and forwards them to the rest of the app on the thread that created
 * the observer. onStateChanged copies the state, wraps it with the task in a MessageBundle and
 * posts it to the handler, which passes it to handleBundle. For app tasks, state 13 goes only to
 * Event with code 1. Every other state of an app task goes to SystemEvent listeners and then to
 * Event with code 100.
 */
package com.belnevio.mobomarket.download.mgr;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belnevio.mobomarket.download.bean.AppTaskInfo;
import com.belnevio.mobomarket.download.bean.AppTaskState;
import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.bean.TaskState;
import com.belnevio.mobomarket.download.flow.Event;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;

import java.text.MessageFormat;

/**
 * 任务状态改变通知
 */
public class MyTaskDownloadObserver implements ITaskStateObserver {
    public String tag = MyTaskDownloadObserver.class.getSimpleName();

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this observer, and that thread must have one. Every handleBundle call from
     * onStateChanged runs there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleBundle((MessageBundle) msg.obj);
        }
    };

    @Override
    public void onStateChanged(TaskInfo info, TaskState state) {
        MessageBundle bundle = new MessageBundle();
        // The state is copied before crossing threads, so later changes made by the caller do not
        // alter what handleBundle sees. The info object is passed as is.
        bundle.setState(state.copy());
        bundle.setInfo(info);
        handler.sendMessage(handler.obtainMessage(0, bundle));
    }

    public final void notifyEvent(TaskInfo info, TaskState state) {
        if (info instanceof AppTaskInfo) {
            Event.getInstance().notifyObservers(1, info,
                    state);
        }
    }

    public final void notifyAppChanged(AppTaskInfo appInfo, TaskState state) {
        TaskState copy = state.copy();
        Event.getInstance().notifyObservers(100, appInfo, copy);
    }

    public void handleBundle(MessageBundle bundle) {
        if (bundle == null) {
            return;
        }
        TaskState state = bundle.getState();
        TaskInfo info = bundle.getInfo();

        // A bundle missing either part is dropped without any notification.
        if (state == null || info == null)
            return;

        int stateCode = state.getState();

        // State 13 skips logging and the SystemEvent broadcast entirely. A non-app task in this
        // state is dropped, since notifyEvent only acts on AppTaskInfo.
        if (stateCode == 13) {
            notifyEvent(info, state);
            return;
        }

        if (DebugConfig.DEBUG) {
            String message = MessageFormat.format("{0}状态变为:{1}", info.toString(),
                    DebugConfig.getStateName(stateCode));
            DebugLog.debug(tag, message);
        }


        if (stateCode == 15) {
            Log.e("TASKAA", info.getName() + "_TaskState.STATE_DONE");
        } else if (stateCode == 16) {
            Log.e("TASKAA", info.getName() + "_TaskState.STATE_ERROR");
        } else if (stateCode == 12) {
            Log.e("TASKAA", info.getName() + "_TaskState.STATE_CONNECTING");
        }

        // Tasks that are not AppTaskInfo are only logged. The cast below assumes an AppTaskInfo
        // always arrives with an AppTaskState.
        if (info instanceof AppTaskInfo) {
            AppTaskInfo appInfo = (AppTaskInfo) info;
            AppTaskState taskState = (AppTaskState) state;
            Intent intent = new Intent();
            intent.putExtra("info", appInfo);
            intent.putExtra("state", state.copy());
            intent.putExtra("packageName", appInfo.getPkgName());
            intent.putExtra("versionCode", appInfo.getVersionCode());
            intent.putExtra("resId", appInfo.getTaskId());
            intent.putExtra("multiple", false);
            // SystemEvent listeners run synchronously before the Event observers are told, and the
            // two sides receive separate copies of the state.
            SystemEvent.dispatch(SystemEventConst.EVENT_TYPE_APP_CHANGE, intent);
            notifyAppChanged(appInfo, taskState);
        }

    }

    public class MessageBundle {
        public TaskInfo info;
        public TaskState state;

        public TaskInfo getInfo() {
            return info;
        }

        public TaskState getState() {
            return state;
        }

        public void setInfo(TaskInfo info) {
            this.info = info;
        }

        public void setState(TaskState state) {
            this.state = state;
        }

    }
}
