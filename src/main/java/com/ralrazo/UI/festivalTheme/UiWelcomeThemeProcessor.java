/*
 * Sets the theme's loadingBottomBg image, through ImageUtil, as the background of the welcome
 * screen's layoutWeather view.
 */
package com.ralrazo.UI.festivalTheme;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.request.FestivalThemeRequest.FestivalThemeResult;
import com.ralrazo.utils.image.ImageUtil;

/**
 * @ClassName UiWelcomeThemeProcessor
 * @Description 启动页背景自定义处理器
 */
public class UiWelcomeThemeProcessor implements ActivityThemeProcess {

    @Override
    public void applyTheme(Activity activity, FestivalThemeResult.Response.Result.Theme theme) {

        // A theme without this image, or a layout lacking layoutWeather, leaves the screen
        // unchanged.
        if (TextUtils.isEmpty(theme.loadingBottomBg)) {
            return;
        }

        ViewGroup layout = activity.findViewById(R.id.layoutWeather);
        if (layout == null) {
            return;
        }

        ImageUtil imageUtil = ImageUtil.withView(layout);
        imageUtil.overrideOriginalSize();
        imageUtil.setUrl(theme.loadingBottomBg);
        imageUtil.intoBackground(layout);
    }
}
