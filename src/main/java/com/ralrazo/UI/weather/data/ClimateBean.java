/*
 * Plain holder pairing a numeric id with a full and a short name.
 */
package com.ralrazo.UI.weather.data;

public class ClimateBean {
    public int id;
    public String name;
    public String shortName;
}
