/*
 * Dispatches app events to listeners kept per event type in static maps. dispatch calls every live
 * pre-listener for the type first, then every live listener, both in list order and on the
 * caller's thread.
 */
package com.belnevio.mobomarket.download.mgr;

import android.content.Intent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统事件
 *
 */
public class SystemEvent {

    /**
     * Listeners are held through SoftReference. A listener with no other strong reference can be
     * cleared under memory pressure, and dispatch then skips it without removing its entry.
     */
    public static Map<SystemEventConst, ArrayList<SoftReference<EventListener>>> listeners = new HashMap<SystemEventConst, ArrayList<SoftReference<EventListener>>>();

    public static Map<SystemEventConst, ArrayList<SoftReference<PreEventListener>>> preListeners = new HashMap<SystemEventConst, ArrayList<SoftReference<PreEventListener>>>();

    private static Map<SystemEventConst, ArrayList<EventListener>> strongListeners = new HashMap<SystemEventConst, ArrayList<EventListener>>();
    private static Map<SystemEventConst, ArrayList<PreEventListener>> strongPreListeners = new HashMap<SystemEventConst, ArrayList<PreEventListener>>();

    public static void dispatch(SystemEventConst eventType, Intent intet) {

        ArrayList<SoftReference<PreEventListener>> softPreClisteners = preListeners.get(eventType);
        if (softPreClisteners != null) {
            for (int i = 0; i < softPreClisteners.size(); ++i) {
                PreEventListener lis = softPreClisteners.get(i).get();
                if (lis != null) {
                    lis.onPreEvent(eventType, intet);
                }
            }
        }


        // Runs after all pre-listeners, so anything they put into the Intent is visible here. A
        // type with no entry in either map notifies no one.
        ArrayList<SoftReference<EventListener>> softClisteners = listeners.get(eventType);
        if (softClisteners != null) {
            for (int i = 0; i < softClisteners.size(); ++i) {
                EventListener lis = softClisteners.get(i).get();
                if (lis != null) {
                    lis.onEvent(eventType, intet);
                }
            }
        }
    }

    public interface EventListener {
        public void onEvent(SystemEventConst event, Intent intent);
    }

    public interface PreEventListener {
        public void onPreEvent(SystemEventConst event, Intent intent);
    }

}
