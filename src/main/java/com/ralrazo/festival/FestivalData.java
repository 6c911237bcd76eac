package com.ralrazo.festival;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * 节日数据表
 */
public class FestivalData {

	/**
	 * 公历主要节日(全称)，键为 月*100+日
	 */
	public static final SparseArray<String> gregorianHighFestivals = new SparseArray<String>() {
		{
			put(101, "元旦");
			put(214, "情人节");
			put(308, "国际妇女节");
			put(312, "植树节");
			put(401, "愚人节");
			put(501, "国际劳动节");
			put(504, "五四青年节");
			put(601, "国际儿童节");
			put(701, "建党节");
			put(801, "建军节");
			put(910, "教师节");
			put(1001, "国庆节");
			put(1224, "平安夜");
			put(1225, "圣诞节");
		}
	};

	/**
	 * 公历主要节日(简称)
	 */
	public static final SparseArray<String> gregorianHighShortFestivals = new SparseArray<String>() {
		{
			put(101, "元旦");
			put(214, "情人节");
			put(308, "妇女节");
			put(312, "植树节");
			put(401, "愚人节");
			put(501, "劳动节");
			put(504, "青年节");
			put(601, "儿童节");
			put(701, "建党节");
			put(801, "建军节");
			put(910, "教师节");
			put(1001, "国庆节");
			put(1224, "平安夜");
			put(1225, "圣诞节");
		}
	};

	/**
	 * 公历其他纪念日(全称)
	 */
	public static final SparseArray<String> gregorianNormalFestivals = new SparseArray<String>() {
		{
			put(305, "学雷锋纪念日");
			put(315, "消费者权益日");
			put(322, "世界水日");
			put(323, "世界气象日");
			put(407, "世界卫生日");
			put(422, "世界地球日");
			put(423, "世界读书日");
			put(512, "国际护士节");
			put(531, "世界无烟日");
			put(605, "世界环境日");
			put(626, "国际禁毒日");
			put(1010, "辛亥革命纪念日");
			put(1016, "世界粮食日");
			put(1031, "万圣节前夜");
			put(1101, "万圣节");
			put(1109, "消防宣传日");
			put(1201, "世界艾滋病日");
			put(1204, "国家宪法日");
			put(1213, "国家公祭日");
			put(1220, "澳门回归纪念日");
		}
	};

	/**
	 * 公历其他纪念日(简称)
	 */
	public static final SparseArray<String> gregorianNormalShortFestivals = new SparseArray<String>() {
		{
			put(305, "学雷锋日");
			put(315, "消费者日");
			put(322, "水日");
			put(323, "气象日");
			put(407, "卫生日");
			put(422, "地球日");
			put(423, "读书日");
			put(512, "护士节");
			put(531, "无烟日");
			put(605, "环境日");
			put(626, "禁毒日");
			put(1010, "辛亥革命");
			put(1016, "粮食日");
			put(1031, "万圣夜");
			put(1101, "万圣节");
			put(1109, "消防日");
			put(1201, "艾滋病日");
			put(1204, "宪法日");
			put(1213, "公祭日");
			put(1220, "澳门回归");
		}
	};

	/**
	 * 农历其他节日(全称)，键为 农历月*100+日
	 */
	public static final SparseArray<String> lunarNormalFestivals = new SparseArray<String>() {
		{
			put(202, "龙抬头");
			put(303, "上巳节");
			put(1001, "寒衣节");
			put(1015, "下元节");
		}
	};

	/**
	 * 农历其他节日(简称)
	 */
	public static final SparseArray<String> lunarNormalShortFestivals = new SparseArray<String>() {
		{
			put(202, "龙抬头");
			put(303, "上巳节");
			put(1001, "寒衣节");
			put(1015, "下元节");
		}
	};

	/**
	 * 佛教节日，键为 农历月*100+日
	 */
	public static final SparseArray<String> buddhaFestivals = new SparseArray<String>() {
		{
			put(101, "弥勒菩萨圣诞");
			put(208, "释迦牟尼佛出家");
			put(215, "释迦牟尼佛涅槃");
			put(219, "观世音菩萨圣诞");
			put(221, "普贤菩萨圣诞");
			put(404, "文殊菩萨圣诞");
			put(408, "释迦牟尼佛圣诞");
			put(513, "伽蓝菩萨圣诞");
			put(603, "韦驮菩萨圣诞");
			put(619, "观世音菩萨成道");
			put(713, "大势至菩萨圣诞");
			put(715, "盂兰盆节");
			put(730, "地藏菩萨圣诞");
			put(822, "燃灯佛圣诞");
			put(919, "观世音菩萨出家");
			put(930, "药师佛圣诞");
			put(1005, "达摩祖师圣诞");
			put(1117, "阿弥陀佛圣诞");
			put(1208, "释迦如来成道");
			put(1229, "华严菩萨圣诞");
		}
	};

	/**
	 * 佛教主要节日(简称)
	 */
	public static final SparseArray<String> buddhaMainShortNames = new SparseArray<String>() {
		{
			put(408, "佛诞节");
			put(215, "涅槃日");
			put(715, "盂兰盆");
			put(1208, "成道日");
		}
	};

	/**
	 * 佛教其他节日(简称)
	 */
	public static final SparseArray<String> buddhaOtherShortNames = new SparseArray<String>() {
		{
			put(101, "弥勒诞");
			put(208, "佛出家");
			put(219, "观音诞");
			put(221, "普贤诞");
			put(404, "文殊诞");
			put(513, "伽蓝诞");
			put(603, "韦驮诞");
			put(619, "观音成道");
			put(713, "势至诞");
			put(730, "地藏诞");
			put(822, "燃灯诞");
			put(919, "观音出家");
			put(930, "药师诞");
			put(1005, "达摩诞");
			put(1117, "弥陀诞");
			put(1229, "华严诞");
		}
	};

	/**
	 * 道教节日，键为 农历月*100+日
	 */
	public static final SparseArray<String> taoismFestivals = new SparseArray<String>() {
		{
			put(101, "天腊之辰");
			put(109, "玉皇大帝圣诞");
			put(115, "上元天官圣诞");
			put(215, "太上老君圣诞");
			put(303, "玄天上帝圣诞");
			put(505, "地腊之辰");
			put(707, "道德腊之辰");
			put(715, "中元地官圣诞");
			put(1001, "民岁腊之辰");
			put(1015, "下元水官圣诞");
			put(1208, "王侯腊之辰");
			put(1222, "重阳祖师圣诞");
		}
	};

	/**
	 * 道教节日(简称)
	 */
	public static final SparseArray<String> taoismShortFestivals = new SparseArray<String>() {
		{
			put(101, "天腊");
			put(109, "玉皇诞");
			put(115, "天官诞");
			put(215, "老君诞");
			put(303, "真武诞");
			put(505, "地腊");
			put(707, "道德腊");
			put(715, "地官诞");
			put(1001, "民岁腊");
			put(1015, "水官诞");
			put(1208, "王侯腊");
			put(1222, "重阳祖师诞");
		}
	};

	/**
	 * 网络节日(全称)，键为 月*100+日
	 */
	public static final SparseArray<String> netWorkFestivals = new SparseArray<String>() {
		{
			put(314, "白色情人节");
			put(520, "网络情人节");
			put(1024, "程序员节");
			put(1111, "光棍节");
			put(1212, "双十二购物节");
		}
	};

	/**
	 * 网络节日(简称)
	 */
	public static final SparseArray<String> netWorkShortFestivals = new SparseArray<String>() {
		{
			put(314, "白色情人");
			put(520, "520");
			put(1024, "程序员节");
			put(1111, "光棍节");
			put(1212, "双十二");
		}
	};

	/**
	 * 节日名称到编号，编号同时用作排序优先级和节日图标的键(节气等见 FestivalUtil.termIdMap)
	 */
	public static final HashMap<String, Integer> festivalIdMap = new HashMap<String, Integer>() {
		{
			put("寒食节", 1);
			put("感恩节", 2);
			put("父亲节", 3);
			put("母亲节", 4);
			put("除夕", 5);
			put("小年", 6);
			put("腊八节", 7);
			put("重阳节", 8);
			put("中秋节", 9);
			put("中元节", 10);
			put("七夕情人节", 11);
			put("七夕节", 12);
			put("端午节", 13);
			put("元宵节", 14);
			put("春节", 15);
			put("元旦", 16);
			put("情人节", 17);
			put("国际妇女节", 18);
			put("植树节", 19);
			put("愚人节", 20);
			put("国际劳动节", 21);
			put("五四青年节", 22);
			put("国际儿童节", 23);
			put("建党节", 24);
			put("建军节", 25);
			put("教师节", 26);
			put("国庆节", 27);
			put("平安夜", 28);
			put("圣诞节", 29);
			put("妇女节", 30);
			put("劳动节", 31);
			put("青年节", 32);
			put("儿童节", 33);
			put("学雷锋纪念日", 34);
			put("消费者权益日", 35);
			put("世界水日", 36);
			put("世界气象日", 37);
			put("世界卫生日", 38);
			put("世界地球日", 39);
			put("世界读书日", 40);
			put("国际护士节", 41);
			put("世界无烟日", 42);
			put("世界环境日", 43);
			put("国际禁毒日", 44);
			put("辛亥革命纪念日", 45);
			put("世界粮食日", 46);
			put("万圣节前夜", 47);
			put("万圣节", 48);
			put("消防宣传日", 49);
			put("世界艾滋病日", 50);
			put("国家宪法日", 51);
			put("国家公祭日", 52);
			put("澳门回归纪念日", 53);
			put("学雷锋日", 54);
			put("消费者日", 55);
			put("水日", 56);
			put("气象日", 57);
			put("卫生日", 58);
			put("地球日", 59);
			put("读书日", 60);
			put("护士节", 61);
			put("无烟日", 62);
			put("环境日", 63);
			put("禁毒日", 64);
			put("辛亥革命", 65);
			put("粮食日", 66);
			put("万圣夜", 67);
			put("消防日", 68);
			put("艾滋病日", 69);
			put("宪法日", 70);
			put("公祭日", 71);
			put("澳门回归", 72);
			put("龙抬头", 73);
			put("上巳节", 74);
			put("寒衣节", 75);
			put("下元节", 76);
			put("弥勒菩萨圣诞", 77);
			put("释迦牟尼佛出家", 78);
			put("释迦牟尼佛涅槃", 79);
			put("观世音菩萨圣诞", 80);
			put("普贤菩萨圣诞", 81);
			put("文殊菩萨圣诞", 82);
			put("释迦牟尼佛圣诞", 83);
			put("伽蓝菩萨圣诞", 84);
			put("韦驮菩萨圣诞", 85);
			put("观世音菩萨成道", 86);
			put("大势至菩萨圣诞", 87);
			put("盂兰盆节", 88);
			put("地藏菩萨圣诞", 89);
			put("燃灯佛圣诞", 90);
			put("观世音菩萨出家", 91);
			put("药师佛圣诞", 92);
			put("达摩祖师圣诞", 93);
			put("阿弥陀佛圣诞", 94);
			put("释迦如来成道", 95);
			put("华严菩萨圣诞", 96);
			put("佛诞节", 97);
			put("涅槃日", 98);
			put("盂兰盆", 99);
			put("成道日", 100);
			put("弥勒诞", 101);
			put("佛出家", 102);
			put("观音诞", 103);
			put("普贤诞", 104);
			put("文殊诞", 105);
			put("伽蓝诞", 106);
			put("韦驮诞", 107);
			put("观音成道", 108);
			put("势至诞", 109);
			put("地藏诞", 110);
			put("燃灯诞", 111);
			put("观音出家", 112);
			put("药师诞", 113);
			put("达摩诞", 114);
			put("弥陀诞", 115);
			put("华严诞", 116);
			put("天腊之辰", 117);
			put("玉皇大帝圣诞", 118);
			put("上元天官圣诞", 119);
			put("太上老君圣诞", 120);
			put("玄天上帝圣诞", 121);
			put("地腊之辰", 122);
			put("道德腊之辰", 123);
			put("中元地官圣诞", 124);
			put("民岁腊之辰", 125);
			put("下元水官圣诞", 126);
			put("王侯腊之辰", 127);
			put("重阳祖师圣诞", 128);
			put("天腊", 129);
			put("玉皇诞", 130);
			put("天官诞", 131);
			put("老君诞", 132);
			put("真武诞", 133);
			put("地腊", 134);
			put("道德腊", 135);
			put("地官诞", 136);
			put("民岁腊", 137);
			put("水官诞", 138);
			put("王侯腊", 139);
			put("重阳祖师诞", 140);
			put("白色情人节", 141);
			put("网络情人节", 142);
			put("程序员节", 143);
			put("光棍节", 144);
			put("双十二购物节", 145);
			put("白色情人", 146);
			put("520", 147);
			put("双十二", 148);
		}
	};
}
