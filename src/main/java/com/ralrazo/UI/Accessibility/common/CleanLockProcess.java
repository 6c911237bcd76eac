/*
 * Drives a short sequence of global key actions through the running accessibility service and
 * tracks its progress in an int state. startClean waits 100 ms and then, on adapted ROMs, sends
 * Home followed 100 ms later by Recents, or otherwise Recents alone after a further 100 ms; a
 * successful Recents sets STATE_PRESS_HOME. onAccessibilityEvent, called with service events,
 * advances or resets that state, and onStateChanged resets it in one case. All delays run on one
 * Handler, and the single instance is kept in a static field.
 */
package com.ralrazo.UI.Accessibility.common;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.ralrazo.UI.Accessibility.service.MyAccessibility;

/**
 * 加锁流程
 */
public class CleanLockProcess {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    public static CleanLockProcess instance;

    public static CleanLockProcess getInstance() {
        if (instance == null)
            instance = new CleanLockProcess();

        return instance;
    }

    /**
     * Recomputed by each startClean from isAdaptedRom; when false, every accessibility event just
     * resets the state.
     */
    public boolean needHomeKey = false;
    public int state = STATE_RESET;

    /**
     * Built with the no-argument constructor, so runnables run on the looper of the thread that
     * first calls getInstance.
     */
    public Handler handler = new Handler();

    public void startClean(Context appContext) {
        // Without a running service no action can be performed, so nothing is scheduled and the
        // state is left as it was.
        if (MyAccessibility.instance == null) return;

        if (handler == null)
            handler = new Handler();
        // Trace on an adapted ROM: Home is sent at about 100 ms and, only if it succeeds, Recents
        // at about 200 ms; if Home fails nothing more is sent.
        needHomeKey = OneKeySetManager.isAdaptedRom(appContext);
        int delay = 100;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (needHomeKey) {
                    if (MyAccessibility.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (MyAccessibility.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS)) {
                                    state = STATE_PRESS_HOME;
                                }
                            }
                        }, 100);
                    }
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MyAccessibility.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS)) {
                                state = STATE_PRESS_HOME;
                            }
                        }
                    }, 100);
                }
            }
        }, delay);
    }


    public void reset() {
        state = STATE_RESET;
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Non-adapted ROMs never use the event-driven states, so any event clears the
        // STATE_PRESS_HOME left by startClean.
        if (!needHomeKey) {
            reset();
            return;
        }

        switch (state) {
            case STATE_PRESS_HOME:
                // The first event after Recents moves to waiting and schedules a reset 10000 ms
                // later, which fires whatever the state is by then.
                state = STATE_WAIT_HOME_KEY;
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 锁屏动作超时后复位
                                                reset();
                                            }
                                        }, 10000
                    );
                }
                break;
            // Each event in this state schedules its own move to STATE_SCREEN_ON 600 ms later, so
            // a burst of events queues several identical transitions.
            case STATE_SCREEN_ON_WAIT_HOME_KEY:
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            state = STATE_SCREEN_ON;
                        }
                    }, 600);
                }

                break;
            // Here a window state change from any package, or a content change from the system UI
            // package, returns to STATE_RESET; other events leave the state alone.
            case STATE_SCREEN_ON:
                if (event != null) {
                    Log.e("Event", "" + event.getEventType() + ";" + "event.getPackageName() = " + event.getPackageName());
                    if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                        reset();
                    }
                    if (null != event.getPackageName() && event.getPackageName().equals("com.android.systemui")) {
                        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
                            reset();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Resets only when this object is in STATE_SCREEN_ON and the caller reports STATE_PRESS_HOME;
     * every other combination is ignored.
     */
    public void onStateChanged(int nowState) {
        if (state == STATE_SCREEN_ON && nowState == STATE_PRESS_HOME) {
            reset();
        }
    }

    /**
     * The values only need to be distinct, since they are compared by equality in the switch and
     * the if tests.
     */
    private static final int STATE_RESET = 0x10;
    private static final int STATE_PRESS_HOME = 0x02;
    private static final int STATE_WAIT_HOME_KEY = 0x03;
    private static final int STATE_SCREEN_ON_WAIT_HOME_KEY = 0x04;
    private static final int STATE_SCREEN_ON = 0x05;
}
