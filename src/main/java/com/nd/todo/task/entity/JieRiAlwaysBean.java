/*
 * Adds a festival name, an integer holiday type and a Date to the shared bean fields.
 */
package com.nd.todo.task.entity;

import java.util.Date;

public class JieRiAlwaysBean extends AlwaysBean {
	
    /** 节假日名称 */
    public String festivalName;
    /** 节假日类型 */
    public int holidayType;
    /** 节假日日期 */
    public Date date;
}
