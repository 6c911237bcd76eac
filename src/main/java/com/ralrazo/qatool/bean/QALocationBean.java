/*
 * Holds a test location whose coordinates arrive as text and are trimmed and parsed to doubles
 * when the object is built.
 */
package com.ralrazo.qatool.bean;

/**
 * 测试用定位，以 json 写入 location.txt，字段名与 CityLocationManager 读取时相同
 */
public class QALocationBean {
    public String city;
    public double longitude;
    public double latitude;

    public QALocationBean(String city, String longitude, String latitude) {
        this.city = city;
        // Non-numeric text throws NumberFormatException, and null text throws
        // NullPointerException.
        this.longitude = Double.parseDouble(longitude.trim());
        this.latitude = Double.parseDouble(latitude.trim());
    }

    public String getCity() {
        return city;
    }
}
