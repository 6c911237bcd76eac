/*
 * Public-field record with no logic; the day offset is kept as text.
 */
package com.ralrazo.CommData.Phenology;

/**
 * 物候：所属节气、节气后的天数、物候名称及说明
 */
public class Phenology {
	public String jieQi;
	public String dayOffset;
	public String name;
	public String description;
}
