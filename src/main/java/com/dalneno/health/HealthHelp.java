/*
 * Entry point that configures the health request layer. It optionally overrides the protocol
 * version and the signing key, initialises RequestManager with a URL head, and fills SystemVal
 * once. createFoodInfoIntent builds the FoodInfoActivity intent only after CUIProxy has a context
 * and the request queue exists, so initialisation must run first.
 */
package com.dalneno.health;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrazo.ComFun.ToastUtil;
import com.jalveDex.CUIProxy;
import com.dalneno.health.request.RequestConst;
import com.dalneno.health.request.RequestManager;
import com.dalneno.health.ui.FoodInfoActivity;
import com.nd.calendar.common.SystemVal;

public class HealthHelp {

	public static String healthUrl;

	/**
	 * Same as initHealthFull with an empty URL head.
	 */
	public static void initHealth(Context context, String hmac_sala, String protval) {
		initHealthFull(context, "", hmac_sala, protval);
	}

	/**
	 * Returns null after a toast when either prerequisite is missing, so callers must check the
	 * result before starting the activity.
	 */
	public static Intent createFoodInfoIntent(Context context,String foodName) {
		if (CUIProxy.getContext() == null) {
			ToastUtil.show("heal 模块 未初始化");
			return null;
		}
		if (RequestManager.getInstance().getRequestNormalQueue() == null) {
			ToastUtil.show("heal 模块 未初始化");
			return null;
		}
		Intent intent = new Intent(context, FoodInfoActivity.class);
		intent.putExtra("INTENT_KEY_FOOD_INF_CACT_URL", foodName);
		return intent;
	}

	/**
	 * Empty or null strings keep the existing protocol version and key, so callers can pass "" to
	 * leave either unchanged.
	 */
	public static void initHealthFull(Context context, String urlHead,String hmac_sala, String protval) {
		if (!TextUtils.isEmpty(protval))
			RequestManager.BRANCH_SERVER_PROTOCOL_VER = protval;
		if (!TextUtils.isEmpty(hmac_sala))
			RequestConst.HmacSHA1_Key = hmac_sala;
		RequestManager.getInstance().init(context, urlHead);
		initSystemVal(context);
	}

	/**
	 * Runs SystemVal.init only while SystemVal.imsi is empty, so repeated calls after a successful
	 * init do nothing.
	 */
	public static void initSystemVal(Context context) {
		if (TextUtils.isEmpty(SystemVal.imsi))
			SystemVal.init(context, "20000105", "");
	}

	public static void setHealthUrl(String healthUrl) {
		HealthHelp.healthUrl = healthUrl;
	}

	/**
	 * Delegates to RequestManager; BaseRequest.getUrl uses this head to replace the default prefix
	 * of matching URLs.
	 */
	public static void setUrlHead(String urlHead) {
		RequestManager.getInstance().setNewUrlHead(urlHead);
	}
}
