package com.ralrazo.cui;

import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.jalveDex.CUIProxy;
import com.jalveDex.module.CUITheme;
import com.jalveDex.theme.CUISystemAppearanceTheme;
import com.jalveDex.theme.ThemeItem;

/**
 * 外部接口：生活页面主题，取自应用当前的生活页面主题配置；refresh后下次取用时重新加载
 */
public class CUIThemeImpl implements CUITheme {

    public ThemeConfig.AlmanacPage almanacPage;
    public CUISystemAppearanceTheme almanacAppearance;
    public boolean loaded = false;

    @Override
    public void refresh() {
        loaded = false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ThemeItem> T getThemeItem(String name) {
        if (!loaded) {
            load();
        }
        if (almanacPage == null) {
            return null;
        }
        switch (name) {
            case "YIJI_ACTIVITY":
                return (T) almanacPage.yijiActivityTheme;
            case "EXPLAIN_ACTIVITY":
                return (T) almanacPage.explainActivityTheme;
            case "LUCK_DAY_ACTIVITY":
                return (T) almanacPage.luckyDayActivityTheme;
            case "LUNAR_HOUR_DETAIL_ACTIVITY":
                return (T) almanacPage.lunarHourDetailActivityTheme;
            case "FLY_STAR_ACTIVITY":
                return (T) almanacPage.flyStar;
            case "APPEARANCE_ALMANC":
                return (T) almanacAppearance;
            default:
                return null;
        }
    }

    /**
     * 读取主题文件；生活页面的界面外观由页面配置的颜色组成，每次加载新建，外观缓存据此重新解析
     */
    public final void load() {
        loaded = true;
        ThemeConfig config = ProjectThemeManager.loadAlmanacThemeConfig(CUIProxy.getContext());
        almanacPage = config != null ? config.almanacPage : null;
        almanacAppearance = null;
        if (almanacPage == null) {
            return;
        }
        CUISystemAppearanceTheme appearance = new CUISystemAppearanceTheme();
        appearance.setActivityBackgroundColor(almanacPage.activityBackgroundColor);
        appearance.setTitleBarColor(config.getTitleBgColor());
        appearance.setTextColor100(almanacPage.textColor100);
        appearance.setTextColor75(almanacPage.normalTextColor);
        appearance.setTextColor56(almanacPage.textColor56);
        appearance.setTextColor37(almanacPage.textColor37);
        appearance.setDividingLineColor(almanacPage.dividingLineColor);
        appearance.setSectionDividingColor(almanacPage.sectionDividingColor);
        appearance.setSecondBoxBackgroundColor(almanacPage.cardBgColor);
        appearance.setSecondBoxBackgroundStrokeColor(almanacPage.cardBgStrokeColor);
        appearance.setThirdBoxBackgroundColor(almanacPage.thirdBoxBackgroundColor);
        if (almanacPage.title != null) {
            appearance.setBackDrawableId(almanacPage.title.backDrawableId);
        }
        almanacAppearance = appearance;
    }
}
