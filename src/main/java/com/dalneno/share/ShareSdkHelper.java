/*
 * Holds the privacy policy URL for the Mob SDK and starts that SDK. initSdk initializes it with
 * the context from CUIProxy, waits briefly, then reports the policy as granted through
 * submitPolicyGrant. The URL is a shared static that ShareSdkPolicyListener fills in and
 * getPolicyUrlOrDefault reads.
 */
package com.dalneno.share;

import android.text.TextUtils;
import android.util.Log;

import com.jalveDex.CUIProxy;
import com.mob.MobSDK;
import com.mob.OperationCallback;

public class ShareSdkHelper {
	public static String policyUrl;
	
	public static String getPolicyUrl() {
		return policyUrl;
	}
	
	public static String setPolicyUrl(String policyUrl) {
		ShareSdkHelper.policyUrl = policyUrl;
		return policyUrl;
	}
	
	public static String getPolicyUrlOrDefault() {
		// A null or empty URL falls back to the fixed Mob policy page.
		return !TextUtils.isEmpty(policyUrl) ? policyUrl : "https://www.mob.com/about/policy";
	}
	
	public static void initSdk() {
		MobSDK.init(CUIProxy.getContext());
		//初始化后稍作延时，再提交隐私协议授权结果
		try {
			// The thread that calls initSdk blocks for 50 ms here. An interrupt only prints its
			// stack trace, and the grant is still submitted.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		submitPolicyGrant();
	}
	
	public static void submitPolicyGrant() {
		// The shown code always passes consent as true, and both outcomes only reach the log.
		MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
			@Override
			public void onComplete(Void result) {
				Log.d("MobSDK", "submitPolicyGrantResult-onComplete");
			}
			
			@Override
			public void onFailure(Throwable throwable) {
				Log.d("MobSDK", "MobSDK.submitPolicyGrantResult-onFailure", throwable);
			}
		});
	}
	
}
