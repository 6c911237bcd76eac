/*
 * Plain holder of string extension fields with no behaviour; every field is public and starts
 * null.
 */
package com.dalneno.ad;

public class DalnenoExtField {
    public String adRowNum;
    public String homePageIconSize;
    public String adSwitch;
    public String guide;
    public String isAddCommon;
    public String isAdType;
    public String cornerType;
    public String cAct;
    public String browser;
}
