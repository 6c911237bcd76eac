package com.jalveDex.module;

import android.content.Context;

public interface CUIFortune {

    /**
     * With CUIFortuneDefault, onUpdate never runs and the getters return null.
     */
    void loadFortune(Context ctx, Runnable onUpdate);

    String getFortuneDate();
    String getFortuneText();
    String getZodiacName();

    /** 刷新运势 **/
    void refreshFortune(Context ctx, Runnable callback);

    void selectZodiac(Context ctx, SelectZodiacListener listener);

    /** 当前星座、个人信息，供网页使用 **/
    String getConstellationName();
    String getPersonalInfo();

    /** 选择星座、生肖，选定后执行onUpdate **/
    void loadConstellation(Context ctx, Runnable onUpdate);
    void loadZodiac(Context ctx, Runnable onUpdate);

    /**
     * Receives the chosen zodiac index and name.
     */
    interface SelectZodiacListener {
        void onZodiacSelected(int idx, String zodiacName);
    }
}
