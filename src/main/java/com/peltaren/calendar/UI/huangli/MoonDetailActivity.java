/*
 * Activity that shows moon-phase details for one date. newIntent stores the date under "KEY_DATE"
 * only when it is non-null, and onCreate falls back to the current date when that extra is absent.
 * initViews binds the views and fills the solar date, lunar date and character hint text. Only
 * after that does showMoonInfo fill the moon image, name, description and character analysis,
 * because it writes into views that initViews looks up.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.moon.MoonInfo;
import com.ralrazo.utils.MoonUtil;
import com.ralrazo.utils.ViewUtil;
import com.jalveDex.base.UICommonBaseActivity;
import com.dalneno.calendar.almanac.R;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;

/**
 * 月相详情
 */
public class MoonDetailActivity extends UICommonBaseActivity {

    /**
     * Resolved in onCreate before initViews reads it, so it is non-null from then on.
     */
    public DateInfo dateInfo;
    public ImageView moonImage;
    public View moonBackground;
    public TextView moonNameView;
    public TextView moonDescView;
    public TextView characterView;
    public TextView characterHintView;
    public TextView dateView;
    public TextView lunarDateView;

    public static Intent newIntent(Context context, DateInfo dateInfo) {
        Intent intent = new Intent(context, MoonDetailActivity.class);
        if (dateInfo != null) {
            intent.putExtra("KEY_DATE", dateInfo);
        }
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cui_almanac_moon_detail;
    }

    public MoonDetailActivity() {
        // Passes the appearance key to the base activity; the phenology and explanation screens
        // pass the same key.
        super("APPEARANCE_ALMANC");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Deserialized from the intent; a missing extra yields null, which is replaced by the
        // current date.
        dateInfo = (DateInfo) getIntent().getSerializableExtra("KEY_DATE");
        if (dateInfo == null) {
            dateInfo = CalendarInfo.now();
        }

        initViews();

        MoonInfo moonInfo = CalendarInfo.getMoonInfo(dateInfo);
        showMoonInfo(moonInfo);
    }

    public final void initViews() {
        dateView = findViewById(R.id.tvDate);
        lunarDateView = findViewById(R.id.tvDateLunar);
        lunarDateView = findViewById(R.id.tvDateLunar);
        moonImage = findViewById(R.id.ivMoon);
        moonBackground = findViewById(R.id.layoutBgMoon);
        moonNameView = findViewById(R.id.tvMoonName);
        moonDescView = findViewById(R.id.tvMoonDesc);
        characterHintView = findViewById(R.id.tvCharacterHint);
        characterView = findViewById(R.id.tvCharacter);

        // Starts the animation on the moon background drawable as soon as the views are bound.
        ViewUtil.startAnimationDrawable(moonBackground.getBackground());
        // Month and day use %d with no zero padding, unlike the %02d format used for the hour
        // share text.
        dateView.setText(dateInfo.getDateTime("%d年%d月%d日"));

        String lunarDate = LunarUtil.getLunarDateName(dateInfo);
        lunarDateView.setText(lunarDate);
        // The hint reuses the lunar date name with its first character removed by
        // LunarUtil.stripFirstChar.
        characterHintView.setText(String.format("诞生在%s日者的性格分析", LunarUtil.stripFirstChar(lunarDate)));
        // Lets the character analysis scroll inside its own TextView when the text is longer than
        // the view.
        characterView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void showMoonInfo(MoonInfo moonInfo) {
        // With no moon data, the image, name, description and analysis keep their layout defaults.
        if (moonInfo == null) {
            return;
        }

        // The drawable is chosen by MoonUtil from the phase index, while the name shown comes from
        // the phase text.
        moonImage.setImageResource(MoonUtil.getMoonIcon(moonInfo.getMoonTypeIndex()));
        moonNameView.setText(moonInfo.getMoonType());
        moonDescView.setText(moonInfo.getMoonTypeDescription());
        characterView.setText(moonInfo.getCharacterAnalysis());
    }
}
