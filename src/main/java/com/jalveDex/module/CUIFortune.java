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

    /**
     * Receives the chosen zodiac index and name.
     */
    interface SelectZodiacListener {
        void onZodiacSelected(int idx, String zodiacName);
    }
}
