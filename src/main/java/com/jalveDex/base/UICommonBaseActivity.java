/*
 * Hosts a screen whose layout supplies a title bar and a theme background, then skins them from a
 * cached appearance looked up by appearanceKey. onCreate inflates the subclass layout, finds both
 * views, stretches the title bar under a translucent status bar, wires its back button to finish,
 * asks the loader to refresh the appearance and sets any title passed in the intent. onPostCreate
 * then calls applyTheme, which reads the appearance through getAppearance. Setting themeEnabled to
 * false before onCreate skips both the load and the theming, and makes getAppearance return null.
 */
package com.jalveDex.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.peltaren.calendar.UI.view.CommonTitleView;
import com.jalveDex.commonDialog.R;
import com.jalveDex.theme.IThemeChangeAble;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.SystemAppearanceLoader;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.util.ThemeUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;

/**
 * <pre>
 *
 * 描述：Activity基类，申请默认标题栏
 *    1.支持换肤功能- {@link IThemeChangeAble}
 *    2.{@link SystemAppearanceLoader} 用于获取默认配置的皮肤, 若需要自行实现皮肤获取再重写{@link #getAppearance()}和{@link #loadAppearance}
 * </pre>
 */
public abstract class UICommonBaseActivity extends UIFontScaleBaseActivity implements IThemeChangeAble {

    public CommonTitleView titleBar;
    public SystemAppearance appearance;
    public View themeBackground;
    /**
     * Read in onCreate, onPostCreate and getAppearance, so a subclass must change it before
     * super.onCreate runs.
     */
    public boolean themeEnabled = true;
    public SparseArray<Object> extraObjects;
    /**
     * Key passed to the appearance loader; the one-argument constructor replaces it.
     */
    public String appearanceKey = "APPEARANCE_NORMAL";

    public UICommonBaseActivity() {
    }

    public UICommonBaseActivity(String key) {
        this.appearanceKey = key;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a CommonTitleView with id title_bar, since the back click below
        // is set on it without a null check.
        setContentView(getLayoutResId());
        titleBar = (CommonTitleView) findViewById(R.id.title_bar);
        themeBackground = findViewById(R.id.activity_theme_background);
        // Runs after titleBar is found, because it grows the title bar's height and top padding.
        applyTranslucentStatusBar();
        titleBar.setBackClick(this::onBackClick);
        if (themeEnabled) {
            loadAppearance(this);
        }
        applyTitleFromIntent();
    }

    public abstract int getLayoutResId();

    @CallSuper
    public void loadAppearance(Context context) {
        SystemAppearanceLoader.getInstance().updateAppearance(context, getAppearanceKey());
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (themeEnabled) {
            try {
                applyTheme(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void applyTitleFromIntent() {
        if (getIntent() != null && titleBar != null) {
            String title = getIntent().getStringExtra("INTENT_KEY_TITLE");
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 请按需在子类重写此方法进行特殊处理
     */
    @CallSuper
    public void applyTheme(Context context) {
        // When themeEnabled is true, getAppearance does not return null, because it falls back to
        // the default appearance.
        SystemAppearance appearance = getAppearance();
        ThemeUtil.applyTextColor(titleBar.getTitleTextView(), appearance.getTextColor75());
        ThemeUtil.applyTextColor(titleBar.getRightTextView(), appearance.getTextColor75());
        ThemeUtil.applyImageRes(titleBar.getBackView(), appearance.getBackDrawableId());
        ThemeUtil.applyBackgroundColor(titleBar, appearance.getTitleBarColor());
        ThemeUtil.applyBackgroundColor(themeBackground, appearance.getActivityBackgroundColor());
        ThemeUtil.applyBackgroundColor(UICommonBaseActivity.this.findViewById(R.id.dividing_title_bottom), appearance.getDividingLineColor());
    }

    public View getThemeBackground() {
        return themeBackground;
    }

    public SystemAppearance getAppearance() {
        if (!themeEnabled) {
            return null;
        }
        // Looked up once and cached; later loader changes are not seen until appearance is set
        // back to null.
        if (appearance == null) {
            appearance = SystemAppearanceLoader.getInstance().getAppearance(getAppearanceKey());
            if (appearance == null) {
                appearance = ThemeSafeUtil.getDefaultAppearance();
            }
        }
        return appearance;
    }

    public final void applyTranslucentStatusBar() {
        // Each call adds the status bar height again; for example a 48 px bar with a 24 px status
        // bar becomes 72 px tall with 24 px more top padding, so onCreate calls it once.
        if (ConfigHelper.isSupportedDevice()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (titleBar != null && titleBar.getLayoutParams() != null) {
                ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
                layoutParams.height += SystemVal.statusBarHeight;
                titleBar.setLayoutParams(layoutParams);
                titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + SystemVal.statusBarHeight, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            }
        }
    }

    public final String getAppearanceKey() {
        return this.appearanceKey;
    }

    public CommonTitleView getTitleBar() {
        return titleBar;
    }

    /**
     * 返回指定Key的Extra
     *
     * @param key
     * @return
     */
    public Object getExtra(int key) {
        return extraObjects != null ? extraObjects.get(key) : null;
    }

    public void putExtra(int key, Object value) {
        // Null values are dropped, so a key cannot be cleared this way; the array is made only
        // when the first value is stored.
        if (value == null) {
            return;
        }

        if (extraObjects == null) {
            extraObjects = new SparseArray<>();
        }

        extraObjects.put(key, value);
    }

}
