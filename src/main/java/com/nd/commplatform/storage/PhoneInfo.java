/*
 * Reads the subscriber ID from TelephonyManager only when StandardChecker reports READ_PHONE_STATE
 * as granted. The result goes into the static SubscriberIdCache, and later calls return it without
 * a new lookup for as long as it is non-null.
 */
package com.nd.commplatform.storage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.yanzhenjie.permission.checker.StandardChecker;

public class PhoneInfo {
	 
    /**
     * 取手机的IMSI，无权限或出错时为空字符串，结果会被缓存
     * 
     * @param context
     *            Context
     * @return String 当前手机的IMSI 
     */
    @SuppressLint("MissingPermission")
    public static String getSubscriberId(Context context) {
        // An empty string marks a denied permission or a failed read and stops later attempts. A
        // null from getSubscriberId leaves the cache null, so the next call tries again.
        if (SubscriberIdCache.subscriberId == null) {
							StandardChecker checker = new StandardChecker();
							if (checker
									.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
					            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
					            
								try {
									SubscriberIdCache.subscriberId = tm.getSubscriberId();
								} catch (Exception e) {
									SubscriberIdCache.subscriberId = "";
									e.printStackTrace();
								}
							} else {
								SubscriberIdCache.subscriberId = "";
							}
					}
        return SubscriberIdCache.subscriberId;
    }
}
