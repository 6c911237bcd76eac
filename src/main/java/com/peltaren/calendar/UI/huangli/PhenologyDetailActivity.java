/*
 * Activity that shows the phenology entry for one date. The date comes from the "KEY_DATE" extra
 * or falls back to the current time, and its hour, minute and second are reset to zero before
 * CalendarInfo.getPhenology looks it up. initViews binds six views, and showPhenology either fills
 * the detail box or hides it. applyTheme colours the source and detail boxes from the current
 * SystemAppearance by using the same view fields.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.Phenology.Phenology;
import com.jalveDex.base.UICommonBaseActivity;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;

/**
 * 物候详情
 */
public class PhenologyDetailActivity extends UICommonBaseActivity {

    /**
     * The source views are only themed here. No text is written into them by this class.
     */
    public View sourceLayout;
    public View detailLayout;
    public TextView sourceTitleView;
    public TextView sourceView;
    public TextView titleView;
    public TextView detailView;

    public static Intent newIntent(Context context, DateInfo dateInfo) {
        Intent intent = new Intent(context, PhenologyDetailActivity.class);
        if (dateInfo != null) {
            intent.putExtra("KEY_DATE", dateInfo);
        }
        return intent;
    }

    public PhenologyDetailActivity() {
        super("APPEARANCE_ALMANC");
    }

    /**
     * Text colours, box fills and box strokes all come from SystemAppearance, so the two boxes
     * follow the active theme rather than fixed colours.
     */
    @Override
    public void applyTheme(Context context) {
        super.applyTheme(context);

        SystemAppearance app = ThemeSafeUtil.getAppearance(this);
        ThemeUtil.applyTextColor(sourceTitleView, app.getTextColor75());
        ThemeUtil.applyTextColor(sourceView, app.getTextColor75());
        // The activity's theme background takes the section-dividing colour, which sets the page
        // behind the boxes apart from the boxes themselves.
        ThemeUtil.applyBackgroundColor(getThemeBackground(), app.getSectionDividingColor());

        ThemeUtil.applyTextColor(titleView, app.getTextColor75());
        ThemeUtil.applyTextColor(detailView, app.getTextColor75());

        // The 0.5dp stroke width is converted to pixels for the current screen density before use.
        int stroke = ComfunHelp.dipToPx(0.5f);
        ColorElement color = app.getSecondBoxBackgroundColor();
        ColorElement strokeColor = app.getSecondBoxBackgroundStrokeColor();
        // Both boxes get the same fill colour and stroke, so they read as a matching pair.
        ThemeUtil.applyGradientColor(sourceLayout, color);
        ThemeUtil.applyStrokeColor(sourceLayout, strokeColor, stroke);
        ThemeUtil.applyGradientColor(detailLayout, color);
        ThemeUtil.applyStrokeColor(detailLayout, strokeColor, stroke);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cui_almanac_phenology_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives null, which is replaced by the current date.
        DateInfo dateInfo = (DateInfo) getIntent().getSerializableExtra("KEY_DATE");
        if (dateInfo == null) {
            dateInfo = CalendarInfo.now();
        }
        // Clearing the time of day makes the lookup use the start of the date, whatever time the
        // DateInfo carried.
        dateInfo.setHour(0);
        dateInfo.setMinute(0);
        dateInfo.setSecond(0);

        initViews();
        Phenology phenology = CalendarInfo.getPhenology(dateInfo);
        showPhenology(phenology);
    }

    public final void initViews() {
        sourceLayout = findViewById(R.id.layoutPhenologySource);
        sourceTitleView = findViewById(R.id.tvPhenologySourceTitle);
        sourceView = findViewById(R.id.tvPhenologySource);
        detailLayout = findViewById(R.id.layoutPhenologyDetail);
        titleView = findViewById(R.id.tvPhenologyTitle);
        detailView = findViewById(R.id.tvPhenologyDetail);
    }

    /**
     * A null result hides only the detail box. The source box keeps its visibility.
     */
    public void showPhenology(Phenology phenology) {
        if (phenology != null) {
            detailLayout.setVisibility(View.VISIBLE);
            titleView.setText(phenology.name);
            detailView.setText(phenology.description);
        } else {
            detailLayout.setVisibility(View.GONE);
        }
    }
}
