/*
 * Classifies the active network into the integer codes listed on getNetType. It uses the
 * ConnectivityManager's active network and, for mobile data, the default proxy and the network's
 * extra info. isMobileNetwork builds on those codes.
 */
package com.belnevio.mobomarket.download.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

/** 获取网络类型辅助 */
public class NetTypeUtil {
    
    /** 0 无网络, 1 wifi, 2 移动网络无代理, 3 移动wap, 4 联通wap, 5 其他代理移动网络, 6 其他 */
    public static int getNetType(Context context) {
    	try {
	        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = cm.getActiveNetworkInfo();
	        // No active network, or one that is not available, gives 0.
	        if (info == null || !info.isAvailable()) {
                LogUtil.info("", "=====================>无网络");
	            return 0;
	        } else {
	            int type = info.getType();
	            if (type == ConnectivityManager.TYPE_WIFI) {
	                LogUtil.info("", "=====================>wifi网络");
	                return 1;
	            } else if (type == ConnectivityManager.TYPE_MOBILE) {
	            	String proxyHost = Proxy.getDefaultHost();
		            // A mobile connection without a default proxy host gives 2, whatever its extra
		            // info says.
		            if (TextUtils.isEmpty(proxyHost)) {
		            	return 2;
		            } else {
		        		String netMode = info.getExtraInfo();
                        LogUtil.info("","netMode ================== " + netMode);
		            	if (netMode != null) {
			            	// Matching ignores case: "CMWAP" becomes "cmwap" and gives 3, "3gwap"
			            	// or "uniwap" give 4, and any other or missing name gives 5.
			            	netMode = netMode.toLowerCase();
			            	if (netMode.equals("cmwap")) {
                                LogUtil.info("", "=====================>移动wap网络");
			            		return 3;
			            	} else if (netMode.equals("3gwap") || netMode.equals("uniwap")) {
                                LogUtil.info("", "=====================>联通wap网络");
			            		return 4;
			            	}	
		            	}
	            		return 5;
		            }
	            }
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        // Reached for network types other than Wi-Fi and mobile, and whenever a step above throws.
        return 6;
    }

    /** 是否使用2、3G网络 */
    public static boolean isMobileNetwork(Context context) {
        // Only the proxied mobile codes 3, 4 and 5 count, so a mobile connection without a proxy
        // (2) returns false.
        int netType = getNetType(context);
        return netType == 3
                || netType == 4
                || netType == 5;
    }
}
