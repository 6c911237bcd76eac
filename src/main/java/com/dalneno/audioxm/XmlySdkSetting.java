/*
 * Supplies the context and credentials read by init2 and initCommonRequest.
 */
package com.dalneno.audioxm;

import android.content.Context;

public interface XmlySdkSetting {

    Context getContext();

    String getAppKey();

    String getAppSecret();

    String getPackId();

    String getOaid();
}
