/*
 * Sends a background login-report request whose activate flag is true on a first login or when an
 * earlier first login went out without an OAID. That pending case is kept in ConfigHelper under
 * KEY_FIRST_LOGIN_NO_OAID. fixFirstLoginNoOaidIfNeed can then resend until an OAID is present.
 * Analytics registers an instance as the proxy's login listener, and run clears firstLogin after
 * each request.
 */
package com.ralrazo.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.request.ReportLoginRequest.ReportLoginRequest;
import com.ralrazo.request.ReportLoginRequest.ReportLoginRequestParams;
import com.ralrazo.request.ReportLoginRequest.ReportLoginResult;
import com.nd.analytics.internal.OAIDHelper;
import com.nd.calendar.common.ConfigHelper;

public class ReportLoginActionRequestListener implements Runnable {
    /**
     * Static and shared. Nothing in this class sets it true; run clears it after each request.
     */
    public static boolean firstLogin = false;
    public static final String KEY_FIRST_LOGIN_NO_OAID = "FirstLoginNoOAID";

    /**
     * Resends only when the stored flag says an earlier first login lacked an OAID.
     */
    public static void fixFirstLoginNoOaidIfNeed() {
        if (isFirstLoginNoOAID()) {
            requestReportLogin();
        }
    }

    private static boolean isFirstLoginNoOAID() {
        return ConfigHelper.getInstance(CalendarApp.context).getBoolean(KEY_FIRST_LOGIN_NO_OAID, false);
    }

    private static void requestReportLogin() {
        // Read once before sending, so activate and the failure callback both see the value from
        // the moment the request was built.
        boolean isFirstLoginNoOAID = isFirstLoginNoOAID();
        boolean activate = firstLogin || isFirstLoginNoOAID;
        ReportLoginRequest request = new ReportLoginRequest();
        ReportLoginRequestParams params = new ReportLoginRequestParams();
        params.setActivate(activate);
        Log.d("QZS", "processReportLogin: " + OAIDHelper.getOaid(CalendarApp.context) + " activate：" + activate);
        request.requestBackground(params, new ReportLoginRequest.ReportLoginOnResponseListener() {
            @Override
            public void onRequestSuccess(ReportLoginResult result) {
                Log.e("xxx", "ReportLogin-onRequestSuccess");
            }

            @Override
            public void onRequestFail(ReportLoginResult result) {
                Log.e("xxx", "ReportLogin-onRequestFail");
                // The failure callback can run after the OAID check below has cleared the flag.
                // Writing it back keeps the retry pending.
                if (isFirstLoginNoOAID) {
                    setFirstLoginNoOAID(isFirstLoginNoOAID);
                }
            }
        });
        // The stored flag follows the OAID read now, not the response. A non-empty OAID clears a
        // pending flag. An empty OAID on a first login sets it, so a later
        // fixFirstLoginNoOaidIfNeed sends activate=true. Other cases leave it unchanged.
        if (!TextUtils.isEmpty(OAIDHelper.getOaid(CalendarApp.context))) {
            if (isFirstLoginNoOAID) {
                setFirstLoginNoOAID(false);
            }
        } else if (firstLogin) {
            setFirstLoginNoOAID(true);
        }
    }

    private static void setFirstLoginNoOAID(boolean isFirstLoginNoOAID) {
        ConfigHelper.getInstance(CalendarApp.context).putBoolean(KEY_FIRST_LOGIN_NO_OAID, isFirstLoginNoOAID);
    }

    /**
     * firstLogin is cleared after the request, so later runs send activate=false unless the stored
     * no-OAID flag is set.
     */
    @Override
    public void run() {
        requestReportLogin();
        firstLogin = false;
    }
}
