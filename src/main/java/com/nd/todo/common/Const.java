/*
 * Groups shared constants in nested classes. These are SimpleDateFormat patterns for date-time
 * text, and integer status codes that mark a row as usable (2) or not usable (-2). The SYNC_STATE
 * and TASK_FILTER groups declare no members.
 */
package com.nd.todo.common;

/**
 * 常量定义类
 *
 */
public class Const {	
	public static final class DATETIME_FORMAT 
	{
	    public static String DATETIME_T_SECONDS = "yyyy-MM-dd'T'HH:mm:sss";
	    public static String DATETIME_SECONDS = "yyyy-MM-dd HH:mm:ss";
	    public static String DATETIME_MINUTES = "yyyy-MM-dd HH:mm";
	    public static String DATE_ONLY = "yyyy-MM-dd";
	}
	
	/**
	 * 状态值
	 */
	public static final class STATUS {
		/**
		 * 可用的数据
		 */
		public static int ACTIVE = 2;
		
		/**
		 * 不可用的数据
		 */
		public static int INACTIVE = -2;
	}
	
	/**
	 * 日程同步状态。
	 */
	public static final class SYNC_STATE {
	}
	
	/**
	 * 任务查询条件
	 */
	public static final class TASK_FILTER {
	}
}
