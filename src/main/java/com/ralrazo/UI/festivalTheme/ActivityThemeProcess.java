/*
 * Strategy that applies a festival theme to one activity; FestivalThemeProcessor picks an
 * implementation by the activity's class name.
 */
package com.ralrazo.UI.festivalTheme;

import android.app.Activity;

import com.ralrazo.request.FestivalThemeRequest.FestivalThemeResult;

/**
 * @ClassName ActivityThemeProcess
 * @Description  activity主题config处理器
 */
public interface ActivityThemeProcess {
    void applyTheme(Activity activity, FestivalThemeResult.Response.Result.Theme theme);
}
