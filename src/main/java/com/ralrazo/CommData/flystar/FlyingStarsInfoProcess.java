/*
 * Finds the day's flying star. It counts the days from a start day to the target day and reduces
 * the count modulo 9 to pick one of nine stars. When isForward is true it counts down from 九紫,
 * otherwise up from 一白. It then fills the nine grid cells by shifting that star by each cell's Luo
 * Shu number relative to the centre value 5.
 */
package com.ralrazo.CommData.flystar;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.utils.DateInfoUtil;

/**
 * 日家紫白飞星：冬至后甲子起顺排(一白起)，夏至后甲子起逆排(九紫起)，当日之星入中宫后顺飞九宫
 */
public class FlyingStarsInfoProcess {
	public static final String[] STAR_NAMES = {"一白", "二黑", "三碧", "四绿", "五黄", "六白", "七赤", "八白", "九紫"};
	public static final String[] STAR_EXPLAINS = {
			"一白贪狼星，属水，吉星，主官运、桃花与智慧。",
			"二黑巨门星，属土，凶星，主病符，宜注意身体。",
			"三碧禄存星，属木，凶星，主是非口舌，宜谨言慎行。",
			"四绿文曲星，属木，吉星，主文昌学业与考试。",
			"五黄廉贞星，属土，大凶星，主灾祸，宜静不宜动。",
			"六白武曲星，属金，吉星，主偏财与贵人。",
			"七赤破军星，属金，凶星，主破财与盗损，宜守财。",
			"八白左辅星，属土，吉星，主正财与喜庆。",
			"九紫右弼星，属火，吉星，主喜事与名声。"
	};
	/**
	 * 九宫格按 巽离坤/震中兑/艮坎乾 排列时，中宫为五的洛书数
	 */
	private static final int[] LUO_SHU = {4, 9, 2, 3, 5, 7, 8, 1, 6};

	/**
	 * 飞星信息：当日星名、说明、九宫各宫的星名
	 */
	public static class FlyStarInfo {
		public String title;
		public String explain;
		public String[] flyingStatIndexInfo;
	}

	/**
	 * @param startDate 起算的甲子日
	 * @param date 要求的日期
	 * @param isForward true 起算日在夏至后(CalendarInfo 以节气11夏至为起点)，逆排(九紫起)；
	 *                  false 起算日在冬至后(节气23冬至)，顺排(一白起)
	 */
	public static FlyStarInfo getFlyStarInfo(DateInfo startDate, DateInfo date, boolean isForward) {
		int days = DateInfoUtil.daysBetween(startDate, date);
		// Keeps the offset in 0..8 even for negative differences; for example, days -2 gives
		// offset 7 rather than -2, so a date before startDate still picks a valid star.
		int offset = ((days % 9) + 9) % 9;
		// 星序号0..8，对应一白……九紫
		int star = isForward ? 8 - offset : offset;
		FlyStarInfo info = new FlyStarInfo();
		info.title = STAR_NAMES[star];
		info.explain = STAR_EXPLAINS[star];
		info.flyingStatIndexInfo = new String[9];
		for (int i = 0; i < 9; i++) {
			// The centre cell, with Luo Shu number 5, gets the day's star itself; for example,
			// with star 0 (一白) the first cell, number 4, gets (0+4-5+9)%9=8, which is 九紫. The +9
			// keeps the sum above zero.
			int index = (star + LUO_SHU[i] - 5 + 9) % 9;
			info.flyingStatIndexInfo[i] = STAR_NAMES[index];
		}
		return info;
	}
}
