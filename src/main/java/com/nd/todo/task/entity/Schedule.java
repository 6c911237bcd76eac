/*
 * Schedule entity that exposes its snake_case public fields through the CalendarBusiness
 * accessors, so callers can read repeat settings, end time, name and display flags without knowing
 * the concrete type. Construction runs the _BaseClass constructor and then init(). After that, the
 * strings are empty and status is 1, while the repeat-date strings are null and the other repeat
 * types and show_always are 0. Because the fields are public, the inherited reflection loaders
 * fill them by column or JSON key name.
 */
package com.nd.todo.task.entity;

public class Schedule extends _BaseClass implements CalendarBusiness {
    /**
     * 序列化版本ID
     */
    private static final long serialVersionUID = -5779205963847409690L;

    /**
     * Runs after _BaseClass has set CREATE_TIME and JSON, so init only has to set this class's own
     * fields.
     */
    public Schedule() {
        init();
    }

    /** 行程名称 */
    public String           name;

    /** 【创建人ID】：任务所属创建人 */
    public String           uid;
    /** 【行程ID】 */
    public String           id;
    /** 【行程SID】 */
    public String           sid;
    /**
     * 【行程状态】：默认1
     */
    public int              status;
    /** 【结束时间】 */
    public String           end;
    /** 【执行者名称】 */
    public String           executor_name;
    /** 【创建日期】 */
    public String           create_time;
    /** 【农历重复类型】 */
    public int               almanac_repeat_type;
    /** 【农历重复明细】 */
    public String           almanac_repeat_date;
    /** 【公历重复类型】 */
    public int               gregorian_repeat_type;
    /** 【公历重复明细】 */
    public String           gregorian_repeat_date;
    /** 【日历显示类型】 */
    public int               calendar_repeat_type;
    /** 【行程是否在每日提醒中显示】 */
    public int               show_always;

    /**
     * Does not touch the repeat-date strings, gregorian_repeat_type, calendar_repeat_type or
     * show_always, so calling it again on a reused object leaves those with whatever was last
     * assigned.
     */
    public void init() {
        name = "";

        uid = "";
        id = "";
        sid = "";
        status = 1;

        end = "";
        executor_name = "";
        create_time = "";
        almanac_repeat_type = 0;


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
        return end;
    }

    public String getGregorianRepeatDate() {
        return gregorian_repeat_date;
    }

    public int getGregorianRepeatType() {
        return gregorian_repeat_type;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the bare id with no prefix, so a Schedule and a Task that share id "7" yield "7" and
     * "Task-7".
     */
    public String getNoteId() {
        return id;
    }

    public int getShowAlways() {
        return show_always;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Does not read create_time; it always returns an empty string.
     */
    public String getTaskCreateTime() {
        return "";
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
        end = endTime;
    }

    public void setGregorianRepeatDate(String gregorianRepeatDate) {
        gregorian_repeat_date = gregorianRepeatDate;
    }

    public void setGregorianRepeatType(int gregorianRepeatType) {
        gregorian_repeat_type = gregorianRepeatType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowAlways(int showAlways) {
        show_always = showAlways;
    }

    /**
     * Leaves create_time unchanged; the argument is discarded.
     */
    public void setTaskCreateTime(String createTime) {
    }
}
