/*
 * Gets the OAID under privacy gating. The constructor decides whether the OAID still has to be
 * fetched; if not, it may store a fallback value instead. An "Init_oaid_state" marker written
 * around certificate setup makes a launch that died mid-setup fall back on the next start. runTask
 * requests the OAID and starts CheckOAIDHandler, which polls every 500 ms until a value appears or
 * ten checks fail.
 */
package com.ralrazo.UI.privacy;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.crabsdk.CrabSDK;
import com.blankj.utilcode.util.RomUtils;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.ReportLoginActionRequestListener;
import com.ralrazo.fixer.OAIDFixer;
import com.nd.analytics.internal.OAIDHelper;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.util.FileHelp;
import com.nd.rj.common.util.ComfunHelp;

public class OAIDTask extends PrivacyTask {
    public CheckOAIDHandler checkHandler;
    public final Context context;
    public boolean oaidMissing;


    public OAIDTask(Context context) {
        super("OAIDTask");
        this.context = context;
        // oaidMissing then gates all later work: the certificate setup, the handler and runTask.
        this.oaidMissing = TextUtils.isEmpty(OAIDHelper.getOaid(context));

        // Example: on an x86_64 device with no stored OAID, shouldDisableOaid is true, so the
        // fallback value is saved and nothing further runs.
        if (oaidMissing && shouldDisableOaid()) {
            OAIDHelper.saveOaid(context, getOaidFallbackValue());
            oaidMissing = false;
        }

        if (oaidMissing) {
            Setting.putString("Init_oaid_state", "state_start");
            // Handler's no-argument constructor binds to the constructing thread's Looper, so this
            // constructor must run on a thread that has one.
            checkHandler = new CheckOAIDHandler(context);
            try {
                OAIDHelper.initCertificate(FileHelp.readAssetFile(context, "oaid.cert.pem"), 1697644800000L);
            } catch (Exception x) {
                Log.e("xxx", "", x);
                CrabSDK.uploadException(x);
                // After a certificate failure oaidMissing is cleared, so runTask skips the
                // request. The catch lets the state_end write below still happen.
                oaidMissing = false;
            }
            Setting.putString("Init_oaid_state", "state_end");
        }
    }

    public boolean isX86Device() {
        String cpuAbi = getCpuAbi();
        if (TextUtils.isEmpty(cpuAbi)) {
            return false;
        }
        return cpuAbi.equals("x86") || cpuAbi.equals("x86_64");
    }

    public String getCpuAbi() {
        // Build.SUPPORTED_ABIS exists from Lollipop on; before that the single CPU_ABI field is
        // used. Index 0 is the preferred ABI.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0];
    }

    /**
     * The ROM check is tested first. Any other cause, including a leftover state_start marker on a
     * non-x86, non-Samsung device, gets the x86 literal.
     */
    public final String getOaidFallbackValue() {
        if (isLowEndRom()) {
            String imeiOrFallback = TelephoneUtil.getImeiOrFallback(CalendarApp.appContext);
            return TextUtils.isEmpty(imeiOrFallback) ? "oaid_disable_on_samsung_lowdevice" : imeiOrFallback;
        }
        return "oaid_disable_on_X86";
    }

    public final boolean shouldDisableOaid() {
        if (isX86Device()) {
            return true;
        }
        // 上次初始化OAID未完成
        String state = Setting.getString("Init_oaid_state", "unknow");
        // A state_start marker means the previous constructor wrote start but never reached end,
        // so OAID setup is skipped this time.
        if (state.equals("state_start")) {
            return true;
        }
        if (isLowEndRom()) {
            return true;
        }
        return false;
    }

    /**
     * True on Samsung ROMs and ComfunHelp.isApiAtLeast23() is false.
     */
    public final boolean isLowEndRom() {
        return RomUtils.isSamsung() && !ComfunHelp.isApiAtLeast23();
    }

    @Override
    public void runTask() {
        if (oaidMissing) {
            try {
                // The check is scheduled before the request so polling starts even if the request
                // returns at once. On an exception the pending check is removed.
                checkHandler.scheduleCheck();
                OAIDHelper.requestOaid(context);
            } catch (Exception x) {
                Log.e("xxx", "", x);
                checkHandler.cancelCheck();
                CrabSDK.uploadException(x);
            }
        }
    }

    @Override
    public void runFallback() {
    }

    public static class CheckOAIDHandler extends Handler {
        public final Context context;
        public int retryCount = 0;

        public CheckOAIDHandler(Context context) {
            this.context = context;
        }

        public void cancelCheck() {
            removeMessages(1);
        }

        public void scheduleCheck() {
            sendMessageDelayed(obtainMessage(1), 500);
        }

        /**
         * Each failed check increments retryCount and reschedules while it is below 10. That gives
         * at most ten checks, about five seconds in total. After the tenth failure, event 163207
         * is submitted only if OAIDHelper reports the value is not expired.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (!TextUtils.isEmpty(OAIDFixer.resolveOaid(CalendarApp.appContext))) {
                OAIDFixer.syncOaid(context);
                ReportLoginActionRequestListener.fixFirstLoginNoOaidIfNeed();
            } else {
                retryCount++;
                if (retryCount <10) {
                    scheduleCheck();
                } else {
                    if (!OAIDHelper.isOaidExpired()) {
                        Analytics.submitEvent(context, 163207);
                    }
                }
            }
        }
    }
    
}
