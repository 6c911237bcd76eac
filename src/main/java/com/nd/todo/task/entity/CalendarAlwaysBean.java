/*
 * Adds a reference to a CalendarBusiness entity, such as a Task or Schedule, to the shared bean
 * fields.
 */
package com.nd.todo.task.entity;

public class CalendarAlwaysBean extends AlwaysBean {
    
    /** 任务实体 */
    public CalendarBusiness calendarBusiness;

}
