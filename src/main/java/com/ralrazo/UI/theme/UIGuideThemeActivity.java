/*
 * Onboarding screen where the user picks the weather page theme; MainGuideHelper opens it while no
 * theme type is saved. Light and dark each have a container, an icon and a radio button, and any
 * of the three picks that option, while selectTheme keeps both pairs in step. The start button
 * records an analytics event, saves 0 for light or 1 for dark through
 * ProjectThemeManager.setThemeType and finishes, after which hasThemeTypeSetting returns true.
 */
package com.ralrazo.UI.theme;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.utils.SpanUtil;

/**
 * 引导设置APP主题
 *
 */
public class UIGuideThemeActivity extends BaseActivity implements View.OnClickListener {
    public View lightThemeIcon;
    public RadioButton lightRadioButton;
    public View darkThemeIcon;
    public RadioButton darkRadioButton;
    public boolean lightThemeSelected = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_theme);

        // All four views must be bound before selectTheme runs below, because it touches each of
        // them.
        lightThemeIcon = findViewById(R.id.ivThemeLight);
        lightRadioButton = findViewById(R.id.rbThemeLight);
        darkThemeIcon = findViewById(R.id.ivThemeDark);
        darkRadioButton = findViewById(R.id.rbThemeDark);

        // 不是深色主题时默认选中白色
        selectTheme(!ProjectThemeManager.isThemeTypeDark());

        findViewById(R.id.layoutThemeLight).setOnClickListener(this);
        lightThemeIcon.setOnClickListener(this);
        lightRadioButton.setOnClickListener(this);

        findViewById(R.id.layoutThemeDark).setOnClickListener(this);
        darkThemeIcon.setOnClickListener(this);
        darkRadioButton.setOnClickListener(this);

        findViewById(R.id.tvStart).setOnClickListener(this);

        TextView tvHintTitle = findViewById(R.id.tvHintTitle);
        TextView tvHint = findViewById(R.id.tvHint);
        // Color for the phrases SpanUtil marks inside the hint texts read from the layout.
        int themeColor = Color.parseColor("#5197FF");
        SpannableString spannableTitle = new SpannableString(tvHintTitle.getText().toString());
        SpanUtil.addColorSpan(spannableTitle, "主题", themeColor);
        tvHintTitle.setText(spannableTitle);
        SpannableString spannableHint = new SpannableString(tvHint.getText().toString());
        SpanUtil.addColorSpan(spannableHint, "服务 - 设置 - 主题", themeColor);
        tvHint.setText(spannableHint);
    }

    /**
     * Sets both options explicitly, so after any call exactly one icon is selected and one radio
     * button checked.
     */
    public final void selectTheme(boolean isLight) {
        lightThemeSelected = isLight;
        lightThemeIcon.setSelected(lightThemeSelected);
        lightRadioButton.setChecked(lightThemeSelected);
        darkThemeIcon.setSelected(!lightThemeSelected);
        darkRadioButton.setChecked(!lightThemeSelected);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutThemeLight:
            case R.id.ivThemeLight:
            case R.id.rbThemeLight:
                selectTheme(true);
                break;

            case R.id.layoutThemeDark:
            case R.id.ivThemeDark:
            case R.id.rbThemeDark:
                selectTheme(false);
                break;

            case R.id.tvStart:
                // Reads the radio button rather than lightThemeSelected; selectTheme keeps the two
                // in agreement.
                if (lightRadioButton.isChecked()) {
                    Analytics.submitEvent(this, 163055);
                    ProjectThemeManager.setThemeType(0);
                } else {
                    Analytics.submitEvent(this, 163056);
                    ProjectThemeManager.setThemeType(1);
                }
                // Only this button stores a choice before closing.
                finish();
                break;
        }
    }

}
