/*
 * Builds and handles the install report, action 8 with a maxRetry of 2, on top of NdProtocol's
 * encoding and response handling. buildBody assembles a JSON object of device, SIM, OS, locale and
 * app fields, adds one Items entry per pending Installation record and finishes with
 * NdProtocolExtension's device ids. setInstallations must be called before the body is built. Once
 * the server answers with code 0, onResult deletes those same records by id so they are not sent
 * again.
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
import com.nd.analytics.internal.entity.Installation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BDInstallAction extends NdProtocol {
    public DbList<Installation> installations;
    /**
     * Static, so it is shared by all instances for the life of the process: null means not read
     * yet, and an empty string means there is no address to send. A failed read leaves it null, so
     * the next body build tries again.
     */
    public static String macAddress;

    public BDInstallAction(Context context) {
        super(context);
        this.action = 8;
        this.maxRetry = 2;
        url = "https://stats.example/api2.ashx";

        context.getApplicationContext();
    }

    @Override
    public String buildBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("IMEI", PhoneProperty.getImei());
            body.put("AppVersion", PhoneProperty.getAppVersionName());

            // Each SIM field is added only when its value is non-empty.
            putSimInfo(body);

            String cuid = PhoneProperty.getCuid();
            if (!TextUtils.isEmpty(cuid)) {
                body.put("CUID", cuid);
            }

            body.put("OsVersion", PhoneProperty.getSdkVersion());
            body.put("RomVersion", PhoneProperty.getOsVersion());
            // A model set through customParamBuilder takes precedence over the one read from the
            // device.
            String modal = Constant.customParamBuilder.getModel();
            if (!TextUtils.isEmpty(modal)) {
                body.put("Model", modal);
            } else {
                body.put("Model", PhoneProperty.getDeviceModel());
            }
            body.put("Jailbroken", NdPreferenceFile.isRooted() ? 1 : 0);

            // Channel falls back from the custom value to Constant.channel, and the field is left
            // out when both are empty.
            String channel = Constant.customParamBuilder.getChannel();
            if (TextUtils.isEmpty(channel)) {
                channel = Constant.channel;
            }
            if (!TextUtils.isEmpty(channel)) {
                body.put("Channel", channel);
                Log.e("9Analytics", "Channel:" + channel);
            }

            String uid = Constant.sessionId;
            if (!TextUtils.isEmpty(uid)) {
                body.put("Uid", uid);
            }

            if (macAddress == null) {
                WifiManager wifiMgr = (WifiManager) Constant.appContext.getSystemService(Context.WIFI_SERVICE);
                if (wifiMgr != null) {
                    try {
                        WifiInfo info = wifiMgr.getConnectionInfo();
                        if (info == null) {
                            macAddress = "";
                        } else {
                            macAddress = info.getMacAddress();
                        }
                    } catch (Exception e) {
                        // 读取失败时不上报 MAC
                    }
                } else {
                    macAddress = "";
                }
            }

            if (!TextUtils.isEmpty(macAddress)) {
                body.put("MAC", macAddress);
            }

            body.put("Language", PhoneProperty.getLocale());
            // Epoch milliseconds taken at the moment the body is built.
            body.put("SendTime", System.currentTimeMillis());
            body.put("TimeZone", PhoneProperty.getTimezoneOffsetMinutes());

            // Items is added only when there is at least one record, and each record's five fields
            // map one to one onto an object in the array.
            if (this.installations != null && this.installations.items != null && this.installations.items.size() > 0) {
                JSONArray jsonArray = new JSONArray();

                for (int i = 0; i < this.installations.items.size(); i++) {
                    JSONObject capsule = new JSONObject();
                    capsule.put("Time", installations.items.get(i).installTime);
                    capsule.put("Uid", installations.items.get(i).uid);
                    capsule.put("NetMode", installations.items.get(i).netMode);
                    capsule.put("AppVersion", installations.items.get(i).appVersion);
                    capsule.put("Channel", installations.items.get(i).channel);
                    jsonArray.put(capsule);
                }

                body.put("Items", jsonArray);
            }

            // The device ids sit inside the same try, so a JSONException here or anywhere above is
            // only printed, and the partly filled body is still returned.
            NdProtocolExtension.putDeviceIds(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    public final void putSimInfo(JSONObject body) throws JSONException {
        String iccid = PhoneProperty.getSimSerialNumber();
        String imsi = PhoneProperty.getSubscriberId();

        if (!TextUtils.isEmpty(iccid)) {
            body.put("ICCID", iccid);
        }
        if (!TextUtils.isEmpty(imsi)) {
            body.put("IMSI", imsi);
        }
    }

    @Override
    public void onResult(String response) {
        super.onResult(response);

        // Reached only from handleResponse after a decoded reply with error code 0, so records are
        // deleted only once the server has accepted them.
        if (this.installations != null && this.installations.items != null && this.installations.items.size() > 0) {
            NdBufferData.deleteRecords(installations.ids);
        }
    }

    public void setInstallations(DbList<Installation> installations) {
        this.installations = installations;
    }
}
