package com.nd.todo.task.entity;

import java.io.Serializable;

/**
 * Common view over Task and Schedule, and Serializable through them. The implementations differ:
 * Schedule returns its bare id as note id while Task prefixes "Task-".
 */
public interface CalendarBusiness extends Serializable {
    /**
     * @return 公历重复类型
     */
    public int getGregorianRepeatType();

    /**
     * @param gregorianRepeatType
     *            公历重复类型
     */
    public void setGregorianRepeatType(int gregorianRepeatType);

    /**
     * @param gregorianRepeatDate
     *            公历重复明细
     */
    public void setGregorianRepeatDate(String gregorianRepeatDate);

    /**
     * @return 农历重复类型;
     */
    public int getAlmanacRepeatType();

    /**
     * @param almanacRepeatType
     *            农历重复类型
     */
    public void setAlmanacRepeatType(int almanacRepeatType);

    /**
     * @param almanacRepeatDate
     *            农历重复明细
     */
    public void setAlmanacRepeatDate(String almanacRepeatDate);

    /**
     * @return 日历显示类型
     */
    public int getCalendarRepeatType();

    /**
     * @param calendarRepeatType
     *            日历显示类型
     */
    public void setCalendarRepeatType(int calendarRepeatType);

    /**
     * 获取结束时间
     */
    public String getEndTime();

    /**
     * 置任务结束时间
     * 
     * @param endTime
     *            结束时间
     */
    public void setEndTime(String endTime);

    /**
     * 任务名称
     * 
     * @return 任务名称
     */
    public String getName();

    /**
     * 设任务名称
     * 
     * @param name
     */
    public void setName(String name);

    public void setShowAlways(int showAlways);

    public int getShowAlways();

    public int getStatus();
    
    /**
     * Task stores this in create_time; Schedule ignores it.
     */
    public void setTaskCreateTime(String createTime);

    public String getNoteId();

}
