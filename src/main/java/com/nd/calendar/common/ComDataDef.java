/*
 * Groups constants for the almanac and for app settings into nested static holder classes, most of
 * them empty. CoustomData holds the populated tables, and their meaning rests on position, so
 * entry order and array lengths must stay as they are. ConfigsetData names a preference key that
 * ErrorReport reads. CalendarData carries a data version number that can be changed.
 */
package com.nd.calendar.common;

import com.dalneno.calendar.almanac.R;

import java.util.HashMap;
import java.util.Map;

public final class ComDataDef {
	/**库相关的数据定义*/
	public static final class LibsDefinition {
	}
	
	/**程序启动配置参数*/
	public static final class LaunchParam {
	}
	
	public static final class App {
	}
	
	/**访问&分享时相关的数据定义*/
	public static final class VISITOR {
		
	}
	
	/**其它软件推荐数据*/
	public static final class MoreSoftInfo {
	}
	
	public static final class HttpURLData
	{
	}
	
	public static final class ConfigsetData
	{
        /**
         * ErrorReport.sendError reads this key with a default of true, so reports go out unless
         * the key is stored as false.
         */
        public static final String CONFIG_ENABLE_ERROR_REPORT = "config_enable_error_report";

	}

	/**外部系统Intent请求码定义*/
	public static final class IntentReqCode
	{
	}
	
	/**程序以及程序所有模块的当前状态定义*/
	public static final class ProgramState
	{
		
	}
	
    /**预设置数据*/
	public static final class CoustomData
	{
	    
    	 /**
    	  * Six rows of twelve names. Each row is the row above rotated right by two places: row 1
    	  * starts with the last two names of row 0. Rotating row 5 the same way gives row 0 again,
    	  * so the sequence repeats every six rows.
    	  */
    	 public static final String[][] twelveGodsTable = {
    	 		 {"金匮","天德","白虎","玉堂","天牢","玄武","司命","勾陈","青龙","明堂","天刑","朱雀"},
    	 		 {"天刑","朱雀","金匮","天德","白虎","玉堂","天牢","玄武","司命","勾陈","青龙","明堂"},
    	 		 {"青龙","明堂","天刑","朱雀","金匮","天德","白虎","玉堂","天牢","玄武","司命","勾陈"},
    	    	 {"司命","勾陈","青龙","明堂","天刑","朱雀","金匮","天德","白虎","玉堂","天牢","玄武"},
    	    	 {"天牢","玄武","司命","勾陈","青龙","明堂","天刑","朱雀","金匮","天德","白虎","玉堂"},
    			 {"白虎","玉堂","天牢","玄武","司命","勾陈","青龙","明堂","天刑","朱雀","金匮","天德"}   	 		 
    	 }
    	 ;
    	/**
    	 * Twelve entries in the same order as zodiacAnimals, so entry i names animal i. Entries i
    	 * and i+6 carry the same bracketed pair; for example, index 0 and index 6 both end in
    	 * (子午相冲).
    	 */
    	public static final String [] clashDescriptions={
        	    "冲鼠(子午相冲)",
        	    "冲牛(丑未相冲)",
        	    "冲虎(寅申相冲)",
        	    "冲兔(卯酉相冲)",
        	    "冲龙(辰戌相冲)",
        	    "冲蛇(巳亥相冲)",
        	    "冲马(子午相冲)",
        	    "冲羊(丑未相冲)",
        	    "冲猴(寅申相冲)",
        	    "冲鸡(卯酉相冲)",
        	    "冲狗(辰戌相冲)",
        	    "冲猪(巳亥相冲)"
        };
    	
    	/**
    	 * Twelve animals from 鼠 to 猪 in a fixed order. The trailing comma adds no element.
    	 */
    	public static final String [] zodiacAnimals = new String[]{
            "鼠","牛","虎","兔","龙","蛇","马","羊","猴","鸡","狗","猪",
    	  };
    	
    	    //敬告：这里的次序千万不能乱，乱了就不运行了，
    	    //请不要随意添加、删除、变更这些静态数据内容
    	public static final String [] auspiciousItems = new String[] { 
    	        "宜",
    	        "忌",
    	        "冲",
    	        "生肖",
    	        "节气",
    	        "周数",
    	        "节日",
    	        "胎神占方",
    	        "彭祖百忌",
    	        "吉神宜趋",
    	        "凶神宜忌",
    	        "诸神方位",
    	        "时辰吉凶",
    	        "二十八宿",
    	        "建除十二神",
    	        "五行",
    	        "值神"
    	    };
		/**
		 * Index i holds the drawable for digit i, from 0 to 9, so a digit value can index the
		 * array directly. The values are boxed as Integer.
		 */
		public static final Integer[] digitDrawables = new Integer[]{
			R.drawable.n0,
			R.drawable.n1,
			R.drawable.n2,
			R.drawable.n3,
			R.drawable.n4,
			R.drawable.n5,
			R.drawable.n6,
			R.drawable.n7,
			R.drawable.n8,
			R.drawable.n9
		};
		
		/**
		 * The static block below fills this map once, when the class loads. A key outside its
		 * sixty two-character entries gets null from the HashMap.
		 */
		public static final Map<String,String> nayinByGanzhi = new HashMap<String,String>();//干支纳音
		
		static{
			// Sixty entries, one for each stem-branch pair. Each two consecutive pairs share one
			// value, giving thirty distinct values; for example, 甲子 and 乙丑 both map to 海中金.
			nayinByGanzhi.put("甲子", "海中金");
			nayinByGanzhi.put("乙丑", "海中金");
			nayinByGanzhi.put("丙寅", "炉中火");
			nayinByGanzhi.put("丁卯", "炉中火");
			nayinByGanzhi.put("戊辰", "大林木");
			nayinByGanzhi.put("己巳", "大林木");
			nayinByGanzhi.put("庚午", "路旁土");
			nayinByGanzhi.put("辛未", "路旁土");
			nayinByGanzhi.put("壬申", "剑锋金");
			nayinByGanzhi.put("癸酉", "剑锋金");
			nayinByGanzhi.put("甲戌", "山头火");
			nayinByGanzhi.put("乙亥", "山头火");
			nayinByGanzhi.put("丙子", "涧下水");
			nayinByGanzhi.put("丁丑", "涧下水");
			nayinByGanzhi.put("戊寅", "城头土");
			nayinByGanzhi.put("己卯", "城头土");
			nayinByGanzhi.put("庚辰", "白蜡金");
			nayinByGanzhi.put("辛巳", "白蜡金");
			nayinByGanzhi.put("壬午", "杨柳木");
			nayinByGanzhi.put("癸未", "杨柳木");			
			nayinByGanzhi.put("甲申", "井泉水");
			nayinByGanzhi.put("乙酉", "井泉水");
			nayinByGanzhi.put("丙戌", "屋上土");
			nayinByGanzhi.put("丁亥", "屋上土");
			nayinByGanzhi.put("戊子", "霹雳火");
			nayinByGanzhi.put("己丑", "霹雳火");
			nayinByGanzhi.put("庚寅", "松柏木");
			nayinByGanzhi.put("辛卯", "松柏木");
			nayinByGanzhi.put("壬辰", "长流水");
			nayinByGanzhi.put("癸巳", "长流水");						
			nayinByGanzhi.put("甲午", "砂石金");
			nayinByGanzhi.put("乙未", "砂石金");
			nayinByGanzhi.put("丙申", "山下火");
			nayinByGanzhi.put("丁酉", "山下火");
			nayinByGanzhi.put("戊戌", "平地木");
			nayinByGanzhi.put("己亥", "平地木");
			nayinByGanzhi.put("庚子", "壁上土");
			nayinByGanzhi.put("辛丑", "壁上土");
			nayinByGanzhi.put("壬寅", "金箔金");
			nayinByGanzhi.put("癸卯", "金箔金");
			nayinByGanzhi.put("甲辰", "覆灯火");
			nayinByGanzhi.put("乙巳", "覆灯火");
			nayinByGanzhi.put("丙午", "天河水");
			nayinByGanzhi.put("丁未", "天河水");
			nayinByGanzhi.put("戊申", "大驿土");
			nayinByGanzhi.put("己酉", "大驿土");
			nayinByGanzhi.put("庚戌", "钗钏金");
			nayinByGanzhi.put("辛亥", "钗钏金");
			nayinByGanzhi.put("壬子", "桑拓木");
			nayinByGanzhi.put("癸丑", "桑拓木");			
			nayinByGanzhi.put("甲寅", "大溪水");
			nayinByGanzhi.put("乙卯", "大溪水");
			nayinByGanzhi.put("丙辰", "沙中土");
			nayinByGanzhi.put("丁巳", "沙中土");
			nayinByGanzhi.put("戊午", "天上火");
			nayinByGanzhi.put("己未", "天上火");
			nayinByGanzhi.put("庚申", "石榴木");
			nayinByGanzhi.put("辛酉", "石榴木");
			nayinByGanzhi.put("壬戌", "大海水");
			nayinByGanzhi.put("癸亥", "大海水");			
		}
		
		/**
		 * Seventeen values, the same count as auspiciousItems. Index 5 holds -1, the only negative
		 * value; 0 appears twice and 1 not at all.
		 */
		public static final int[] wuXingIndexes = new int[] 
    	                         { 0, 0, 4, 6, 7,-1, 9,8, 5, 3, 2,10,13,11,12,14,15};
	}
	
	/**日历*/
	public static final class CalendarData {
		/**数据版本号*/
		public static int dataVersion = 8042; 
	}

	public static final class DbInfo {

	}
	
}
