/*
 * Defines the one-key setup types, each with a badge number used in persisted state keys, a type
 * flag and a default package, and hands process lookup to OneKeySetProcessType.findFor.
 */
package com.ralrazo.UI.Accessibility.common.action;

import android.content.Context;

/**
 * 无障碍一键设置类型
 */

public enum OneKeySetType {
	/*****  无障碍一键设置类型定义 *****/
	AutoStartSet(1, 1, "AutoStartSet", "防止锁屏重启失效", "自启动权限", "请添加「91锁屏到开机自启动」", null),
	ProtectAppSet(2, 1, "ProtectAppSet", "防止锁屏被意外关闭", "受保护应用名单", "请设置「受保护应用白名单」", null),

	// invalid
	None(0, 0, null, null, null, null, null);

	public String defaultPackage;
	public int type;
	public int badgeType;

	/**
	 * The code and title arguments are accepted but not stored.
	 */
	OneKeySetType(int badgeType, int type, String code, String typeTitle, String actionTitle, String actionHint, String defaultPackage){

		this.defaultPackage = defaultPackage;
		this.type = type;
		this.badgeType = badgeType;
	}


	public OneKeySetProcessType createProcess(Context context){
		return OneKeySetProcessType.findFor(context, this);
	}

	/**
	 * 类型标记为1时有效
	 */
	public boolean isPersistent(){
		return type == 1;
	}
}
