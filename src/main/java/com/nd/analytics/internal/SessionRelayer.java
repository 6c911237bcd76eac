/*
 * Tracks one analytics session per process with a reference count, so that a session which ended
 * shortly before can be resumed instead of started anew. On the first reference, startSession
 * loads the persisted session through getRecentSession and either resumes its begin time or starts
 * fresh and calls onLogin on NdAnalyticsImpl. stopSession persists the start and stop times so
 * that the next start can make that choice. NdAnalyticsImpl is held weakly, so notifications are
 * dropped once it has been collected.
 */
package com.nd.analytics.internal;

import android.content.Context;

import com.nd.analytics.internal.entity.Session;

import java.lang.ref.WeakReference;

/**
 * 会话记录类
 */
public class SessionRelayer {
    /**
     * Weak so the relayer does not keep the analytics instance alive; each notify method checks
     * for null before calling it.
     */
    public WeakReference<NdAnalyticsImpl> analyticsRef;
    public int referenceCount = 0;
    public long sessionStartTime = 0;

    public SessionRelayer(NdAnalyticsImpl analytics) {
        analyticsRef = new WeakReference<NdAnalyticsImpl>(analytics);
    }

    /**
     * 获取会话开始时间
     */
    public synchronized long getSessionStartTime() {
        return sessionStartTime;
    }

    public synchronized void startSession(Context context) {
        referenceCount += 1;
        // Only the call that lifts the count from 0 to 1 reads the stored session; nested starts
        // after that just add to the count.
        if (referenceCount <= 1) {
            long now = System.currentTimeMillis();
            Session saved = getRecentSession(now);
            if (saved == null) {
                LogUtil.log("9Analytics", "Start new session.");
                sessionStartTime = now;
                // Only a brand-new session triggers onLogin; a resumed one keeps its old begin
                // time and sends nothing.
                notifySessionStarted();
            } else {
                LogUtil.log("9Analytics", "Resume last session.");
                sessionStartTime = saved.beginTime;
            }
        }
    }

    public synchronized void stopSession(Context context) {
        if (referenceCount > 0) {
            LogUtil.log("9Analytics", "Stop session.");
            // A single stop clears the count however many starts came before, so the next start is
            // treated as the first one again.
            referenceCount = 0;
            long now = System.currentTimeMillis();
            // Persists the begin time, now and Constant.sessionId; getRecentSession reads this
            // back on the next first start.
            archiveSessionWithUid(sessionStartTime, now);
            sessionStartTime = 0;
        }
    }

    // 上次会话未超时则返回以便继续，否则归档并返回 null
    public final Session getRecentSession(long now) {
        Session saved = NdPreferenceFile.loadRelaySession();
        if (saved != null) {
            long end = saved.endTime;
            // A saved end time later than now cannot be resumed, so the session is archived and
            // null is returned.
            if (now < end) {
                archiveSession(saved.beginTime, end);
            } else {
                long duration = now - end;
                // Example: a saved end 5,000 ms before now, with an interval of 30,000 ms, is
                // resumed; a gap of 40,000 ms would archive it and report it through onSession.
                if (duration < Constant.sessionIntervalMillis) {
                    return saved;
                } else {
                    archiveSession(saved.beginTime, end);
                    notifySessionExpired(saved);
                }
            }
        }
        return null;
    }

    public final void archiveSession(long start, long end) {
        NdPreferenceFile.clearRelaySession(start, end);
    }

    public final void archiveSessionWithUid(long start, long end) {
        NdPreferenceFile.saveRelaySession(start, end, Constant.sessionId);
    }

    public final void notifySessionExpired(Session session) {
        NdAnalyticsImpl analytics = analyticsRef.get();
        if (analytics != null) {
            analytics.onSession(session);
        }
    }

    public final void notifySessionStarted() {
        NdAnalyticsImpl analytics = analyticsRef.get();
        if (analytics != null) {
            analytics.onLogin();
        }
    }
}
