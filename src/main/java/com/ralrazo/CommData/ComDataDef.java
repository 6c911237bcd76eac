/*
 * Gathers fixed ids and key names used across the program into one final holder with nested
 * constant groups: notification ids, request codes, information-source codes and configuration key
 * strings. Most fields are compile-time constants, so code compiled against them keeps copies of
 * the values and sees a change only after it is recompiled. CalendarData is the exception: its
 * accessors read and write a static field that lives in
 * com.nd.calendar.common.ComDataDef.CalendarData, so that one value is state shared by both
 * classes.
 */
package com.ralrazo.CommData;

public final class ComDataDef {
	
	public final static int NOTIFY_TEXT_DEFAULT_COLOR = 9999;

	/**
	 * The text differs from this class's own Java package, com.ralrazo.CommData, so code that
	 * needs it must use this constant rather than the class's package.
	 */
	public final static String PACKAGE_NAME = "com.ralrazo.new_weather";
	/**
	 * The seven ids are distinct (3001, 3002, and 3007 to 3011); a new id must avoid all of them,
	 * or it would share an id with an existing kind.
	 */
	public final static class NOTIFY_ID{
		public final static int NOTIFY = 3001;
		public final static int CALENDAR = 3002;
		public final static int ACTIVITY = 3011;
		public final static int ADVICE = 3010;
		public final static int WEATHER = 3009;
		public final static int JIEQI = 3008;
		public final static int WARNING = 3007;

	}
	/**
	 * Two information-source codes with the distinct values 0 and 1.
	 */
	public final static int DALNENO_INFORMATION = 0;
	public final static int SOHU_INFORMATION = 1;

	/**
	 * Five consecutive codes from 5678 to 5682; a new code must not reuse any of them, and 5683 is
	 * the next free value in the run.
	 */
	public final static class REQUEST_CODE
	{
		public final static int JIEQI_ALARM = 5678;
		public final static int JIEQI_ALARM_OT_HULIVIEW = 5679;
		public final static int WEATHER_ALARM = 5680;
		public final static int WEATHER_ALARM_TO_WEATHERVIEW = 5681;
		public final static int RESTART_TIME_SERVICES = 5682;
	}

	/**
	 * Holds no app id of its own: each accessor goes to the static dataVersion field in
	 * com.nd.calendar.common.ComDataDef.CalendarData, so a write through either class is seen by
	 * both.
	 */
	public final static class CalendarData
	{
		public final static int APP_ID_AD_BACKROUND = 8052;
		private static boolean SHOW_BANNER_AD = true;

		/**
		 * Returns the same shared dataVersion value as GET_APPID; it does not read
		 * APP_ID_AD_BACKROUND.
		 */
		public static int GET_AD_APPID()
		{
			return com.nd.calendar.common.ComDataDef.CalendarData.dataVersion;
		}
		public final static int GET_APPID(){
			return com.nd.calendar.common.ComDataDef.CalendarData.dataVersion;
		}
		/**
		 * Writes the shared field directly with no range check; later GET_APPID and GET_AD_APPID
		 * calls both return the new value.
		 */
		public static void SET_APPID(int dataVersion){
			com.nd.calendar.common.ComDataDef.CalendarData.dataVersion = dataVersion;
		}
	}
	/**
	 * Each key is matched by its string text, not by the constant's name, so two constants with
	 * the same text would address one entry, and changing a text stops it from reaching data
	 * stored under the old text.
	 */
	public final static class ConfigSet {
		
		public static final String TIP_ALMANAC_ENABLE = "TIP_ALMANAC_ENABLE";			//开关
		public static final String TIP_ALMANAC_TIME = "TIP_ALMANAC_TIME";			//上次时间
		public static final String TIP_PERSONAL_ENABLE = "TIP_PERSONAL_ENABLE";			//开关
		public static final String TIP_PERSONAL_TIME = "TIP_PERSONAL_TIME";			//上次时间
		
		public static final String MONITOR_ID = "MONITOR_ID";					//ID
		public final static String CONFIG_LOGIN = "config_login";               //是否登陆
		public final static String CONFIG_LOGIN_LAST = "config_login_last";    //上次是用登陆版本启动
		
		/**
		 * 首次打开
		 */
		public final static String CONFIG_INSTALL_DATE = "install_date";
		public final static String CONFIG_KEY_INFORMATION_TYPE = "information_type";
		public final static String CONFIG_KEY_DOWNLOAD = "web_download";
		/**
		 * A separate key from CONFIG_KEY_INFORMATION_TYPE above; the two texts differ, so they
		 * address different entries.
		 */
		public final static String CONFIG_KEY_CURRENT_INIFORMATION_TYPE = "current_information_type";
		public final static String CONFIG_KEY_FAMILY_NOTIFY = "family_notify";
		public final static String CONFIG_KEY_JIEQI_NOTIFY = "jieqi_notify";
		public final static String CONFIG_KEY_WEATHER_NOTIFY = "weather_notify";
        public final static String CONFIG_KEY_SET_CACHE_MODE = "web_SetCahcheMode";
        public final static String CONFIG_KEY_NOTIFY_WEATHER_COLOR = "notify_weather_color";
        public final static String CONFIG_KEY_NOTIFY_SWICH_POST = "notify_swich_post";
        /**
         * The text spells "notity", unlike the constant's name; lookups use the text exactly, so
         * correcting it would address a different entry.
         */
        public final static String CONFIG_KEY_SHOW_NOTIFY_WEATHER = "show_notity_weather";
        public final static String CONFIG_KEY_WARNING_NOTIFY = "warning_notify";
        public final static String CONFIG_KEY_LOADING_TIMEOUT = "loadingtimeout";
        public final static String CONFIG_KEY_IS_LOADED_SOHU_SDK = "loaded_sohu_sdk";
        public final static String CONFIG_KEY_LAST_COMMIT_SOHU_FILE_TIME = "last_commit_time";
        public final static String CONFIG_KEY_SOHU_SDK_CRASH_COUNT = "sohu_crash_count";
        public final static String CONFIG_KEY_SOHU_SDK_IS_CRASH = "sohu_sdk_is_crash";
        public final static String CONFIG_KEY_RUN_COUNT = "run_count";
        public final static String CONFIG_KEY_CARD_REPORT = "card_report";
        
        //弹层广告配置
        public final static String CONFIG_KEY_POP_AD_COUNT = "config_key_pop_ad_count";
        public final static String CONFIG_KEY_POP_AD_SHOW_INFO = "config_key_pop_ad_show_info";
        
        public final static String CONFIG_KEY_VIDEO_AUTO_PLAY = "config_key_video_auto_play";
        
        
        public final static String CONFIG_KEY_PUSH_ID = "push_id";
        public final static String CONFIG_KEY_PUSH_USERID = "push_userid";
        public final static String CONFIG_KEY_FIRST_TO_WEATHER = "first_to_weather";
        public final static String CONFIG_KEY_FIRST_TO_PUSH = "first_to_push";
        public final static String CONFIG_KEY_FIRST_TO_FIND = "first_to_find";
        public final static String CONFIG_KEY_WIDGET_NEW = "widget_skin_new";
        public final static String CONFIG_KEY_WIDGET_CHECK = "widget_skin_check";
        public final static String CONFIG_KEY_WIDGET_ADD_TIPS = "add_widget_tips";
        public final static String CONFIG_KEY_HL_INFO_SWITCH = "hl_info_switch";
        public final static String CONFIG_KEY_PUSH_TYPE = "config_key_push_type";
        public final static String CONFIG_KEY_PUSH_TIME_ID = "push_time_id";
        public final static String CONFIG_KEY_E_COMM_CHECK = "e_comm_check_date";
        public final static String CONFIG_KEY_INMOBI_CONFIG = "inmobi_config";
        public final static String CONFIG_KEY_INMOBI_ENABLE = "inmobi_enable";
        public final static String CONFIG_KEY_GAMESOFT_STOP = "gamesoft_stop";
        public final static String CONFIG_KEY_FORTUNE_ENABLE = "fortune_enable";
        public final static String CONFIG_KEY_IS_SHOW_FIND_RED_DOT = "is_show_find_red_dot";
        /**
         * The text ends in "count" while the name ends in TIME; the text is what addresses the
         * entry, so it must stay as written.
         */
        public final static String CONFIG_KEY_HAS_SHOWN_RED_DOT_TIME = "has_shown_red_dot_count";
        public final static String CONFIG_KEY_SOHU_SDK_CURRENT_CRASH_TIME = "sohu_current_crash_time";
        public final static String CONFIG_KEY_WIDGET_UNUSED_SOLUTION = "widget_unused_solution";
        public final static String CONFIG_KEY_INSTALL_SDCARD_HINT = "install_sdcard_hint";
        public final static String CONFIG_KEY_HIDE_CIRCLE = "config_key_hide_circle";
        public final static String CONFIG_KEY_HIDE_CIRCLE_VIDEO = "config_key_hide_circle_video";
        public final static String CONFIG_KEY_HIDE_CIRCLE_XIMALAYA = "config_key_hide_circle_ximalay";
        /**
         * The name ends in FORUM but the text ends in "scene"; keep the text as it is to reach the
         * same entry.
         */
        public final static String CONFIG_KEY_HIDE_CIRCLE_FORUM = "config_key_hide_circle_scene";
        public final static String CONFIG_KEY_LAST_SHOWED_YUN = "config_key_last_showed_yun";
        public final static String CONFIG_KEY_SOLAR_TERM_URL = "config_key_solar_term_url";
        public final static String CONFIG_KEY_OFF_PICTURE_REASON_TITLE = "config_key_off_picture_reason_title";
        public final static String CONFIG_KEY_OFF_PICTURE_REASON_CONTENT = "config_key_off_picture_reason_content";
        public final static String CONFIG_KEY_POP_SDK_AD_PID = "config_key_pop_sdk_ad_pid";
        public final static String CONFIG_KEY_POP_SDK_AD_ON_RESUME_PID = "config_key_pop_sdk_ad_on_resume_pid";
        
        public final static String CONFIG_ALMANAC_FIRST_ANIMATION = "almanac_first_animation";
        public final static String CONFIG_KEY_WIDGET_OPEN_ASSIST = "widget_open_assist";
        
        public final static String CONFIG_NAME_KEY_IS_FIRST_WELCOMR = "is_first_welcome";
        
        /**
         * This text is camel case, unlike most keys here; it must be used exactly as written.
         */
        public final static String CONFIG_NAME_KEY_PUSH_CHECK_DATE = "pushCheckDate";
        
        public final static String CONFIG_NAME_KEY_UPDATE_IS_DELAY_DATE = "is_delay_date";
        
        public final static String CONFIG_KEY_RECEIVER_DISABLED_HINT = "receiver_disabled_hint";
        
        public final static String CONFIG_KEY_RECEIVER_DISABLED_HINT_TIME = "receiver_disabled_hint_time";
        
        public final static String CONFIG_NAME_KEY_PUSH_TIME = "push_time";
	}
	
}
