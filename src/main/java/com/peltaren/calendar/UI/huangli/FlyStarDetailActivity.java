/*
 * Shows the flying-star detail for one date. onCreate reads the date from the intent, or uses
 * CalendarInfo.now() if there is none, and finds the views in initViews. It then fetches the star
 * info and binds its title, its explanation and the grid. The inner FlyStarAdapter draws the grid
 * cells using the textColor and gridBgColor fields that applyTheme fills, so themed colors reach
 * only cells drawn after applyTheme has run. At the end of onCreate a bottom ad is requested, and
 * toggleAd adds or removes its view in the ad layout depending on the result.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.flystar.FlyingStarsInfoProcess;
import com.peltaren.calendar.UI.ad.HuangliBottomAd;
import com.peltaren.calendar.UI.theme.FlyStarTheme;
import com.jalveDex.CUIProxy;
import com.jalveDex.base.UICommonBaseActivity;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;
import java.util.List;

public class FlyStarDetailActivity extends UICommonBaseActivity {

    public TextView dayText, dayDescText;
    public GridView gridView;

    public FlyStarAdapter adapter;

    /**
     * Text color for ordinary grid cells, read by FlyStarAdapter.getView; it stays 0 until
     * applyTheme finds a theme item.
     */
    public int textColor;
    /**
     * Background for ordinary grid cells; like textColor, it stays 0 when no theme item is
     * registered.
     */
    public int gridBgColor;
    /**
     * Kept across ad callbacks, so a later valid result reuses the same view instead of creating a
     * new one.
     */
    public View adView;

    public HuangliBottomAd bottomAd = new HuangliBottomAd();

    /**
     * The date is optional. Without it, onCreate falls back to CalendarInfo.now().
     */
    public static Intent createIntent(Context context, DateInfo date) {
        // The extra key must match the one onCreate reads with getSerializableExtra, so the
        // DateInfo is stored as a Serializable extra.
        Intent intent = new Intent(context, FlyStarDetailActivity.class);
        if (date != null) {
            intent.putExtra("KEY_DATE", date);
        }
        return intent;
    }

    public TextView flyStarDescText;

    public ViewGroup adLayout;

    public FlyStarDetailActivity() {
        // Passes the appearance key that every almanac activity in this package also uses to the
        // base activity.
        super("APPEARANCE_ALMANC");
    }

    @Override
    public void applyTheme(Context themedContext) {
        super.applyTheme(themedContext);
        SystemAppearance appearance = this.getAppearance();
        // The theme item may be absent; the method then stops after the base styling, leaving the
        // labels, card, divider and grid colors unchanged.
        FlyStarTheme flyStarTheme = (FlyStarTheme) CUIProxy.getTheme().getThemeItem("FLY_STAR_ACTIVITY");
        if (flyStarTheme == null)
            return;
        // Gathers the eight labeled TextViews so that one loop gives each of them the same theme
        // text and background colors.
        List<TextView> gossipList = new ArrayList<>();
        gossipList.add((TextView) findViewById(R.id.tvXuan));
        gossipList.add((TextView) findViewById(R.id.tvLi));
        gossipList.add((TextView) findViewById(R.id.tvKun));
        gossipList.add((TextView) findViewById(R.id.tvZhen));
        gossipList.add((TextView) findViewById(R.id.tvDui));
        gossipList.add((TextView) findViewById(R.id.tvGen));
        gossipList.add((TextView) findViewById(R.id.tvKan));
        gossipList.add((TextView) findViewById(R.id.tvQian));
        // Color.parseColor throws IllegalArgumentException for a malformed string, so every theme
        // color must be a valid color string such as "#RRGGBB".
        int gossipTextColor = Color.parseColor(flyStarTheme.textGossipColor);
        int gossipBgColor = Color.parseColor(flyStarTheme.bgGossipColor);
        for (int i = 0; i < gossipList.size(); i++) {
            TextView textView = gossipList.get(i);
            ThemeUtil.applyTextColor(textView, new ColorElement(gossipTextColor));
            ThemeUtil.applyBackgroundColor(textView, new ColorElement(gossipBgColor));
        }
        ThemeUtil.applyBackgroundColor(this.getThemeBackground(), appearance.getActivityBackgroundColor());
        ThemeUtil.applyBackgroundColor(findViewById(R.id.viewDivideLine), appearance.getSectionDividingColor());
        ThemeUtil.applyBackgroundColor(findViewById(R.id.layoutFylStarCard), appearance.getSecondBoxBackgroundColor());
        ThemeUtil.applyBackgroundColor(findViewById(R.id.viewLine), appearance.getSectionDividingColor());
        ThemeUtil.applyTextColor(this.dayText, appearance.getTextColor100());
        ThemeUtil.applyTextColor(dayDescText, appearance.getTextColor56());
        ThemeUtil.applyTextColor((TextView) findViewById(R.id.tvFlyStarTitle), appearance.getTextColor100());
        ThemeUtil.applyTextColor(flyStarDescText, appearance.getTextColor56());
        // The grid view's own background takes the theme's lineColor, while each cell paints
        // gridBgColor over it in getView.
        gridView.setBackgroundColor(Color.parseColor(flyStarTheme.lineColor));
        // Stored rather than applied, because the adapter draws the cells later; cells already on
        // screen keep their old colors until the grid redraws.
        textColor = appearance.getTextColor56().getValue();
        gridBgColor = Color.parseColor(flyStarTheme.gridItemBgColor);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cui_almanac_fly_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, and the screen then shows the current date.
        DateInfo date = (DateInfo) getIntent().getSerializableExtra("KEY_DATE");
        if (date == null)
            date = CalendarInfo.now();
        initViews();
        DateInfo finalDate = date;
        // bindFlyStarInfo ignores a null result, which leaves the day labels unset and the grid
        // with zero cells.
        FlyingStarsInfoProcess.FlyStarInfo data = CalendarInfo.getFlyStarInfo(finalDate);
        bindFlyStarInfo(data);
        // The listener may be called with valid set to false; toggleAd then removes any ad view
        // shown earlier.
        bottomAd.loadAd(this, (valid, huangliBottomAd) -> {
            toggleAd(valid, huangliBottomAd);
        });
    }

    /**
     * Creates the ad view on the first valid result and keeps it in adView; an invalid result only
     * detaches it, so the reference stays for reuse.
     */
    private void toggleAd(boolean valid, HuangliBottomAd huangliBottomAd) {
        if (valid) {
            if (adView == null) {
                adView = huangliBottomAd.createAdView(FlyStarDetailActivity.this, null);
            }
            adLayout.addView(adView);
            huangliBottomAd.bindAd(FlyStarDetailActivity.this, adView);
        } else {
            if (adView != null) {
                adLayout.removeView(adView);
            }
        }
    }

    public final void initViews() {
        dayText = (TextView) findViewById(R.id.tvDay);
        gridView = (GridView) findViewById(R.id.gvJiuGong);
        adLayout = (ViewGroup) findViewById(R.id.layoutAd);
        dayDescText = (TextView) findViewById(R.id.tvDayDesc);
        flyStarDescText = (TextView) findViewById(R.id.tvFlyStarDesc);
        // The fixed description is parsed by Html.fromHtml, so the inline markup inside the string
        // renders as styled text rather than as literal tags.
        flyStarDescText.setText(Html.fromHtml("\u4e5d\u661f\u5373\u4e3a\u4e00\u767d\u3001\u4e8c\u9ed1\u3001\u4e09\u78a7\u3001\u56db\u7eff\u3001\u4e94\u9ec4\u3001\u516d\u767d\u3001\u4e03\u8d64\u3001\u516b\u767d\u53ca\u4e5d\u7d2b\u3002\u4e5d\u5bab\u6309\u6d1b\u4e66\u6392\u5e03\uff0c\u98de\u661f\u8f68\u8ff9\u7531\u4e2d\u5bab\u4f5c\u8d77\u70b9\uff0c\u7136\u540e\u6309\u7167\u6d1b\u4e66\u6570\u5e8f\u98de\u79fb\uff0c\u56e0\u6b64\uff0c\u98de\u661f\u8f68\u8ff9\u53c8\u79f0\u6d1b\u4e66\u8f68\u8ff9(\u6d1b\u4e66\u6b65\u6cd5)\u3002\u987a\u98de\uff1a\u6570\u5b57\u7531\u5c0f\u5230\u5927\u6392\u5217\u3002\u9006\u98de\uff1a\u6570\u5b57\u7531\u5927\u5230\u5c0f\u6392\u5217\u3002\u987a\u9006\u98de\u6392\u5217\u987a\u5e8f\uff0c\u6309\u6d1b\u4e66\u7531\u4e2d\u4e3a\u4e00<font color='#FA7F48'>\u4e7e\u4e00\u5151\u4e00\u826e\u4e00\u79bb\u4e00\u574e\u4e00\u5764\u4e00\u9707\u4e00\u5dfd</font>\u4e00\u4e2d\u6392\u5217\u3002<br>\u5728\u5386\u6cd5\u4e0a\uff0c\u6bcf\u516d\u5341\u5e74\u79f0\u4e3a\u201c\u5143\u201d\uff0c\u4e0a\u5143\u638c\u7ba1\u516d\u5341\u5e74\uff0c\u4e2d\u5143\u638c\u7ba1\u516d\u5341\u5e74\uff0c\u4e0b\u5143\u638c\u7ba1\u516d\u5341\u5e74\uff0c\u4e09\u5143\u4e00\u5171\u4e00\u767e\u516b\u5341\u5e74\u3002\u5c06\u4e5d\u5bab\u7684\u4e5d\u7c92\u661f\u5957\u5165\u8fd9\u4e00\u767e\u516b\u5341\u5e74\u5f53\u4e2d\uff0c\u6bcf\u4e00\u7c92\u661f\u638c\u7ba1\u4e8c\u5341\u5e74\u3002<br>\u4e00\u767d\u661f\u638c\u7ba1\u7684\u4e8c\u5341\u5e74\u79f0\u4e3a[\u4e00\u8fd0]; \u4e8c\u9ed1\u661f\u638c\u7ba1\u7684\u4e8c\u5341\u5e74\u79f0\u4e3a[\u4e8c\u8fd0]; \u4e09\u78a7\u661f\u638c\u7ba1\u7684\u4e8c\u5341\u5e74\u79f0\u4e3a[\u4e09\u8fd0]; \u56db\u7eff\u661f\u638c\u7ba1\u7684\u4e8c\u5341\u5e74\u79f0\u4e3a[\u56db\u8fd0]; \u4e94\u9ec4\u661f\u638c\u7ba1\u7684\u4e8c\u5341\u5e74\u79f0\u4e3a[\u4e94\u8fd0]; \u516d\u767d\u661f\u638c\u7ba1\u7684\u4e8c\u5341\u5e74\u79f0\u4e3a[\u516d\u8fd0]; \u4e03\u8d64\u661f\u638c\u7ba1\u7684\u4e8c\u5341\u5e74\u79f0\u4e3a[\u4e03\u8fd0]; \u516b\u767d\u661f\u638c\u7ba1\u7684\u4e8c\u5341\u5e74\u79f0\u4e3a[\u516b\u8fd0]; \u4e5d\u7d2b\u661f\u638c\u7ba1\u7684\u4e8c\u5341\u5e74\u79f0\u4e3a[\u4e5d\u8fd0]\u3002\u5f53[\u4e5d\u8fd0]\u5373\u4e00\u767e\u516b\u5341\u5e74\u7ed3\u675f\u7684\u65f6\u5019\uff0c\u53c8\u518d\u7531\u4e00\u767d\u661f\u638c\u7ba1[\u4e00\u8fd0]\uff0c\u5982\u6b64\u5faa\u73af\u4e0d\u606f\u4e0d\u5730\u8ba1\u7b97\u5730\u7403\u7684\u65f6\u7a7a\u3002<br>"));
        // The adapter starts with no items (getCount returns 0) until bindFlyStarInfo supplies
        // them.
        adapter = new FlyStarAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * Must be called after initViews, since it writes to dayText, dayDescText and adapter.
     */
    public void bindFlyStarInfo(FlyingStarsInfoProcess.FlyStarInfo flyStarInfo) {
        if (flyStarInfo != null) {
            dayText.setText("流日:" + flyStarInfo.title);
            dayDescText.setText(flyStarInfo.explain);
            // setItems replaces the array and calls notifyDataSetChanged, so the grid redraws with
            // the new entries.
            adapter.setItems(flyStarInfo.flyingStatIndexInfo);
        }
    }

    /**
     * Adapter over a plain String array: a null array counts as empty, and getItem returns null
     * for out-of-range positions.
     */
    public class FlyStarAdapter extends BaseAdapter {
        public String[] items;

        @Override
        public String getItem(int position) {
            if (position >= 0 && position < getCount()) {
                return items[position];
            }
            return null;
        }

        public void setItems(String[] items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The grid may hand back a recycled convertView, so both branches below reset
            // visibility, text color, background and size; otherwise a reused highlighted cell
            // would keep its styling.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cui_almanac_layout_flystar_item, parent, false);
            }
            // the middle cell of the grid holds the day's star
            boolean todayItem = position * 2 + 1 == getCount();
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            View tvFlyStarDay = convertView.findViewById(R.id.tvFlyStarDay);
            String item = getItem(position);
            // With 9 items only position 4 matches (4 * 2 + 1 = 9); with an even count no position
            // matches and no cell is highlighted.
            if (todayItem) {
                tvFlyStarDay.setVisibility(View.VISIBLE);
                tvName.setTextColor(0xFFFFFFFF);
                convertView.setBackgroundResource(R.color.cui_orange_3);
                // The highlighted cell uses 20 dip and the others use 18 sp, so only the ordinary
                // cells follow the user's font scale.
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvName.setText(item);
            } else {
                tvFlyStarDay.setVisibility(View.GONE);
                tvName.setText(item);
                tvName.setTextColor(textColor);
                convertView.setBackgroundColor(gridBgColor);
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            return convertView;
        }
    }

}
