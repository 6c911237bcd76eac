/*
 * Shows the twelve zodiac signs as a grid, each with an icon, a name and a date range, and
 * highlights the one named in the launching intent. onCreate wires taps on the close button and
 * the background to finish(). It then walks the container view tree to collect the item layouts in
 * discovery order. bindItems fills item i from index i of the three local arrays and of
 * ConstellationProcessor.constellationNames. applyTheme then colors the page. Both bindItems and
 * applyTheme read itemLayouts by index 0 to 11, so the collection step must run first and must
 * find at least twelve items.
 */
package com.ralrazo.UI.huangli;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.model.almanac.fortune.constellation.ConstellationProcessor;
import com.ralrazo.scenelib.activity.BaseActivity;

import java.util.ArrayList;

public class ConstellationActivity extends BaseActivity {

    /**
     * Items are stored in depth-first discovery order, and position i is paired with index i of
     * every constellation array.
     */
    public ArrayList<LinearLayout> itemLayouts;

    /**
     * Month.day ranges, index-aligned with the icon arrays and with
     * ConstellationProcessor.constellationNames; the tenth entry, "12.22-1.20", wraps across the
     * year end.
     */
    public static final String[] constellationDateRanges = {
            "3.21-4.20",
            "4.21-5.21",
            "5.22-6.21",
            "6.22-7.22",
            "7.23-8.23",
            "8.24-9.23",
            "9.24-10.23",
            "10.24-11.22",
            "11.23-12.21",
            "12.22-1.20",
            "1.21-2.19",
            "2.20-3.20"
    };

    /**
     * Highlighted icons, used only for the entry whose name equals the intent's selected
     * constellation.
     */
    public static final int[] constellationIcons = {
            R.drawable.constellation_1,
            R.drawable.constellation_2,
            R.drawable.constellation_3,
            R.drawable.constellation_4,
            R.drawable.constellation_5,
            R.drawable.constellation_6,
            R.drawable.constellation_7,
            R.drawable.constellation_8,
            R.drawable.constellation_9,
            R.drawable.constellation_10,
            R.drawable.constellation_11,
            R.drawable.constellation_12
    };

    /**
     * Default icons, set on every entry before any highlight is applied.
     */
    public static final int[] constellationNormalIcons = {
            R.drawable.constellation_normal_1,
            R.drawable.constellation_normal_2,
            R.drawable.constellation_normal_3,
            R.drawable.constellation_normal_4,
            R.drawable.constellation_normal_5,
            R.drawable.constellation_normal_6,
            R.drawable.constellation_normal_7,
            R.drawable.constellation_normal_8,
            R.drawable.constellation_normal_9,
            R.drawable.constellation_normal_10,
            R.drawable.constellation_normal_11,
            R.drawable.constellation_normal_12
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.constellation_activity);
        findViewById(R.id.constellation_close).setOnClickListener(this::onCloseClick);
        findViewById(R.id.constellation_background).setOnClickListener(this::onBackgroundClick);

        // The capacity of 12 only sizes the list up front; collectItemLayouts appends as many
        // items as it finds.
        itemLayouts = new ArrayList<>(12);

        ViewGroup container = (ViewGroup) findViewById(R.id.constellation_contain);
        // This must run before bindItems and applyTheme, because both index itemLayouts from 0 to
        // 11.
        collectItemLayouts(container);

        bindItems();
        applyTheme();
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onBackgroundClick(View v) {
        finish();
    }

    public final void bindItems() {
        // The extra may be absent, which gives null; TextUtils.isEmpty treats null and "" alike,
        // so then no entry is highlighted.
        String selectedConstellation = getIntent().getStringExtra("INTENT_KEY_CONSTELLATION");
        for (int i = 0; i < 12; i++) {
            LinearLayout layout = itemLayouts.get(i);

            // Each item layout is read by position: child 0 is the icon, child 1 the name and
            // child 2 the date range.
            ImageView icon = (ImageView) layout.getChildAt(0);
            // The normal icon is always set first and only replaced on a name match, so with no
            // match all twelve entries show normal icons.
            icon.setImageResource(constellationNormalIcons[i]);
            if (!TextUtils.isEmpty(selectedConstellation) && selectedConstellation.equals(ConstellationProcessor.constellationNames[i])) {
                icon.setImageResource(constellationIcons[i]);
            }

            TextView name = (TextView) layout.getChildAt(1);
            name.setText(ConstellationProcessor.constellationNames[i]);

            TextView dateRange = (TextView) layout.getChildAt(2);
            dateRange.setText(constellationDateRanges[i]);
        }
    }

    /**
     * A vertical LinearLayout with exactly three children counts as one item and is not descended
     * into. Otherwise only LinearLayout children are searched, so items inside other ViewGroup
     * types are never found. Example: a container of horizontal rows that each hold three vertical
     * items appends the items left to right, row by row.
     */
    public final void collectItemLayouts(ViewGroup group) {
        final int childCount = group.getChildCount();
        // A horizontal LinearLayout with three children fails the orientation test and is searched
        // instead of collected.
        if ((group instanceof LinearLayout) && childCount == 3) {
            final LinearLayout tested = (LinearLayout) group;
            if (tested.getOrientation() == LinearLayout.VERTICAL) {
                itemLayouts.add(tested);
                return;
            }
        }

        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof LinearLayout) {
                collectItemLayouts((ViewGroup) child);
            }
        }
    }

    public final void applyTheme() {
        ThemeConfig themeConfig = ProjectThemeManager.loadAlmanacThemeConfig(this);
        // Color.parseColor throws IllegalArgumentException when a theme color string cannot be
        // parsed.
        findViewById(R.id.constellation_background).setBackgroundColor(Color.parseColor(themeConfig.almanacPage.constellation.bg));
        findViewById(R.id.constellation_contain).setBackground(CommonUI.createDrawable(
                Color.parseColor(themeConfig.almanacPage.constellation.contentBgColor),
                Color.parseColor(themeConfig.almanacPage.constellation.contentBgColor),
                0,
                ScreenUtil.statusBarHeight(8.0F)
        ));

        // Only the two text colors are themed: the name uses normalTextColor and the date range
        // uses normalTextColor2; icons are left as they are.
        for (int i = 0; i < 12; i++) {
            LinearLayout layout = itemLayouts.get(i);
            ((TextView) layout.getChildAt(1)).setTextColor(Color.parseColor(themeConfig.almanacPage.normalTextColor));
            ((TextView) layout.getChildAt(2)).setTextColor(Color.parseColor(themeConfig.almanacPage.normalTextColor2));
        }
    }
}
