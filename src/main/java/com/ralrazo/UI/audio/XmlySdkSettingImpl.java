/*
 * Supplies the audio SDK with its settings: the application context from CUIProxy, the device
 * OAID, and fixed app key, secret and package id strings.
 */
package com.ralrazo.UI.audio;

import android.content.Context;

import com.jalveDex.CUIProxy;
import com.dalneno.audioxm.XmlySdkSetting;
import com.nd.calendar.common.TelephoneUtil;

public class XmlySdkSettingImpl implements XmlySdkSetting {

    @Override
    public Context getContext() {
        return CUIProxy.getContext();
    }

    @Override
    public String getOaid() {
        return TelephoneUtil.getOaid();
    }

    @Override
    public String getAppSecret() {
        return "YOUR_XMLY_APP_SECRET";
    }

    @Override
    public String getAppKey() {
        return "YOUR_XMLY_APP_KEY";
    }

    @Override
    public String getPackId() {
        // Fixed, and not read from the running package.
        return "com.ralrazo.new_weather";
    }
}
