/*
 * Mutable holder of one date as separate year, month and day integers.
 */
package com.nd.todo.task.entity;

public class DayTaskInfo {
    
    public int year;
    public int month;
    public int day;
    
}
