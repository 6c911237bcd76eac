/*
 * Defines protocol action 5, sent with up to 2 retries, which reports device, app, SIM and network
 * details plus buffered login records as one JSON body. buildBody() records the highest buffered
 * login id it includes in lastBufferId. onResult() then deletes logins through that id and stores
 * the server's revision, network, send policy and collection switch settings in preferences. The
 * MAC address is read once and kept in a static field shared by all instances.
 */
package com.nd.analytics.internal.protocol;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.NdBufferData;
import com.nd.analytics.internal.NdPreferenceFile;
import com.nd.analytics.internal.PhoneProperty;
import com.nd.analytics.internal.entity.DbList;
import com.nd.analytics.internal.entity.Login;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdStartupAction extends NdProtocol {

    public boolean reInstall = false;
    /**
     * Stays -1 when no logins were included, so onResult() deletes nothing.
     */
    public long lastBufferId = -1;

    /**
     * Cached for the process: once read, even an empty value is kept, while an exception during
     * the read leaves it null so the next buildBody() tries again.
     */
    public static String macAddress = null;

    public NdStartupAction(Context context) {
        super(context);
        this.action = 5;
        this.maxRetry = 2;
        this.url = "https://api.analytics.example/api2.ashx";

        context.getApplicationContext();
    }

    /**
     * Truncates to local midnight by formatting the instant as a yyyy-MM-dd date in the default
     * time zone and parsing it back; 15:30 on a day gives 00:00 of that day. If formatting or
     * parsing fails, the input is returned unchanged.
     */
    public static long toStartOfDay(final long timestamp) {
        try {
            Date date = new Date(timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            sdf.setTimeZone(TimeZone.getDefault());
            return sdf.parse(sdf.format(date)).getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return timestamp;
    }

    @Override
    public String buildBody() {

        JSONObject startupObject = new JSONObject();
        try {

            startupObject.put("IMEI", PhoneProperty.getImei());

            String cuid = PhoneProperty.getCuid();
            if (!TextUtils.isEmpty(cuid))
                startupObject.put("CUID", cuid);

            startupObject.put("AppVersion", PhoneProperty.getAppVersionName());
            startupObject.put("Revision", NdPreferenceFile.getRevision());

            putSimInfo(startupObject);

            startupObject.put("OsVersion", PhoneProperty.getOsVersion());
            startupObject.put("RomVersion", PhoneProperty.getSdkVersion());

            String customModel = Constant.customParamBuilder.getModel();

            // A non-empty custom model overrides the device model.
            if (!TextUtils.isEmpty(customModel))
                startupObject.put("Model", customModel);
            else
                startupObject.put("Model", PhoneProperty.getDeviceModel());

            startupObject.put("Jailbroken", NdPreferenceFile.isRooted() ? 1 : 0);

            // The channel from customParamBuilder takes precedence, then Constant.channel; the key
            // is left out when both are empty.
            String channel = Constant.customParamBuilder.getChannel();
            if (TextUtils.isEmpty(channel))
                channel = Constant.channel;

            if (!TextUtils.isEmpty(channel)) {
                startupObject.put("Channel", channel);
                Log.e("9Analytics", "Channel:" + channel);
            }

            String uid = Constant.sessionId;
            if (!TextUtils.isEmpty(uid))
                startupObject.put("Uid", uid);

            startupObject.put("ReInstall", this.reInstall ? 1 : 0);

            // Only the first call reaches the WifiManager; later calls reuse the cached value.
            if (macAddress == null) {
                WifiManager wifiManager = (WifiManager)Constant.appContext.getSystemService(
                        Context.WIFI_SERVICE);

                if (wifiManager == null)
                    macAddress = "";
                else {
                    try {
                        WifiInfo info = wifiManager.getConnectionInfo();
                        macAddress = info == null ? "" : info.getMacAddress();
                    } catch (Exception e) { ; }
                }
            }

            if (!TextUtils.isEmpty(macAddress))
                startupObject.put("MAC", macAddress);

            startupObject.put("Language", PhoneProperty.getLocale());

            // 当前时间戳
            startupObject.put("SendTime", System.currentTimeMillis());
            startupObject.put("TimeZone", PhoneProperty.getTimezoneOffsetMinutes());

            DbList<Login> dbList = NdBufferData.getLogins();
            List<Login> loginList = dbList.items;

            // When logins exist, the body gets a Logins array and returns here without device ids;
            // putDeviceIds is called only when the buffer is empty.
            if (loginList != null && loginList.size() > 0) {

                // Passed to NdBufferData.deleteLogins in onResult() once the server has answered.
                this.lastBufferId = dbList.maxId;

                JSONArray array = new JSONArray();

                // key是每天0点的毫秒时间戳
                Map<Long, Boolean> timeMap = new HashMap<Long, Boolean>(loginList.size());
                // 当天
                long currentDayMs = toStartOfDay(System.currentTimeMillis());

                for (Login login : loginList) {

                    // When logged in, at most one login per local day is sent and today's logins
                    // are skipped; three logins yesterday and one today yield a single entry for
                    // yesterday. When not logged in, every buffered login is sent.
                    if (Constant.loggedIn) {
                        // 每天只上报一条，且跳过当天
                        long dayMs = toStartOfDay(Math.abs(login.millis));

                        // The day key uses the absolute value of millis, while Time below sends
                        // millis as stored.
                        if (dayMs == currentDayMs || timeMap.get(dayMs) != null) {
                            continue;
                        }

                        timeMap.put(dayMs, true);
                    }

                    JSONObject loginObject = new JSONObject();
                    loginObject.put("Time", login.millis);

                    if (!TextUtils.isEmpty(login.uid))
                        loginObject.put("Uid", login.uid);

                    loginObject.put("NetMode", login.netMode);
                    loginObject.put("ReInstall", login.recall ? 1 : 0);

                    array.put(loginObject);
                }

                startupObject.put("Logins", array);

                return startupObject.toString();
            } else {
                NdProtocolExtension.putDeviceIds(startupObject);
            }

        } catch (JSONException e) {
            // A JSONException ends building early, and the fields put so far are still returned as
            // the body.
            e.printStackTrace();
        }

        return startupObject.toString();
    }

    public final void putSimInfo(JSONObject startupObject) throws JSONException {
        String iccid = PhoneProperty.getSimSerialNumber();
        String imsi = PhoneProperty.getSubscriberId();

        if (!TextUtils.isEmpty(iccid))
            startupObject.put("ICCID", iccid);

        if (!TextUtils.isEmpty(imsi))
            startupObject.put("IMSI", imsi);
    }

    @Override
    public void onResult(String result) {
        // The logins sent in this request are deleted below whatever the response holds, even when
        // it is empty or not valid JSON.
        super.onResult(result);

        // 清空LoginBuffer
        if (this.lastBufferId >= 0)
            NdBufferData.deleteLogins(this.lastBufferId);

        if (!TextUtils.isEmpty(result)) {

            try {
                JSONObject json = new JSONObject(result);

                int revision = json.optInt("Revision", 0);
                // A missing or non-positive Revision stops here, so none of the later settings are
                // updated.
                if (revision <= 0)
                    return;

                NdPreferenceFile.setRevision(revision);

                // Any non-zero SendNetwork turns the wifi-only setting on.
                boolean wifiOnly = json.optInt("SendNetwork", 0) != 0 ? true : false;
                NdPreferenceFile.setWifiOnly(wifiOnly);

                int sendPolicy = json.optInt("SendPolicy", 0);
                NdPreferenceFile.setSendPolicy(sendPolicy);

                // SendDelay is stored for policies other than one; for policy one, SendInterval is
                // stored, defaulting to 1440 minutes (24 hours).
                if (NdPreferenceFile.isSendPolicyNotOne()) {
                    long delay = json.optLong("SendDelay", 0);
                    NdPreferenceFile.setSendDelay(delay);
                } else if (NdPreferenceFile.isSendPolicyOne()) {
                    int interval = json.optInt("SendInterval", 24 * 60);
                    NdPreferenceFile.setIntervalMinutes(interval);
                }

                // A missing CollectSwitch stores 0.
                int flags = json.optInt("CollectSwitch", 0);
                NdPreferenceFile.setSwitchFlags(flags);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs the shared loginRequestListener on the calling thread when one is set.
     */
    public void notifyLoginRequest() {
        Runnable listener = Constant.loginRequestListener;
        if (listener != null) {
            listener.run();
        }
    }

    public void setReInstall(boolean reInstall) {
        this.reInstall = reInstall;
    }
}
