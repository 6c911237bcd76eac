/*
 * Describes how a hot area launches an app and stores that as a JSON string. toJsonString writes
 * all six fields under keys named after the fields, and the String constructor reads them back.
 * The fields start as empty strings and the launch type starts as activity, so an entry built
 * without a type launches an activity. Setters change single fields; setType returns this so it
 * can be chained.
 */
package com.ralrazo.CommData;

import org.json.JSONObject;

/**
 * 插件热区打开的应用：包名、类名、action、应用名、intent uri，以json字符串保存
 */
public class HotAreaAppInfo {
	private String packageName = "";
	private String className = "";
	private String action = "";
	private String appName = "";
	private String intentUri = "";
	//启动方式：activity、broadcastreceiver、none
	private String type = "activity";

	public HotAreaAppInfo() {
	}

	// 由 toJsonString 保存的字符串还原，解析失败时各项为空
	public HotAreaAppInfo(String json) {
		// If the text is not valid JSON, the constructor throws before any assignment, so every
		// field keeps its initial value, including the type activity.
		try {
			JSONObject jo = new JSONObject(json);
			packageName = jo.optString("packageName");
			className = jo.optString("className");
			action = jo.optString("action");
			appName = jo.optString("appName");
			intentUri = jo.optString("intentUri");
			// Unlike the other keys, where a missing key gives an empty string, a missing type
			// keeps the default activity.
			type = jo.optString("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String toJsonString() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("packageName", packageName);
			jo.put("className", className);
			jo.put("action", action);
			jo.put("appName", appName);
			jo.put("intentUri", intentUri);
			jo.put("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getIntentUri() {
		return intentUri;
	}

	public void setIntentUri(String intentUri) {
		this.intentUri = intentUri;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns this so the launch type can be set in the same expression that creates the object.
	 */
	public HotAreaAppInfo setType(String type) {
		this.type = type;
		return this;
	}
}
