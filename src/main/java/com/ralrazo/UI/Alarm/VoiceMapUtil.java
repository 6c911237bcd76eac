/*
 * Maps spoken-text fragments to audio file names ending in ".mp3" for a voice broadcast. A lazily
 * created shared instance builds a fixed table of phrase keys to file base names once, in its
 * constructor. getVoiceFiles then resolves each fragment against that table and returns a new map
 * from trimmed fragment to file name. The returned map is also kept in a public field, so the next
 * call on the same instance replaces it.
 */
package com.ralrazo.UI.Alarm;

import java.util.HashMap;
import java.util.Map;

public class VoiceMapUtil {
	/**
	 * Shared instance, created by the first getInstance call and null until then.
	 */
	public static VoiceMapUtil instance=null;
	/**
	 * Phrase-to-base-name table. Many keys and values carry padding spaces, and lookups trim both
	 * before comparing keys or building file names.
	 */
	public HashMap<String,String> voiceNames;
	/**
	 * Result of the most recent getVoiceFiles call.
	 */
	public HashMap<String,String> voiceFiles;
	
	public VoiceMapUtil(){
		initVoiceNames();
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; every later call
	 * returns that same object.
	 */
	public synchronized static VoiceMapUtil getInstance() {
		if(instance==null) {
			instance=new VoiceMapUtil();
		}
		return instance;
	}
	
	public Map<String, String> getVoiceFiles(String[] fragments){
		// A new map is made on each call, so the result holds only this call's fragments; an empty
		// array yields an empty map.
		voiceFiles=new HashMap<String, String>();
		for(int i=0;i<fragments.length;i++){
			String fragment=fragments[i];
			// Null entries are skipped and produce no mapping.
			if(fragment != null){
				// Any fragment containing "num" bypasses the table and names its own file, e.g.
				// "num5" maps to "num5.mp3".
				if (fragment.contains("num")){
					voiceFiles.put(fragment.trim(), fragment.trim()+".mp3");
				}else{
					Boolean isSuc=false;
					// Linear scan comparing the trimmed fragment with each trimmed key; the first
					// match stops the scan. For example, a fragment equal to the trimmed key for
					// 北风 gets "wind_1.mp3", because the padded value is trimmed before ".mp3" is
					// added.
					for ( Map.Entry<String, String> entry : voiceNames.entrySet() ) { 
						if (fragment.trim().equals(entry.getKey().toString().trim())){
							// The map key is the trimmed key, so repeated fragments collapse into
							// one entry.
							voiceFiles.put(entry.getKey().toString().trim(), entry.getValue().toString().trim()+".mp3");
							isSuc=true;
							break;
						}
					}
					// When no table key matched, the file name falls back to the fragment text
					// itself followed by ".mp3".
					if (!isSuc){
						voiceFiles.put(fragment.trim(), fragment+".mp3");
					}
				}
			}
		}
		return voiceFiles;
	}
	
	/**
	 * Rebuilds the table from scratch on each call. It is final, so subclasses cannot change what
	 * the constructor runs.
	 */
	public final void initVoiceNames() {
		voiceNames=new HashMap<String, String>();
		
		// Greeting keys match the strings returned by the greeting logic of the broadcast text
		// builder.
		voiceNames.put("Hi", "hi");
		voiceNames.put("早上好", "good_morning");
		voiceNames.put("中午好", "good_noon");
		voiceNames.put("下午好", "good_afternoon");
		voiceNames.put("傍晚好", "good_evening");
		voiceNames.put("晚上好", "good_night");
		voiceNames.put("欢迎句 ", "    welcome");
		
		voiceNames.put("背景音乐","           back_voice");
		
		// Connector words such as "below zero", "turning to" and "to" used between spoken values.
		voiceNames.put("零下  ","     subzero");
		voiceNames.put("转   ","zhuan");
		voiceNames.put("至   ","  zhi");
		voiceNames.put("大于  ","     greaterthan");
		voiceNames.put("小于  ","     lessthan");
		
		voiceNames.put("现在是 ","        now_is");
		voiceNames.put("摄氏度 ","        degree");
		voiceNames.put("级   ","level");
		voiceNames.put("点   ","hour");
		voiceNames.put("分   ","minute");
		voiceNames.put("温度  ","   temperature");
		voiceNames.put("最低温度","         lowest_temp");
		
		// Day-part phrases choose between the daytime-to-night clip and the night-to-next-day
		// clip.
		voiceNames.put("今天白天到夜间          ","day2night");
		voiceNames.put("今天夜间到明天白天","     night2day");
		
		// Wind directions map to numbered wind_N clips.
		voiceNames.put(" 北风       ","   wind_1");
		voiceNames.put(" 南风       ","   wind_2");
		voiceNames.put(" 东风       ","   wind_3");
		voiceNames.put(" 西风       ","   wind_4");
		voiceNames.put(" 西南风  ","      wind_5");
		voiceNames.put(" 西北风  ","      wind_6");
		voiceNames.put(" 东南风  ","      wind_7");
		voiceNames.put(" 东北风  ","      wind_8");
		voiceNames.put(" 微风       ","   wind_9");
		voiceNames.put("旋转风","    wind_10");
		
		// Weather condition names map to numbered weather_N clips. Some values, such as those for
		// weather_22 and weather_26, also carry trailing spaces, which trim removes during lookup.
		voiceNames.put(" 晴                                   ","  weather_1");
		voiceNames.put(" 多云                              ","     weather_2");
		voiceNames.put(" 阴                                   ","  weather_3");
		voiceNames.put(" 阵雨                              ","     weather_4");
		voiceNames.put(" 雷阵雨                         ","        weather_5");
		voiceNames.put(" 雷阵雨伴有冰雹     "," weather_6");
		voiceNames.put(" 雨夹雪                         ","          weather_7");
		voiceNames.put(" 小雨                              ","       weather_8");
		voiceNames.put(" 中雨                              ","       weather_9");
		voiceNames.put("  大雨                             ","         weather_10");
		voiceNames.put("  暴雨                             ","         weather_11");
		voiceNames.put("  大暴雨                        ","            weather_12");
		voiceNames.put("  特大暴雨                   ","               weather_13");
		voiceNames.put("  阵雪                             ","         weather_14");
		voiceNames.put("  小雪                             ","         weather_15");
		voiceNames.put("  中雪                             ","         weather_16");
		voiceNames.put("  大雪                             ","         weather_17");
		voiceNames.put("  暴雪                             ","         weather_18");
		voiceNames.put("  雾                                  ","      weather_19");
		voiceNames.put("  冻雨                             ","         weather_20");
		voiceNames.put("  沙尘暴                        ","            weather_21");
		voiceNames.put("  小到中雨                   ","               weather_22 ");
		voiceNames.put("  中到大雨                   ","               weather_23");
		voiceNames.put("  大到暴雨                   ","        weather_24");
		voiceNames.put("  暴雨到大暴雨         ","        weather_25");
		voiceNames.put(" 大暴雨到特大暴雨","       weather_26     ");
		voiceNames.put("  小到中雪                   ","            weather_27");
		voiceNames.put("  中到大雪                   ","            weather_28");
		voiceNames.put("  大到暴雪                   ","            weather_29");
		voiceNames.put("  浮尘                             ","           weather_30");
		voiceNames.put("  扬沙                             ","           weather_31");
		voiceNames.put("  强沙尘暴                   ","                  weather_32");
		voiceNames.put("  大雾                             ","                weather_33");
		voiceNames.put("  霾                                  ","                  weather_34");
		voiceNames.put("  冰雹                                  ","                  weather_35");
		// Error keys are resolved like any other fragment. The value here has a leading space that
		// is trimmed when the file name is built.
		voiceNames.put("error_dataExpired", " error_dataExpired");		//数据过期
		voiceNames.put("error_contentMissing", "error_contentMissing");	//内容缺失
	}
}
