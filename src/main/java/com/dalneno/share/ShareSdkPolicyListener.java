package com.dalneno.share;

import android.text.TextUtils;
import android.util.Log;

import com.mob.PrivacyPolicy;

/**
 * Stores the fetched policy text as the policy URL. Null or empty content keeps the previous
 * value.
 */
public final class ShareSdkPolicyListener implements PrivacyPolicy.OnPolicyListener {
	
	@Override
	public void onComplete(PrivacyPolicy policy) {
		if (null != policy) {
			String text = policy.getContent();
			if (!TextUtils.isEmpty(text)) {
				//将http改为https
				ShareSdkHelper.setPolicyUrl("" + text.replace("http://", "https://"));
				
				Log.e("MobSDK", "getPolicyUrl:" + ShareSdkHelper.getPolicyUrl());
			}
			
		}
	}
	
	@Override
	public void onFailure(Throwable throwable) {
	
	}
}
