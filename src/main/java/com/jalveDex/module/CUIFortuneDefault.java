package com.jalveDex.module;

import android.content.Context;

/**
 * Loads nothing, never runs any callback, and every getter returns null.
 */
public class CUIFortuneDefault  implements CUIFortune {

    /** 刷新运势 **/
    @Override
    public void refreshFortune(Context ctx, Runnable callback) {}
    @Override
    public void selectZodiac(Context ctx, SelectZodiacListener listener) {}

    @Override
    public void loadFortune(Context ctx, Runnable onUpdate) {

    }

    @Override
    public String getFortuneDate() {
        return null;
    }

    @Override
    public String getFortuneText() {
        return null;
    }

    @Override
    public String getZodiacName() {
        return null;
    }

    @Override
    public String getConstellationName() {
        return null;
    }

    @Override
    public String getPersonalInfo() {
        return null;
    }

    @Override
    public void loadConstellation(Context ctx, Runnable onUpdate) {}
    @Override
    public void loadZodiac(Context ctx, Runnable onUpdate) {}
}
