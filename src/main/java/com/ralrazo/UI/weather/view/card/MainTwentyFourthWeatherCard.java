/*
 * Shows a 24-hour weather curve inside a horizontal scroll view, together with the day's high and
 * low temperatures, air-quality and wind labels placed beside the curve, and a hint strip. The
 * strip shows either a loaded native ad or plain description text. attachContext inflates and
 * binds the views once. setData then feeds each new item: it resets the scroll, fills the
 * temperatures and title, and hands the item to the curve, and only after that aligns the labels
 * and resizes the card from what the curve reports. Scroll changes are forwarded to the curve, and
 * the first touch on the scroll area each local day sends one analytics event, remembered through
 * ConfigHelper.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.Ctrl.MyHorizontalScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.TwentyFourthDraw;
import com.ralrazo.UI.weather.view.TwentyFourthWeatherCurve;
import com.ralrazo.Widget.pulltorefresh.ScrollChangeListener;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.ad.SdkAdListener;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.card.BaseCard;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 首页天气卡－24小时天气曲线
 */
public class MainTwentyFourthWeatherCard extends BaseMainCard implements ScrollChangeListener, ShareViewHider {

    public TextView titleView;
    public TwentyFourthWeatherCurve curve;
    public MyHorizontalScrollView scrollView;
    public TextView highTempView, lowTempView, aqiHintView, windHintView, hintText;
    public ViewGroup hintLayout;
    public ImageView arrowView, hintIcon;
    public View tempLayout;
    /**
     * Extra parameter passed with analytics event 140019 in reportDailyVisit.
     */
    public String analyticsParam;

    /**
     * Inflates the layout without attaching it to parent and binds every child view; the touch
     * listener returns false, so the scroll view still handles the gesture after the visit is
     * recorded.
     */
    public final void initView(final Context context, ViewGroup parent) {
        view = LayoutInflater.from(context).inflate(R.layout.weather_twentyfourth, parent, false);
        curve = (TwentyFourthWeatherCurve) view.findViewById(R.id.twentyfourthWeatherCurve);
        tempLayout = view.findViewById(R.id.layoutTemp);
        highTempView = (TextView) view.findViewById(R.id.tvHeighTemp);
        lowTempView = (TextView) view.findViewById(R.id.tvLowTemp);
        aqiHintView = (TextView) view.findViewById(R.id.tvAqiHint);
        windHintView = (TextView) view.findViewById(R.id.tvWindHint);
        hintLayout = (ViewGroup) view.findViewById(R.id.layoutHint);
        hintText = (TextView) view.findViewById(R.id.tvHint);
        hintIcon = (ImageView) view.findViewById(R.id.ivHint);
        arrowView = (ImageView) view.findViewById(R.id.ivArrow);
        view.setBackgroundResource(R.drawable.weather_card_bg_color_new);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        scrollView = (MyHorizontalScrollView) view.findViewById(R.id.llCurve);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                reportDailyVisit(context);
                return false;
            }
        });
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setScrollChangeListener(this);
    }

    /**
     * Set only on the first attach, right after initView; reportDailyVisit reads and writes the
     * last recorded day through it.
     */
    public ConfigHelper configHelper;

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        // Views and configHelper are created only on the first attach, but the card height is
        // recomputed on every attach.
        super.attachContext(context, parent);
        if (view == null) {
            initView(context, parent);
            configHelper = ConfigHelper.getInstance(context);
        }
        adjustCardHeight();
    }

    @Override
    public View getView2() {
        return view;
    }

    @Override
    public void onScrollChange(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Passes the horizontal offset on so the curve can follow the scrolled position.
        if (curve != null)
            curve.scrollToX(scrollX);
    }

    @Override
    public void applyMainTheme(ThemeConfig config) {
        // Theme colors arrive as strings, and Color.parseColor throws IllegalArgumentException on
        // one it cannot parse; the hint strip background is looked up by resource name.
        view.setBackgroundColor(Color.parseColor(config.getWeatherPage().getCardBgColor()));
        int textColor = Color.parseColor(config.getWeatherPage().getTextNormalColor());
        titleView.setTextColor(textColor);
        highTempView.setTextColor(textColor);
        lowTempView.setTextColor(textColor);
        aqiHintView.setTextColor(textColor);
        windHintView.setTextColor(textColor);
        curve.applyTheme(config);
        int resId = BaseCard.getDrawableResId(view.getContext(), config.getWeatherPage().getTwentyFourthWeatherCard().getAdHornBgResource());
        hintLayout.setBackgroundResource(resId);
    }

    /**
     * Sends event 140019 at most once per local day: it stores today's start time under isDoday
     * and submits only when that differs from the stored value. For example, several touches on
     * one day all compute the same midnight value, so only the first one reports. Any exception,
     * including one from a configHelper not yet set, is printed and swallowed.
     */
    public void reportDailyVisit(Context app) {
        try {
            long now = System.currentTimeMillis();
            long dayMs = getDayStartMillis(now);
            long lastVisit = configHelper.getLong("isDoday", 0L);
            if (dayMs != lastVisit) {
                configHelper.putLong("isDoday", dayMs);
                Analytics.submitEvent(app, 140019, analyticsParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据屏幕尺寸和底部布局高度调整卡片尺寸
     */
    public final void adjustCardHeight() {
        // Compares the space the curve needs with what remains after a top area of 95% of the
        // screen width and a fixed 127dp bottom area. The top area also includes the status bar on
        // supported devices. For example, a 1080 px wide screen gives a top area of 1026 px before
        // the status bar is added.
        int curveHeight = curve.getMinimumHeight();
        int topViewHeight = (int) (ScreenUtil.getScreenWidth(context) * 0.95F);
        if (ConfigHelper.isSupportedDevice()) {
            topViewHeight += SystemVal.statusBarHeight;
        }
        int bottomViewHeight = ScreenUtil.dp2px(81 + 46);
        if (ScreenUtil.getScreenHeight(context) < topViewHeight + curveHeight + bottomViewHeight) {
            // 屏幕高度不足时，缩小曲线的温度区域高度
            curve.setTempHeight(ScreenUtil.dp2px(50));
            // Read again after setTempHeight so tempLayout below receives the reduced height.
            curveHeight = curve.getMinimumHeight();
            curve.requestLayout();
        }
        // The label column gets exactly the curve's height so its labels line up with the curve.
        ViewGroup.LayoutParams params = tempLayout.getLayoutParams();
        params.height = curveHeight;
        tempLayout.setLayoutParams(params);
    }

    /**
     * Last item given to setData, cast to the 300 type; null when setData received null.
     */
    public CityWeatherPageResult.Response.Result.Items_Type_300 weatherItem;

    @Override
    public void setData(CityWeatherPageResult.Response.Result.Items dataItem) {
        super.setData(dataItem);
        if (scrollView != null) {
            // Both calls return the scroll view to its left edge before the new data is shown.
            scrollView.scrollTo(0, 0);
            scrollView.smoothScrollTo(0, 0);
        }
        // Any Items subtype other than Items_Type_300 makes this cast throw ClassCastException;
        // null passes through and blanks the temperatures and title.
        weatherItem = (CityWeatherPageResult.Response.Result.Items_Type_300) dataItem;
        if (weatherItem != null && weatherItem.temp != null) {
            String high = weatherItem.temp.height + "°";
            String low = weatherItem.temp.low + "°";
            highTempView.setText(high);
            lowTempView.setText(low);
        } else {
            highTempView.setText("");
            lowTempView.setText("");
        }
        // Curve data must be set before updateTempMargins and adjustCardHeight, which read the
        // curve's draws and minimum height.
        curve.setData(weatherItem);
        updateTempMargins();
        adjustCardHeight();
        if (weatherItem != null && !TextUtils.isEmpty(weatherItem.title)) {
            titleView.setText(weatherItem.title);
        } else {
            titleView.setText(R.string.hours_weather);
        }
        updateHintArea();
    }

    public final void updateHintArea() {
        // An ad pid takes priority and loads an ad; otherwise a non-empty description is shown as
        // text. An adHorn with neither leaves the strip's visibility as it was, and a missing
        // adHorn hides the strip.
        CityWeatherPageResult.Response.Result.Items_Type_300.AdHorn adHorn = weatherItem == null ? null : weatherItem.adHorn;
        if (adHorn != null) {
            if (!TextUtils.isEmpty(adHorn.dalnenoAdPid)) {
                loadAd();
            } else if (!TextUtils.isEmpty(weatherItem.adHorn.description)) {
                showHint(weatherItem.adHorn.description);
            }
        } else {
            hintLayout.setVisibility(View.GONE);
        }
    }

    public DalnenoAd dalnenoAd;

    /**
     * One DalnenoAd is reused across data updates and destroyed in recycle.
     */
    public final void loadAd() {
        // 创建 DalnenoAd 实例
        if (dalnenoAd == null)
            dalnenoAd = new DalnenoAd();
        // 配置广告请求参数
        AdSetting adSetting = new AdSetting.Builder(weatherItem.adHorn.dalnenoAdPid)
                .setContext(context)
                .setDalnenoAdCheckPermissions(false)
                .build();

        // 载入广告
        dalnenoAd.loadNativeAd(adSetting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> adList) {

                // Hidden first so the strip stays hidden when the list is null, empty or has no
                // item with a title; only the first titled item is shown, then the loop stops.
                hintLayout.setVisibility(View.GONE);
                int adCount = adList == null ? 0 : adList.size();
                for (int i = 0; i < adCount; i++) {
                    NativeAdItem adItem = adList.get(i);
                    if (TextUtils.isEmpty(adItem.getTitle())) {
                        continue;
                    }
                    hintLayout.setVisibility(View.VISIBLE);
                    arrowView.setVisibility(View.VISIBLE);
                    ImageUtil imageUtil = ImageUtil.withView(hintIcon);
                    imageUtil.placeholder2(R.drawable.icon_weather_new_main_card_horn_ad);
                    imageUtil.setUrl(adItem.getIconUrl());
                    imageUtil.into2(hintIcon);
                    hintText.setText(adItem.getTitle());
                    // The impression is recorded against the strip, and a listener built with the
                    // same pid is attached to the item.
                    adItem.recordImpression(hintLayout, null);
                    adItem.setAdItemListener(new SdkAdListener(hintLayout.getContext(), weatherItem.adHorn.dalnenoAdPid));
                    break;
                }
            }

            @Override
            public void onAdLoadFail(String message) {
                Log.e("xxx-onAdLoadFail", message);
                // A failed load hides the strip even when the item also has a description.
                hintLayout.setVisibility(View.GONE);
            }
        });
    }

    public final void showHint(String hint) {
        // Used for text-only hints; INVISIBLE rather than GONE keeps the arrow's space in the
        // layout.
        arrowView.setVisibility(View.INVISIBLE);
        hintLayout.setVisibility(View.VISIBLE);
        hintText.setText(hint);
        hintText.requestFocus();
    }

    /**
     * 根据曲线中各绘制项的位置，设置空气质量和风力提示文字的上边距
     */
    public final void updateTempMargins() {
        // The type 1 draw positions aqiHintView and the type 2 draw positions windHintView; a
        // missing or hidden draw hides its label.
        int[] types = {1, 2};
        TextView[] texts = {aqiHintView, windHintView};
        for (int i = 0; i < types.length; i++) {
            TwentyFourthDraw draw = curve.getDraw(types[i]);
            TextView textView = texts[i];
            if (draw == null || !draw.isVisible()) {
                textView.setVisibility(View.GONE);
                continue;
            }
            textView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            // When the draw's layout type is below the label's text size in pixels, the draw's
            // width is subtracted from its height; for example, height 120 and width 20 give a top
            // margin of 100. Otherwise the margin is the full height.
            if (draw.getLayoutType() < textView.getTextSize()) {
                lp.topMargin = draw.getHeight() - draw.getWidth();
            } else {
                lp.topMargin = draw.getHeight();
            }
        }
    }

    @Override
    public void recycle() {
        if (dalnenoAd != null) {
            // The ad object is destroyed before the base class recycles the card.
            dalnenoAd.onDestroy();
        }
        super.recycle();
    }

    @Override
    public List<View> getShareViews() {
        // Only the hint strip is returned for the ShareViewHider contract, in a new list built on
        // each call.
        List<View> list = new ArrayList<>();
        list.add(hintLayout);
        return list;
    }

    public final long getDayStartMillis(long millis) {
        try {
            // Formats the time as a yyyy-MM-dd date in the default time zone and parses it back,
            // which yields local midnight. For example, 15:30 becomes 00:00 of the same date. If
            // formatting or parsing fails, the input is returned unchanged.
            Date date = new Date(millis);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getDefault());
            String dateString = sdf.format(date);

            // 将日期字符串转换为毫秒
            Date dayStart = sdf.parse(dateString);
            return dayStart.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }
}
