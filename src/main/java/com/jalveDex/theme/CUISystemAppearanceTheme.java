/*
 * Plain mutable bean that holds one theme's appearance settings as raw strings, one string for
 * each of the thirteen slots of SystemAppearance, under the same names. Because it implements
 * ThemeItem, SystemAppearanceLoader can fetch it by id from CUIProxy.getTheme() and cast it.
 * fillAppearance then reads each getter and converts the string into a ColorElement or, for the
 * back drawable, a ResElement. Nothing here parses or checks the values, so any field may be null
 * and is passed on as it is.
 */
package com.jalveDex.theme;

public class CUISystemAppearanceTheme implements ThemeItem {
    private String activityBackgroundColor;
    /**
     * Unlike the other twelve fields, this string is not a color: the loader resolves it against a
     * Context into a drawable resource element.
     */
    private String backDrawableId;
    private String dividingLineColor;
    private String mainColor;
    private String secondBoxBackgroundColor;
    private String secondBoxBackgroundStrokeColor;
    private String sectionDividingColor;
    /**
     * The four textColor fields are independent values; nothing here relates one to another or
     * derives one from another, so each must be set on its own.
     */
    private String textColor100;
    private String textColor37;
    private String textColor56;
    private String textColor75;
    private String thirdBoxBackgroundColor;
    private String titleBarColor;


    public String getActivityBackgroundColor() {
        return activityBackgroundColor;
    }

    public String getBackDrawableId() {
        return backDrawableId;
    }

    public String getDividingLineColor() {
        return dividingLineColor;
    }

    public String getMainColor() {
        return mainColor;
    }

    public String getSecondBoxBackgroundColor() {
        return secondBoxBackgroundColor;
    }

    public String getSecondBoxBackgroundStrokeColor() {
        return secondBoxBackgroundStrokeColor;
    }

    public String getSectionDividingColor() {
        return sectionDividingColor;
    }

    public String getTextColor100() {
        return textColor100;
    }

    public String getTextColor37() {
        return textColor37;
    }

    public String getTextColor56() {
        return textColor56;
    }

    public String getTextColor75() {
        return textColor75;
    }

    public String getThirdBoxBackgroundColor() {
        return thirdBoxBackgroundColor;
    }

    public String getTitleBarColor() {
        return titleBarColor;
    }

    /**
     * Setters store the reference unchanged. SystemAppearanceLoader rebuilds its cached appearance
     * only when a different theme object is returned for the id, so editing this object in place
     * does not refresh that appearance.
     */
    public void setActivityBackgroundColor(String activityBackgroundColor) {
        this.activityBackgroundColor = activityBackgroundColor;
    }

    public void setBackDrawableId(String backDrawableId) {
        this.backDrawableId = backDrawableId;
    }

    public void setDividingLineColor(String dividingLineColor) {
        this.dividingLineColor = dividingLineColor;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public void setSecondBoxBackgroundColor(String secondBoxBackgroundColor) {
        this.secondBoxBackgroundColor = secondBoxBackgroundColor;
    }

    public void setSecondBoxBackgroundStrokeColor(String secondBoxBackgroundStrokeColor) {
        this.secondBoxBackgroundStrokeColor = secondBoxBackgroundStrokeColor;
    }

    public void setSectionDividingColor(String sectionDividingColor) {
        this.sectionDividingColor = sectionDividingColor;
    }

    public void setTextColor100(String textColor100) {
        this.textColor100 = textColor100;
    }

    public void setTextColor37(String textColor37) {
        this.textColor37 = textColor37;
    }

    public void setTextColor56(String textColor56) {
        this.textColor56 = textColor56;
    }

    public void setTextColor75(String textColor75) {
        this.textColor75 = textColor75;
    }

    public void setThirdBoxBackgroundColor(String thirdBoxBackgroundColor) {
        this.thirdBoxBackgroundColor = thirdBoxBackgroundColor;
    }

    public void setTitleBarColor(String titleBarColor) {
        this.titleBarColor = titleBarColor;
    }
}
