/*
 * Restyles the main screen's bottom tab bar with a festival theme. applyTheme acts only when the
 * tabs view exists and is visible, then hides ivYun and the scene-tab flag, loads the bar
 * background, and sets text colors and icons for the weather, huangli and setting tabs. Missing
 * theme fields leave the matching part unchanged; icons load asynchronously through ImageUtil and
 * Glide targets.
 */
package com.ralrazo.UI.festivalTheme;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralrazo.UI.R;
import com.ralrazo.request.FestivalThemeRequest.FestivalThemeResult;
import com.ralrazo.utils.image.ImageUtil;

public class MainActivityThemeProcessor implements ActivityThemeProcess {

    @Override
    public void applyTheme(Activity activity, FestivalThemeResult.Response.Result.Theme theme) {
        // INVISIBLE or GONE tabs are left untouched, as is a layout lacking R.id.tabs.
        ViewGroup tabs = activity.findViewById(R.id.tabs);
        if (tabs == null || tabs.getVisibility() != View.VISIBLE) {
            return;
        }

        // Steps run in order; an exception in one, such as a null view from findViewById, skips
        // the rest and is caught by the caller in FestivalThemeProcessor.
        hideExtraViews(tabs);

        setBottomMenuBackground(tabs, theme);

        applyMenuTheme(tabs, theme);
    }

    /**
     * Installs a hierarchy listener that removes every child added to parent from now on; it
     * replaces any listener already set, and each removal reaches the empty onChildViewRemoved.
     */
    public final void removeAddedViews(ViewGroup parent) {
        parent.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parentView, View child) {
                parent.removeView(child);
            }

            @Override
            public void onChildViewRemoved(View parentView, View child) {

            }
        });
    }

    /**
     * 隐藏云朵图标并移除场景tab的新标识
     * @param tabs
     */
    public final void hideExtraViews(ViewGroup tabs) {
        tabs.findViewById(R.id.ivYun).setVisibility(View.GONE);

        ViewGroup flScene = tabs.findViewById(R.id.flScene);
        flScene.removeView(tabs.findViewById(R.id.tab_scene_new_flag));
        // 之后添加到场景tab的子View都会被移除
        removeAddedViews(flScene);
    }

    /**
     * All three tabs share one text color pair; each gets its own icon pair, the setting tab using
     * the service icon fields.
     */
    public final void applyMenuTheme(ViewGroup tabs, FestivalThemeResult.Response.Result.Theme theme) {
        ViewGroup flWeather = tabs.findViewById(R.id.flWeather);
        setTabTextColor(flWeather, theme.menuFontColor, theme.menuFontColorSelected);

        setMenuIcon(flWeather, theme.weatherMenuIcon, theme.weatherMenuIconSelected);

        ViewGroup flHuangli = tabs.findViewById(R.id.flHuangli);
        setTabTextColor(flHuangli, theme.menuFontColor, theme.menuFontColorSelected);

        setMenuIcon(flHuangli, theme.almanacMenuIcon, theme.almanacMenuIconSelected);


        ViewGroup setting = tabs.findViewById(R.id.flSetting);
        setTabTextColor(setting, theme.menuFontColor, theme.menuFontColorSelected);

        setMenuIcon(setting, theme.serviceMenuIcon, theme.serviceMenuIconSelected);
    }

    /**
     * Needs both colors or does nothing. ColorStateList takes the first matching spec, so selected
     * views get selectedColor and all others get color. For example " #E53935 " is trimmed and
     * parsed; an unparseable string or a missing tvText throws, is caught, and leaves the old
     * color.
     */
    public final void setTabTextColor(ViewGroup tab, String color, String selectedColor) {
        if (TextUtils.isEmpty(color) || TextUtils.isEmpty(selectedColor)) {
            return;
        }

        try {
            ColorStateList csl = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, new int[]{-android.R.attr.state_selected}},
                    new int[]{Color.parseColor(selectedColor.trim()), Color.parseColor(color.trim())});
            TextView txt = tab.findViewById(R.id.tvText);
            txt.setTextColor(csl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the selected icon only after the normal one arrives, and sets the drawable only once
     * both are ready; if either load never reaches onResourceReady, the view keeps its current
     * image.
     */
    public final void setSelectorIcon(ImageView view, String icon, String selectedIcon) {
        if (view == null || TextUtils.isEmpty(icon) || TextUtils.isEmpty(selectedIcon)) {
            return;
        }

        final StateListDrawable stateDrawable = new StateListDrawable();
        ImageUtil imageUtil = ImageUtil.with(view.getContext());
        imageUtil.setUrl(icon);
        imageUtil.intoTarget(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // Added first, this unselected entry wins over the pressed entry below for any
                // unselected view, so the pressed image shows only on a selected tab.
                stateDrawable.addState(new int[]{-android.R.attr.state_selected}, resource);

                ImageUtil imageUtil2 = ImageUtil.with(view.getContext());
                imageUtil2.setUrl(selectedIcon);
                imageUtil2.intoTarget(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, resource);
                        stateDrawable.addState(new int[]{android.R.attr.state_selected}, resource);
                        view.setImageDrawable(stateDrawable);
                    }
                });
            }
        });
    }

    /**
     * A theme with no bar image keeps the current background; otherwise ImageUtil loads the URL
     * into the tabs view's background.
     */
    public final void setBottomMenuBackground(ViewGroup tabs,final FestivalThemeResult.Response.Result.Theme theme) {
        if (TextUtils.isEmpty(theme.bottomMenuBar)) {
            return;
        }

        ImageUtil imageUtil = ImageUtil.withView(tabs);
        imageUtil.setUrl(theme.bottomMenuBar);
        imageUtil.overrideOriginalSize();
        imageUtil.intoBackground(tabs);
    }

    /**
     * A tab without ivIcon passes null, which setSelectorIcon ignores.
     */
    public final void setMenuIcon(ViewGroup parent, String icon, String selectedIcon) {
        ImageView view = parent.findViewById(R.id.ivIcon);
        setSelectorIcon(view, icon, selectedIcon);
    }
}
