/*
 * Holds the upload policy in static fields mirrored to the "91Analytics_Config" preferences, a
 * saved relay session in "91Analytics_Relay_Session", and several once-per-day or once-ever
 * markers. loadConfig needs Constant.appContext to be set; it fills the statics, and each setter
 * updates its static and commits the matching key synchronously, returning the commit result. The
 * stored "config_ver" ties saved settings to one app version, and only setRevision writes it.
 * Until setRevision runs for the current version, every loadConfig falls back to defaults.
 * shouldSendNow combines sendDelay and startupMillis to gate delayed sending.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.analytics.internal.entity.Session;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class NdPreferenceFile {

    /**
     * After setSendPolicy this is 0 or 1; any other requested value is stored as 0.
     */
    public static int sendPolicy;
    /**
     * Milliseconds between uploads, with 86400000 (one day) as the default.
     */
    public static long interval;
    public static long lastTick;
    /**
     * Bit mask tested by the isSwitchBit methods. It starts with the low 16 bits set, but
     * loadConfig sets it to 0 when the saved version does not match.
     */
    public static int switchFlags = 0xffff;

    public static boolean wifiOnly;
    public static int revision;
    /**
     * -1 means not yet determined; after isRooted has run it is 0 or 1.
     */
    public static int rootState = -1;

    /**
     * Kept only in memory: loadConfig resets it to -1 on both paths and no method persists it.
     */
    public static int networkType = -1;

    /**
     * -1 means no startup time is recorded, which makes hasDelayAndStartup false.
     */
    public static long startupMillis = -1;
    /**
     * Milliseconds, converted from seconds by setSendDelay and never negative.
     */
    public static long sendDelay;

    public static boolean isSwitchBit1Set()
    {
        if((((1 & switchFlags) != 0 ? 1 : 0)) != 0)
            return true;
        else
            return false;
    }

    public static boolean isSwitchBit2Set()
    {
        if((((2 & switchFlags) != 0 ? 1 : 0)) != 0)
            return true;
        else
            return false;
    }

    public static boolean isSwitchBit4Set()
    {
        if((((4 & switchFlags) != 0 ? 1 : 0)) != 0)
            return true;
        else
            return false;
    }

    public static boolean isUploadedToday() {
        // Both sides are normalized to local midnight, so any upload marked earlier on the same
        // calendar day matches. The default 0 never matches a real day.
        return Constant.appContext.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE).getLong("upload_installation_day", 0L) == startOfDay(System.currentTimeMillis());
    }

    public static boolean markUploadedToday() {
        android.content.SharedPreferences sharedPreferences = Constant.appContext.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("upload_installation_day", startOfDay(System.currentTimeMillis()));
        return edit.commit();
    }

    public static void loadConfig() {
        SharedPreferences spf = Constant.appContext.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        String name = PhoneProperty.getAppVersionName();

        String file_name = spf.getString("config_ver", null);
        // On a version mismatch these defaults apply. setSendDelay and clearStartupMillis also
        // write their reset values to preferences, while the other reset fields change only in
        // memory.
        if (!name.equals(file_name)) {
            revision = 0;
            sendPolicy = 0;
            interval = 86400000L;
            lastTick = 0L;
            switchFlags = 0;
            wifiOnly = false;
            networkType = -1;
            setSendDelay(0L);
            clearStartupMillis();
        } else {
            revision = spf.getInt("Revision", revision);
            sendPolicy = spf.getInt("SendPolicy", sendPolicy);
            interval = spf.getLong("Interval", 86400000L);
            // A missing LastTick defaults to now, so isIntervalElapsed stays false for a full
            // interval after the first load.
            lastTick = spf.getLong("LastTick", System.currentTimeMillis());
            switchFlags = spf.getInt("Switch", switchFlags);
            wifiOnly = spf.getBoolean("Wifi", wifiOnly);
            networkType = -1;
            startupMillis = spf.getLong("StartupMillis", -1L);
            sendDelay = spf.getLong("SendDelay", 0L);
        }
    }

    public static boolean setStartupNow() {
        return NdPreferenceFile.setStartupMillis(System.currentTimeMillis());
    }

    public static boolean clearStartupMillis()
    {
        return setStartupMillis(-1L);
    }

    /**
     * Formatting to a date-only string and parsing it back drops the time of day in the default
     * zone, giving that day's local midnight in epoch milliseconds. If parsing fails, the input is
     * returned unchanged.
     */
    public static long startOfDay(long l) {
        try {
            Date date = new Date(l);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setTimeZone(TimeZone.getDefault());
            return dateFormat.parse(dateFormat.format(date)).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return l;
        }
    }

    public static boolean clearRelaySession(long startTime, long endTime)
    {
        android.content.SharedPreferences sp = Constant.appContext.getSharedPreferences("91Analytics_Relay_Session", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sp.edit();
        // All three relay keys are removed in one commit, so loadRelaySession returns null
        // afterwards.
        editor.remove("begin");
        editor.remove("end");
        editor.remove("uid");
        return editor.commit();
    }

    public static boolean hasSendDelay()
    {
        return sendDelay > 0;
    }

    public static int getRevision() {
        return revision;
    }

    public static Session loadRelaySession() {
        SharedPreferences sp = Constant.appContext.getSharedPreferences("91Analytics_Relay_Session", Context.MODE_PRIVATE);
        long begin = sp.getLong("begin", 0L);
        // A zero begin or end counts as no saved session and yields null.
        if (begin == 0L) {
            return null;
        }

        long end = sp.getLong("end", 0L);
        if (end == 0L) {
            return null;
        }

        Session session = new Session();
        session.beginTime = begin;
        session.endTime = end;
        // uid can be null because saveRelaySession skips empty ids.
        session.uid = sp.getString("uid", null);
        return session;
    }

    /**
     * Returns true only on the first call for this preferences file. It then writes "new_app" = 0,
     * so every later call returns false, including the check inside PhoneProperty.hasInstallTime.
     */
    public static boolean isNewApp() {
        SharedPreferences sp = Constant.appContext.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        int f = sp.getInt("new_app", -1);
        if (f == -1) {
            android.content.SharedPreferences.Editor editor = sp.edit();
            editor.putInt("new_app", 0);
            editor.commit();
            return true;
        } else {
            return false;
        }
    }

    public static boolean isRooted() {

        // The state is cached in memory first and then in the "Root" preference, so the su-file
        // probe runs at most once per install unless that preference is cleared.
        if (rootState != -1)
            return rootState != 0;

        Context context = Constant.appContext;
        rootState = context.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE).getInt("Root", -1);
        if (rootState != -1)
            return rootState != 0;

        rootState = (PhoneProperty.isRooted() ? 1 : 0);
        context.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE).edit().putInt("Root", rootState).commit();
        return rootState != 0;
    }

    public static boolean isSendPolicyOne()
    {
        return sendPolicy == 1;
    }

    public static boolean isSendPolicyNotOne()
    {
        return sendPolicy != 1;
    }

    public static boolean isIntervalElapsed() {
        // The comparison is strict: with the default one-day interval, exactly 86400000 ms after
        // lastTick does not count as elapsed.
        return System.currentTimeMillis() - lastTick > interval;
    }

    public static int getNetworkType()
    {
        return networkType;
    }

    public static boolean saveRelaySession(long begin, long end, String uid)
    {
        android.content.SharedPreferences session = Constant.appContext.getSharedPreferences("91Analytics_Relay_Session", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = session.edit();
        editor.putLong("begin", begin);
        editor.putLong("end", end);
        // An empty uid leaves any uid stored earlier in place, paired with the new begin and end.
        if (!TextUtils.isEmpty(uid))
            editor.putString("uid", uid);
        return editor.commit();
    }

    public static boolean isWifiOnly()
    {
        return wifiOnly;
    }

    public static boolean updateLastTick()
    {
        lastTick = System.currentTimeMillis();
        android.content.SharedPreferences sp = Constant.appContext.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor edit = sp.edit();
        edit.putLong("LastTick", lastTick);
        return edit.commit();
    }

    public static boolean setNetworkType(int type)
    {
        networkType = type;
        return true;
    }

    public static boolean setWifiOnly(boolean wifiOnly)
    {
        NdPreferenceFile.wifiOnly = wifiOnly;
        android.content.SharedPreferences sp = Constant.appContext.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("Wifi", NdPreferenceFile.wifiOnly);
        return edit.commit();
    }

    public static boolean setSwitchFlags(int switchFlags)
    {
        NdPreferenceFile.switchFlags = switchFlags;
        android.content.SharedPreferences sp = Constant.appContext.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor edit = sp.edit();
        edit.putInt("Switch", NdPreferenceFile.switchFlags);
        return edit.commit();
    }

    public static boolean setRevision(int revision)
    {
        NdPreferenceFile.revision = revision;
        android.content.SharedPreferences sp = Constant.appContext.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor edit = sp.edit();
        // Writing the running version here lets the next loadConfig read the saved values instead
        // of resetting them.
        edit.putString("config_ver", PhoneProperty.getAppVersionName());
        edit.putInt("Revision", NdPreferenceFile.revision);
        return edit.commit();
    }

    public static boolean setSendDelay(long l)
    {
        // Takes seconds; for example, 30 becomes 30000 ms. A negative input is stored as 0, which
        // makes hasSendDelay false.
        sendDelay = l * 1000L;
        if(sendDelay < 0L)
            sendDelay = 0L;
        android.content.SharedPreferences sp = Constant.appContext.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor edit = sp.edit();
        edit.putLong("SendDelay", sendDelay);
        return edit.commit();
    }

    public static boolean setStartupMillis(long l)
    {
        startupMillis = l;
        android.content.SharedPreferences sp = Constant.appContext.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor edit = sp.edit();
        edit.putLong("StartupMillis", startupMillis);
        return edit.commit();
    }

    public static boolean setIntervalMinutes(int minutes)
    {
        // The long multiplier avoids int overflow; for example, 1440 minutes gives 86400000, the
        // same as the default interval.
        interval = minutes * 60000L;
        android.content.SharedPreferences sp = Constant.appContext.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor edit = sp.edit();
        edit.putLong("Interval", interval);
        return edit.commit();
    }

    public static boolean setSendPolicy(int policy)
    {
        // An unknown policy falls back to 0 and also clears the send delay and startup time, so
        // shouldSendNow returns false afterwards.
        if (policy != 0 && policy != 1)
        {
            policy = 0;
            setSendDelay(0L);
            clearStartupMillis();
        }

        sendPolicy = policy;
        android.content.SharedPreferences spf = Constant.appContext.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor edit = spf.edit();
        edit.putInt("SendPolicy", sendPolicy);
        return edit.commit();
    }

    public static boolean shouldSendNow()
    {
        if ((hasDelayAndStartup()))
        {
            long curr = System.currentTimeMillis();
            // Also true when the clock is at or before startupMillis, as after the clock is set
            // back. For example, with startup 1000 and delay 30000, the result is false at 20000
            // and true at 31000.
            return curr <= startupMillis || curr - startupMillis >= sendDelay;
        }
        else
        {
            return false;
        }
    }

    public static boolean hasDelayAndStartup()
    {
        // Needs both a positive delay and a recorded startup time. setStartupNow records the time,
        // and clearStartupMillis resets it to -1.
        return sendDelay > 0L & startupMillis != -1L;
    }
}
