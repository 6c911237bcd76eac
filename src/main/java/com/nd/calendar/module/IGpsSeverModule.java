package com.nd.calendar.module;

/**
 * GpsSeverModule keeps this as a stored flag, defaulting to true.
 */
public interface IGpsSeverModule {

	/**
	 * 是否支持GPS
	 * @return 返回是否支持Gps
	 */
	public boolean isGpsEnabled();
	
	/**
	 * 保存是否支持GPS
	 * @param gps
	 */
	public void setGpsEnabled(boolean gps);
}
