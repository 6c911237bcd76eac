/*
 * Maps between the 24 solar term names and their positions in one array. Lookup by name scans the
 * array linearly; lookup by index wraps any int into range.
 */
package com.nd.calendar.util;

/**
 * 二十四节气名称，序号0为小寒，依次到23冬至(与 LunarUtil.getTermDate 的序号一致)
 */
public class LunarJieQi {
	public static final String[] jieQiNames = { "小寒", "大寒", "立春", "雨水", "惊蛰", "春分",
			"清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露",
			"秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至" };

	// 按名称取节气序号，找不到返回-1
	public static int getJieQiIndex(String name) {
		for (int i = 0; i < jieQiNames.length; i++) {
			// Matching is by exact equals, so null or an unknown name falls through to -1.
			if (jieQiNames[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	public static String getJieQiName(int index) {
		// Wraps negative and oversized indexes: -1 gives (-1 + 24) % 24 = 23, and 25 gives (1 +
		// 24) % 24 = 1.
		return jieQiNames[(index % 24 + 24) % 24];
	}
}
