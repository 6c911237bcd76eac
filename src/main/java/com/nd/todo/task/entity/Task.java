/*
 * Task entity that implements CalendarBusiness over its public snake_case fields. The constructor
 * calls init() after the _BaseClass constructor has run, so the strings start empty, status is 1
 * and the three repeat types are 0. A task's identity is its note id, "Task-" + id. equals
 * compares those strings, so two Task objects with the same id are equal whatever their other
 * fields hold. Unlike Schedule, the create-time accessors read and write create_time.
 */
package com.nd.todo.task.entity;

import android.annotation.SuppressLint;
import android.text.TextUtils;

public class Task extends _BaseClass implements CalendarBusiness {

    /**
     * 序列化版本ID
     */
    private static final long serialVersionUID = -3014624397699497800L;

    public Task() {
        init();
    }

    /** 【任务名称】 */
    public String            name;
    /** 【结束时间】 */
    public String            endtime;
    /** 【创建日期】 */
    public String            create_time;
    /** 【创建人ID】：任务所属创建人 */
    public String            uid;
    /**
     * 【任务状态】：默认1（正常）
     */
    public int               status;
    /** 【执行者名称】 */
    public String            executor_name;
    /** 【任务ID】 */
    public String            id;
    /** 【任务SID】 */
    public String            sid;

    /** 【农历重复类型】 */
    public int               almanac_repeat_type;
    /** 【公历重复明细】 */
    public String            gregorian_repeat_date;
    /** 【公历重复类型】 */
    public int               gregorian_repeat_type;
    /** 【农历重复明细】 */
    public String            almanac_repeat_date;
    /** 【日历显示类型】 */
    public int               calendar_repeat_type;

    /** 【任务是否在每日提醒中显示】 */
    public int               show_always;

    
    /**
     * Leaves both repeat-date strings null and show_always at 0. Calling it again on a loaded
     * object resets every other own field, but not the inherited MODIFY_TIME, STATE_ID,
     * CREATE_TIME or JSON.
     */
    public void init() {
        id = "";
        sid = "";
        name = "";
        endtime = "";
        create_time = "";
        uid = "";
        status = 1;//默认为正常
        executor_name = "";
        almanac_repeat_type = 0;
        gregorian_repeat_type = 0;
        calendar_repeat_type = 0;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Only Task instances can match, so a Schedule with the same id is never equal. Ids "5"
        // and "5" both give "Task-5" through getNoteId and compare equal.
        if (o instanceof Task) {
            Task task = (Task) o;

            return TextUtils.equals(getNoteId(), task.getNoteId());
        }

        return false;
    }
    
    
    public String getAlmanacRepeatDate() {
        return almanac_repeat_date;
    }

    public int getAlmanacRepeatType() {
        return almanac_repeat_type;
    }
    
    public int getCalendarRepeatType() {
        return calendar_repeat_type;
    }

    public String getEndTime() {
        return endtime;
    }

    public String getGregorianRepeatDate() {
        return gregorian_repeat_date;
    }

    public int getGregorianRepeatType() {
        return gregorian_repeat_type;
    }

    /**
     * @return the 【任务名称】
     */
    public String getName() {
        return name;
    }

    /**
     * With id "12" this returns "Task-12"; a null id gives "Task-null", so the result is never
     * null.
     */
    public String getNoteId() {
        return "Task-" + id;
    }

    public int getShowAlways() {
        return show_always;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public String getTaskCreateTime() {
        return create_time;
    }

    public void setAlmanacRepeatDate(String almanacRepeatDate) {
        almanac_repeat_date = almanacRepeatDate;
    }

    public void setAlmanacRepeatType(int almanacRepeatType) {
        almanac_repeat_type = almanacRepeatType;
    }
    
    public void setCalendarRepeatType(int calendarRepeatType) {
        calendar_repeat_type = calendarRepeatType;
    }

    public void setEndTime(String endTime) {
        endtime = endTime;
    }

    public void setGregorianRepeatDate(String gregorianRepeatDate) {
        gregorian_repeat_date = gregorianRepeatDate;
    }

    public void setGregorianRepeatType(int gregorianRepeatType) {
        gregorian_repeat_type = gregorianRepeatType;
    }

    /**
     * @param Name
     *            the 【任务名称】 to set
     */
    public void setName(String Name) {
        this.name = Name;
    }

    public void setShowAlways(int showAlways) {
        show_always = showAlways;
    }

    public void setTaskCreateTime(String createTime) {
        create_time = createTime;
    }

}
