/*
 * Converts theme items into SystemAppearance objects and caches them by theme id. updateAppearance
 * looks up the CUISystemAppearanceTheme for an id and reuses the cached pair if it still holds
 * that very theme object. Otherwise it builds a fresh appearance with fillAppearance.
 * getAppearance only reads the cache, so updateAppearance must run for an id before getAppearance
 * can return anything for it. One shared instance, created lazily by getInstance, owns the cache.
 */
package com.jalveDex.theme;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.jalveDex.CUIProxy;
import com.jalveDex.util.ResourceUtil;

import java.util.HashMap;

public class SystemAppearanceLoader{
    public static SystemAppearanceLoader instance;

    /**
     * Each entry pairs the source theme object with the appearance built from it. The first half
     * is kept only for the identity check that decides whether a rebuild is needed.
     */
    public HashMap<String, Pair<CUISystemAppearanceTheme, SystemAppearance>> appearanceCache;


    public static SystemAppearanceLoader getInstance(){
        if (instance == null) {
            synchronized (SystemAppearanceLoader.class) {
                if (instance == null) {
                    instance = new SystemAppearanceLoader();
                    instance.initCache();
                }
            }
        }
        return instance;
    }


    public void updateAppearance(Context context,String themeId){

        if(TextUtils.isEmpty(themeId))return;

        CUISystemAppearanceTheme theme = (CUISystemAppearanceTheme) CUIProxy.getTheme().getThemeItem(themeId);

        // No theme exists for this id any more, so any stale appearance is dropped and
        // getAppearance returns null for it afterwards.
        if(theme==null){
            appearanceCache.remove(themeId);
            return;
        }

        Pair<CUISystemAppearanceTheme, SystemAppearance> systemAppearancePair = appearanceCache.get(themeId);
        // This is a reference comparison, not equals: a theme object edited in place keeps its
        // cached appearance, while a replaced object forces a rebuild.
        if (systemAppearancePair!=null&&theme==systemAppearancePair.first)return;

        SystemAppearance appearance = new SystemAppearance();
        fillAppearance(context,theme,appearance );
        appearanceCache.put(themeId,new Pair<CUISystemAppearanceTheme, SystemAppearance>(theme, appearance));
    }


    public SystemAppearance getAppearance(String themeId){
        if (TextUtils.isEmpty(themeId))return null;
        Pair<CUISystemAppearanceTheme, SystemAppearance> systemAppearancePair = appearanceCache.get(themeId);
        return  systemAppearancePair!=null?systemAppearancePair.second:null;
    }

    public final void initCache() {
        appearanceCache = new HashMap<String, Pair<CUISystemAppearanceTheme, SystemAppearance>>();
    }


    public final void fillAppearance(Context context,CUISystemAppearanceTheme theme,SystemAppearance appearance){
        // If any argument is null nothing is set, so updateAppearance would then cache an
        // appearance whose slots are all null.
        if (theme==null||context==null||appearance==null) return;
        appearance.setTextColor100(ResourceUtil.toColorElement(theme.getTextColor100()));
        appearance.setTextColor75(ResourceUtil.toColorElement(theme.getTextColor75()));
        appearance.setTextColor56(ResourceUtil.toColorElement(theme.getTextColor56()));
        appearance.setTextColor37(ResourceUtil.toColorElement(theme.getTextColor37()));
        appearance.setTitleBarColor(ResourceUtil.toColorElement(theme.getTitleBarColor()));
        appearance.setActivityBackgroundColor(ResourceUtil.toColorElement(theme.getActivityBackgroundColor()));
        appearance.setDividingLineColor(ResourceUtil.toColorElement(theme.getDividingLineColor()));
        appearance.setSectionDividingColor(ResourceUtil.toColorElement(theme.getSectionDividingColor()));
        // Only this slot needs the Context, to resolve the drawable string into a resource
        // element.
        appearance.setBackDrawableId(ResourceUtil.getDrawableElement(context, theme.getBackDrawableId()));

        appearance.setMainColor(ResourceUtil.toColorElement(theme.getMainColor()));
        appearance.setSecondBoxBackgroundColor(ResourceUtil.toColorElement(theme.getSecondBoxBackgroundColor()));
        appearance.setSecondBoxBackgroundStrokeColor(ResourceUtil.toColorElement(theme.getSecondBoxBackgroundStrokeColor()));
        appearance.setThirdBoxBackgroundColor(ResourceUtil.toColorElement(theme.getThirdBoxBackgroundColor()));
    }
}
