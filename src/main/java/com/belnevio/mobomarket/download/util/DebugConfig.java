/*
 * Debug switch for the download module and readable names for its state codes.
 */
package com.belnevio.mobomarket.download.util;

/**
 * 下载模块的调试开关及状态名称
 */
public class DebugConfig {
	public static final boolean DEBUG = false;

	// 任务状态/步骤：10未开始 11排队 12连接中 13下载中 14已暂停 15已完成 16失败
	private static final String[] STATE_NAMES = { "未开始", "排队", "连接中", "下载中", "已暂停", "已完成", "失败" };

	public static String getStateName(int state) {
		// Codes 10 to 16 map to STATE_NAMES[state - 10], so 13 gives index 3; any other code
		// returns its digits.
		if (state >= 10 && state < 10 + STATE_NAMES.length) {
			return STATE_NAMES[state - 10];
		}
		return String.valueOf(state);
	}

	public static String stepName(int step) {
		return getStateName(step);
	}
}
