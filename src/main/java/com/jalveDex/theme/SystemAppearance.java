/*
 * Resolved, ready-to-use form of a CUISystemAppearanceTheme, with the same thirteen slots. Each
 * color is already converted to a ColorElement holding an int, and the back drawable to a
 * ResElement holding a resource id. SystemAppearanceLoader builds one per theme id through
 * fillAppearance and caches it, and ThemeSafeUtil hands out an empty instance as a fallback. The
 * fields are public and are also exposed through getters and setters, so both styles of access
 * reach the same state.
 */
package com.jalveDex.theme;

import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.theme.element.ResElement;

/**
 * A new instance has every slot null, and the default appearance from ThemeSafeUtil stays that
 * way, so readers must check each element for null before using its value.
 */
public class SystemAppearance {
    public ColorElement activityBackgroundColor;

    /**
     * This is the only slot that holds a resource id rather than a color, so its int is not
     * interchangeable with the ColorElement values.
     */
    public ResElement backDrawableId;

    public ColorElement dividingLineColor;

    public ColorElement sectionDividingColor;

    public ColorElement mainColor;

    public ColorElement secondBoxBackgroundColor;

    public ColorElement secondBoxBackgroundStrokeColor;

    public ColorElement thirdBoxBackgroundColor;

    public ColorElement textColor100;

    public ColorElement textColor75;

    public ColorElement textColor56;

    public ColorElement textColor37;

    public ColorElement titleBarColor;


    public ColorElement getActivityBackgroundColor() {
        return activityBackgroundColor;
    }

    public ResElement getBackDrawableId() {
        return backDrawableId;
    }

    public ColorElement getDividingLineColor() {
        return dividingLineColor;
    }

    public ColorElement getMainColor() {
        return mainColor;
    }

    public ColorElement getSecondBoxBackgroundColor() {
        return secondBoxBackgroundColor;
    }

    public ColorElement getSecondBoxBackgroundStrokeColor() {
        return secondBoxBackgroundStrokeColor;
    }

    public ColorElement getSectionDividingColor() {
        return sectionDividingColor;
    }

    public ColorElement getTextColor100() {
        return textColor100;
    }

    public ColorElement getTextColor37() {
        return textColor37;
    }

    public ColorElement getTextColor56() {
        return textColor56;
    }

    public ColorElement getTextColor75() {
        return textColor75;
    }

    public ColorElement getThirdBoxBackgroundColor() {
        return thirdBoxBackgroundColor;
    }

    public ColorElement getTitleBarColor() {
        return titleBarColor;
    }

    /**
     * Setters replace the element reference. A cached instance is shared with every caller that
     * got it from SystemAppearanceLoader.getAppearance, so changes made here are visible to all of
     * them.
     */
    public void setActivityBackgroundColor(ColorElement activityBackgroundColor) {
        this.activityBackgroundColor = activityBackgroundColor;
    }

    public void setBackDrawableId(ResElement backDrawableId) {
        this.backDrawableId = backDrawableId;
    }

    public void setDividingLineColor(ColorElement dividingLineColor) {
        this.dividingLineColor = dividingLineColor;
    }

    public void setMainColor(ColorElement mainColor) {
        this.mainColor = mainColor;
    }

    public void setSecondBoxBackgroundColor(ColorElement secondBoxBackgroundColor) {
        this.secondBoxBackgroundColor = secondBoxBackgroundColor;
    }

    public void setSecondBoxBackgroundStrokeColor(ColorElement secondBoxBackgroundStrokeColor) {
        this.secondBoxBackgroundStrokeColor = secondBoxBackgroundStrokeColor;
    }

    public void setSectionDividingColor(ColorElement sectionDividingColor) {
        this.sectionDividingColor = sectionDividingColor;
    }

    public void setTextColor100(ColorElement textColor100) {
        this.textColor100 = textColor100;
    }

    public void setTextColor37(ColorElement textColor37) {
        this.textColor37 = textColor37;
    }

    public void setTextColor56(ColorElement textColor56) {
        this.textColor56 = textColor56;
    }

    public void setTextColor75(ColorElement textColor75) {
        this.textColor75 = textColor75;
    }

    public void setThirdBoxBackgroundColor(ColorElement thirdBoxBackgroundColor) {
        this.thirdBoxBackgroundColor = thirdBoxBackgroundColor;
    }

    public void setTitleBarColor(ColorElement titleBarColor) {
        this.titleBarColor = titleBarColor;
    }
}
