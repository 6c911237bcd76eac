/*
 * Turns a lunar day name into moon-phase details. parseLunarDay reads a day number from 1 to 30
 * out of the last two characters, getMoonTypeByDay sorts that day into one of eight phases, and
 * getMoonInfo fills a MoonInfo with the phase name, description, character text and an approximate
 * sun-moon angle.
 */
package com.ralrazo.CommData.moon;

/**
 * 由农历日名(初一……三十)求月相
 */
public class MoonInfoProcess {
	private static final String DIGITS = "一二三四五六七八九十";

	//月相名称、说明及性格分析，按 getMoonTypeByDay 的序号
	private static final String[][] MOON_TYPES = {
			{"朔月", "月亮运行到太阳与地球之间，以暗面对着地球，看不见月亮。", "新的开始，适合静心计划、重新出发。"},
			{"蛾眉月", "傍晚西方天空可见一弯细细的月牙，亮面朝西。", "充满希望与好奇，勇于尝试新事物。"},
			{"上弦月", "黄昏时月亮在南方天空，西半边亮，呈半圆形。", "行动力强，遇到阻碍也能果断面对。"},
			{"盈凸月", "亮面超过一半并逐日增大，上半夜可见。", "追求完善，耐心细致地打磨自己的目标。"},
			{"望月", "月亮与太阳分处地球两侧，整夜可见一轮满月。", "情感丰富，热情外放，重视人际关系。"},
			{"亏凸月", "满月后亮面逐日减小，下半夜升起。", "乐于分享，善于总结经验并传授他人。"},
			{"下弦月", "半夜升起，黎明时在南方天空，东半边亮。", "善于反思，懂得取舍，调整方向。"},
			{"残月", "黎明前东方天空可见一弯细月牙，亮面朝东。", "沉静内敛，重视休养，为新的开始积蓄力量。"}
	};

	/**
	 * 日名解析不出时按初一处理
	 */
	public static MoonInfo getMoonInfo(String lunarDayName) {
		int day = parseLunarDay(lunarDayName);
		int type = getMoonTypeByDay(day);
		MoonInfo info = new MoonInfo();
		info.setLunarDay(lunarDayName);
		// This index is the day minus one, 0 to 29, and is separate from the eight-way phase type.
		info.setMoonTypeIndex(day - 1);
		info.setMoonType(MOON_TYPES[type][0]);
		info.setMoonTypeDescription(MOON_TYPES[type][1]);
		info.setCharacterAnalysis(MOON_TYPES[type][2]);
		// 日月黄经差每天约12度
		info.setAngleInfo("日月角距约" + ((day - 1) * 12) % 360 + "°");
		return info;
	}

	/**
	 * Day 1 is type 0, days 2-7 type 1, day 8 type 2, days 9-14 type 3, days 15-16 type 4, days
	 * 17-22 type 5, day 23 type 6 and day 24 onward type 7; 0 or below falls into type 0.
	 */
	public static int getMoonTypeByDay(int day) {
		if (day <= 1) {
			return 0;
		} else if (day <= 7) {
			return 1;
		} else if (day == 8) {
			return 2;
		} else if (day <= 14) {
			return 3;
		} else if (day <= 16) {
			return 4;
		} else if (day <= 22) {
			return 5;
		} else if (day == 23) {
			return 6;
		}
		return 7;
	}

	/**
	 * 初一=1，十五=15，二十=20，廿三=23，三十=30；无法解析返回1
	 */
	public static int parseLunarDay(String name) {
		if (name == null || name.length() < 2) {
			return 1;
		}
		String s = name.substring(name.length() - 2);
		// A position in DIGITS plus one, so 一 is 1 and 十 is 10, while a character not in DIGITS
		// gives 0.
		int first = DIGITS.indexOf(s.charAt(0)) + 1;
		int second = DIGITS.indexOf(s.charAt(1)) + 1;
		// The last character must be a numeral, otherwise the name is read as day 1.
		if (second <= 0) {
			return 1;
		}
		int day;
		switch (s.charAt(0)) {
			case '初':
				day = second;
				break;
			case '廿':
				day = 20 + second;
				break;
			case '十':
				day = 10 + second;
				break;
			default:
				// 二十、三十
				day = second == 10 && first > 0 ? first * 10 : 1;
				break;
		}
		return day > 30 ? 1 : day;
	}
}
