/*
 * Adds a single name string to the shared title, description, priority and order fields.
 */
package com.nd.todo.task.entity;

public class JieQiAlwaysBean extends AlwaysBean {

    /** 二十四节气名称 */
    public String jieQiName;
}
