/*
 * Static front end over NdAnalytics that can hold session and event calls made before
 * initialization. setPendingStartContext and setPendingStopContext keep weak references, and
 * queueEvent stores a small number of events. initialize configures the key, version code and
 * once-a-day startup reporting, calls NdAnalytics.initialize, then replays the pending start, the
 * pending stop and the queued events in that order. The other methods forward directly.
 */
package com.nd.analytics.internal;

import android.content.Context;

import com.nd.analytics.NdAnalytics;
import com.nd.analytics.NdAnalyticsSettings;
import com.nd.analytics.internal.entity.Event;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class NdAnalyticsProxy {

    public static void initialize(Context context, int versionCode, String appKey) {

        NdAnalyticsSettings settings = new NdAnalyticsSettings();
        settings.setAppVersionCode(versionCode);
        settings.setAppKey(appKey);
        NdAnalytics.setReportStartupOnlyOnceADay(true);
        NdAnalytics.initialize(context, settings);
        
        flushPendingSessions();
        flushPendingEvents();
    }

    public static void queueEvent(int eventId, String label) {
        
        // The size check comes before the add, so a queue holding ten accepts one more, giving
        // eleven from a single thread; later calls are dropped silently. Only the id and label are
        // set on a queued event.
        if (pendingEvents.size() > 10) {
            return;
        }
        
        Event event = new Event();
        event.id = eventId;
        event.label = label;
        
        pendingEvents.add(event);
    }
    
    public static void flushPendingEvents() {
        
        // Replays with Constant.appContext instead of a passed context and passes each event's
        // params and extra data as they were stored; the list is emptied after the loop.
        for (int i = 0; i < pendingEvents.size(); i++) {
            Event event = pendingEvents.get(i);
            NdAnalytics.onEvent(Constant.appContext, event.id, event.label, event.paramMap, event.extentData);
        }
        pendingEvents.clear();
    }
    
    public static void onEvent(Context context, int eventId, String label) {
        NdAnalytics.onEvent(context, eventId, label);
    }
    
    public static void onStartSession(Context context) {
        NdAnalytics.onStartSession(context);
    }
    
    public static void setLoginListener(Runnable listener) {
        NdAnalytics.setLoginActionRequestListener(listener);
    }
    
    public static void startup(Context context) {
        NdAnalytics.startup(context);
    }

    public static void onStopSession(Context context) {
        NdAnalytics.onStopSession(context);
    }

    public static String getCuid(Context context) {
        return NdAnalytics.getCUID(context);
    }

    /**
     * Whenever a builder exists its channel is returned, even if empty; Constant.channel is used
     * only when the builder is null.
     */
    public static String getCustomParam() {
        String result = Constant.channel;
        if (Constant.customParamBuilder != null) {
            result = Constant.customParamBuilder.getChannel();
        }
        return result;
    }
    
    public static String getChannel() {
        return NdAnalytics.getChannel();
    }
    
    public static void onInstallation(Context context) {
        NdAnalytics.onInstallation(context);
    }
    
    /**
     * A weak reference lets the context be collected while pending; a newer call replaces an
     * earlier pending one.
     */
    public static void setPendingStartContext(Context context) {
        pendingStartContext = new WeakReference<Context>(context);
    }

    public static void setPendingStopContext(Context context) {
        pendingStopContext = new WeakReference<Context>(context);
    }
    
    public static String getChannelFromReader(Context context) {
        return NdChannelReader.getChannelId(context);
    }
    
    public static WeakReference<Context> pendingStartContext;
    
    public static void flushPendingSessions() {
        
        // Each reference is cleared before use, so a replay happens once, and a context that has
        // already been collected is skipped.
        if (pendingStartContext != null) {
            Context c = pendingStartContext.get();
            pendingStartContext = null;
            if (c != null) {
                onStartSession(c);
            }
        }
        
        if (pendingStopContext != null) {
            Context c = pendingStopContext.get();
            pendingStopContext = null;
            if (c != null) {
                onStopSession(c);
            }
        }
    }
    
    public static WeakReference<Context> pendingStopContext;
    
    /**
     * Copy-on-write, so queueing and replay on different threads do not fail with concurrent
     * modification errors.
     */
    public static CopyOnWriteArrayList<Event> pendingEvents = new CopyOnWriteArrayList<Event>();
}
