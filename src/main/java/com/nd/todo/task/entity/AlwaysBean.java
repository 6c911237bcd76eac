/*
 * Public-field holder of title, description, priority and sort order, extended by the other bean
 * classes here.
 */
package com.nd.todo.task.entity;

public class AlwaysBean {

    /** 标题 */
    public String           title;
    /** 行程描述 */
    public String           description;
    public int              priority;
    /** 排序 */
    public int              sortOrder;
    
}
