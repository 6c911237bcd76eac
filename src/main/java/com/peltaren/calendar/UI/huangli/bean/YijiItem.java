/*
 * Pairs a display name with an int code. Both are plain fields with no validation.
 */
package com.peltaren.calendar.UI.huangli.bean;

/**
 * 宜忌事项：名称和对应的编号
 */
public class YijiItem {
    private String name;
    /**
     * Stays 0 until setValue is called.
     */
    private int value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
