/*
 * Builds and fills the top weather card of a city page. It inflates its layout once, sizes it from
 * the screen width, and binds a type-111 item into the temperature, wind, today and tomorrow
 * texts, background image, AQI, warnings, a nested short-term rainfall card and a floating native
 * ad. attachContext must run before bindData, because binding writes into the views that inflation
 * finds. A global layout listener on the rainfall block later resizes the card so that block sits
 * below the tomorrow text. A main-thread handler redraws the publish-time text every minute while
 * the item is under an hour old, and recycle stops it and destroys the ad loader.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.air.AirQualityDetailActivity;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.detail.WeatherDetailActivity;
import com.ralrazo.UI.weather.view.card.adapter.AdIconDecoration;
import com.ralrazo.UI.weather.view.card.adapter.NiceIconAdapter;
import com.ralrazo.UI.weather.view.card.adapter.WarningAdapter;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.ad.SdkAdListener;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.utils.image.RealSizeDrawableImageTarget;
import com.dalneno.ad.DalnenoExtField;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.ComfunHelp;
import com.nd.todo.common.Const;

import java.util.ArrayList;
import java.util.List;

public class NewWeatherCard extends BaseMainCard implements ShareViewHider {

    public View statusView;
    public View bgLayout;
    public ImageView bgImage;
    public RecyclerView adRecycler;
    public TextView temperatureText;
    public TextView feelsLikeText;
    public TextView windText;
    public TextView todayText;
    public TextView tomorrowText;
    public ViewGroup aqiLayout;
    public ImageView aqiIcon;
    public TextView aqiText;
    public ViewGroup rainFallLayout;
    public TextView publishText;
    public ViewFlipper warningFlipper;
    public ViewGroup floatAdLayout;
    public ImageView floatAdImage;

    /**
     * The last bound item, null until bindData runs; every click listener checks it first because
     * listeners are attached in attachContext, before any data exists.
     */
    public CityWeatherPageResult.Response.Result.Items_Type_111 items;

    public WarningAdapter warningAdapter;
    public NiceIconAdapter iconAdapter;

    /**
     * Bound to the main looper, so the queued refreshRunnable may write to publishText directly.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shared by the temperature, feels-like, background image and today texts. It opens the detail
     * screen with the item's todayAct under the "act" extra, using the card's context field rather
     * than the clicked view's context.
     */
    public View.OnClickListener onTodayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(items == null){
                return ;
            }
            Analytics.submitEvent(v.getContext(), 7000012);

            String act = items.todayAct;
            Intent intent = new Intent(context, WeatherDetailActivity.class);
            intent.putExtra("act", act);
            context.startActivity(intent);
        }
    };

    @Override
    public void attachContext(Context context, ViewGroup view) {
        super.attachContext(context, view);

        // Inflates only once; later calls reuse the existing view but still re-run the card height
        // and listener setup below. The status height is adjusted once, on the new view.
        if(this.view == null){
            inflateView(view);
            adjustStatusHeight();
        }

        int h = computeCardHeight();
        setCardHeight(h);

        bindClickListeners();
    }

    /**
     * Adds the status bar height to the layout's own height of the status view, so it must run
     * once per inflated view.
     */
    public final void adjustStatusHeight() {
        if(ConfigHelper.isSupportedDevice()){
            ViewGroup.LayoutParams params = statusView.getLayoutParams();
            params.height += SystemVal.statusBarHeight;
            statusView.setLayoutParams(params);
        }
    }

    /**
     * The base height is 80% of the screen width, before setCardHeight adds any status bar; a
     * screen 1080 px wide gives 864.
     */
    public final int computeCardHeight() {
        return (int)(0.8f * ScreenUtil.getScreenWidth(context));
    }

    public final void inflateView(ViewGroup view){
        // attachToRoot is false, so the parent only supplies layout params and the card view is
        // not added to it here.
        this.view = LayoutInflater.from(view.getContext()).inflate(R.layout.new_weather_card_layout, view, false);

        this.statusView = this.view.findViewById(R.id.viewStatus);
        this.bgLayout = this.view.findViewById(R.id.layoutBg);
        this.bgImage = this.view.findViewById(R.id.ivBgWeather);
        this.adRecycler = this.view.findViewById(R.id.rvAds);
        this.temperatureText = this.view.findViewById(R.id.tvCurrentTemperature);
        this.feelsLikeText = this.view.findViewById(R.id.tvFeelsLike);
        this.windText = this.view.findViewById(R.id.tvWind);
        this.todayText = this.view.findViewById(R.id.tvWeatherToday);
        this.tomorrowText = this.view.findViewById(R.id.tvWeatherTomorrow);
        this.aqiLayout = this.view.findViewById(R.id.layoutAqi);
        this.aqiIcon = this.view.findViewById(R.id.ivWeatherAqi);
        this.aqiText = this.view.findViewById(R.id.tvWeatherAqi);
        this.rainFallLayout = this.view.findViewById(R.id.layoutRainFall);
        this.publishText = this.view.findViewById(R.id.tvWeatherPublish);
        this.warningFlipper = this.view.findViewById(R.id.vfWarning);
        this.floatAdLayout = this.view.findViewById(R.id.layoutFloatAd);
        this.floatAdImage = this.view.findViewById(R.id.ivFloatAd);

        // The adapter starts empty; bindWarnings later gives it the item's warning list and city
        // code.
        warningAdapter = new WarningAdapter(null);
        // Clears any children that the layout declares inside the flipper, so that only adapter
        // views are flipped.
        warningFlipper.removeAllViews();
        warningFlipper.setInAnimation(context, R.anim.slide_in_top);
        warningFlipper.setOutAnimation(context, R.anim.slide_out_bottom);


        // The decoration is built on the same adapter that the recycler shows, so both work from
        // the one icon list.
        iconAdapter = new NiceIconAdapter(buildIcons());
        AdIconDecoration decoration = new AdIconDecoration(iconAdapter);
        adRecycler.addItemDecoration(decoration);
        adRecycler.setAdapter(iconAdapter);

        adRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Returns a new list of two fixed entries, each made from an image URL, a label and a link.
     */
    public final List<NiceIconAdapter.Icon> buildIcons() {
        List<NiceIconAdapter.Icon> icons = new ArrayList<>();

        {
            NiceIconAdapter.Icon item = new NiceIconAdapter.Icon(
                    "http://res.example/mgr/pic/2021061614422481738254.png",
                    "养生",
                    "http://domain/?cAct=276"
            );
            icons.add(item);
        }

        {
            NiceIconAdapter.Icon item = new NiceIconAdapter.Icon(
                    "http://res.example/mgr/pic/2021061614425248279475.png",
                    "菜谱",
                    "http://pages.example/static/app/sjys/index.html?pid=115&cAct=4&common=true"
            );
            icons.add(item);
        }
        return icons;
    }

    public final void bindClickListeners() {
        // Opens the air quality screen with the item's city code, today code and night flag,
        // taking the context from the clicked view.
        aqiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(items == null){
                    return ;
                }
                Analytics.submitEvent(v.getContext(), 7000013);
                Context context = v.getContext();
                context.startActivity(AirQualityDetailActivity.buildIntent(context,
                        items.cityCode, items.todayCode, items.isNight));
            }
        });

        temperatureText.setOnClickListener(onTodayClick);
        feelsLikeText.setOnClickListener(onTodayClick);
        bgImage.setOnClickListener(onTodayClick);
        todayText.setOnClickListener(onTodayClick);
        tomorrowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(items == null){
                    return ;
                }
                Analytics.submitEvent(v.getContext(), 7000012);

                String act = items.tomorrowAct;
                Intent intent = new Intent(context, WeatherDetailActivity.class);
                intent.putExtra("act", act);
                context.startActivity(intent);
            }
        });

        // Registered once per attachContext call, so syncLayoutHeight runs on each global layout
        // pass of the card's view tree.
        rainFallLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * True while there is nothing to fit: no layout, not yet measured, no child card attached, or
     * the block is not visible. This lets early layout passes and items without rainfall leave the
     * card height alone.
     */
    public final boolean isRainFallInvalid() {
        if(rainFallLayout == null){
            return true;
        }

        if(rainFallLayout.getMeasuredHeight() <= 0){
            return true;
        }

        if(rainFallLayout.getChildCount() < 1){
            return true;
        }

        return rainFallLayout.getVisibility() != View.VISIBLE;
    }

    @Override
    public void recycle() {
        // Removes any queued refresh, so the handler stops touching this card's views after
        // recycling.
        cancelRefresh();

        if(dalnenoAd != null){
            dalnenoAd.onDestroy();
        }

        super.recycle();
    }

    /**
     * Kept in a field so the same listener instance is the one added in bindClickListeners.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> syncLayoutHeight();

    // Grows the card so the rainfall block fits below the tomorrow text
    private void syncLayoutHeight(){
        if(isRainFallInvalid()){
            return ;
        }

        int rainfallTop = rainFallLayout.getTop();
        // The value returned for 8.0F is kept as the gap required between the tomorrow text and
        // the rainfall block.
        int dp8 = ScreenUtil.statusBarHeight(8.0F);

        // The card is left alone when the block already starts below the gap. For example, with
        // the tomorrow text ending at 500 and a gap of 24, any top above 524 returns here.
        if(rainfallTop > tomorrowText.getBottom() + dp8){
            return ;
        }

        int viewHeight = view.getMeasuredHeight();
        if(ConfigHelper.isSupportedDevice()){
            // The measured height includes the status bar that setCardHeight adds.
            viewHeight -= SystemVal.statusBarHeight;
        }
        // Continuing that example, a rainfall block 300 high gives an ideal height of 500 + 24 +
        // 300 = 824.
        int idealHeight = tomorrowText.getBottom() + dp8 + rainFallLayout.getMeasuredHeight();

        // This equality check stops the loop: setCardHeight changes layout params, which brings
        // another layout pass and another call here.
        if(viewHeight == idealHeight){
            return ;
        }

        setCardHeight(idealHeight);
    }

    public final void setCardHeight(int viewHeight) {
        // On supported devices, status bar space is added to every height passed in, so callers
        // give the height of the content only.
        if(ConfigHelper.isSupportedDevice()){
            viewHeight += SystemVal.statusBarHeight;
        }
        ViewGroup.LayoutParams backgroundLayoutParams = bgLayout.getLayoutParams();
        backgroundLayoutParams.height = viewHeight;
        bgLayout.setLayoutParams(backgroundLayoutParams);

        // Before the view is added to a parent it may have no params, so new ones are made from
        // the background's width and the new height.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if(layoutParams == null){
            layoutParams = new ViewGroup.LayoutParams(
                    backgroundLayoutParams.width, backgroundLayoutParams.height
            );
        }
        else{
            layoutParams.height = viewHeight;
        }
        view.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams bgParams = bgImage.getLayoutParams();
        // The background image height follows a 750:1334 ratio of the screen width and does not
        // change with the card height; a width of 750 gives 1334, and 1080 gives 1920.
        int defaultHeight = ScreenUtil.getScreenWidth(context) * 1334 / 750;
        bgParams.height = defaultHeight;
        bgImage.setLayoutParams(bgParams);
    }

    @Override
    public void bindData(CityWeatherPageResult.Response.Result.Items items) {
        super.bindData(items);

        // A ClassCastException follows if the item is any type other than Items_Type_111.
        this.items = (CityWeatherPageResult.Response.Result.Items_Type_111)items;

        bindData();
    }

    @Override
    public void applyMainTheme(ThemeConfig theme) {

    }

    public void onVisibilityChanged(boolean visible) {

    }

    public void cancelRefresh(){
        // Drops only the queued refreshRunnable; the handler has no other work.
        handler.removeCallbacks(refreshRunnable);
    }

    public final void bindRainFall(){
        // The block is emptied first, so binding again never stacks a second rainfall view.
        rainFallLayout.removeAllViews();

        if(items != null && items.rainfall != null){
            // The nested card is created once and reused on later binds while rainfall data keeps
            // arriving.
            if(rainFallCard == null){
                rainFallCard = new ShortTermRainFallCard();
                rainFallCard.attachContext(rainFallLayout.getContext(), rainFallLayout);
            }
            View view = rainFallCard.getView2();
            rainFallLayout.addView(view);

            // The rainfall card's bindData casts to Items_Type_120, so the rainfall fields are
            // copied into a new item of that type.
            CityWeatherPageResult.Response.Result.Items_Type_120 items120 = new CityWeatherPageResult.Response.Result.Items_Type_120();
            items120.description = this.items.rainfall.description;
            items120.precipitation = this.items.rainfall.precipitation;
            items120.levels = this.items.rainfall.levels;
            rainFallCard.bindData(items120);
        }
        else{
            // With no rainfall the reference is dropped, so the next item that has rainfall builds
            // a new card.
            rainFallCard = null;
        }
    }

    public String getPubTime() {
        return pubTime;
    }

    public String pubTime;
    public long pubTimeMillis;

    public List<View> getAnimatedViews() {
        List<View> views = new ArrayList<>();
        views.add(warningFlipper);
        views.add(rainFallLayout);
        return views;
    }

    /**
     * Stricter than bindRainFall, which needs only a non-null rainfall object; this one also needs
     * a non-empty precipitation list.
     */
    public boolean hasRainfall() {
        return items != null && items.rainfall != null
                && items.rainfall.precipitation != null
                && !items.rainfall.precipitation.isEmpty();
    }

    public boolean hasWarning() {
        return items != null && items.warning != null
                && !items.warning.isEmpty();
    }

    /**
     * -1 means no refresh has run since the last parsePubTime, so the first run always passes the
     * one-minute check.
     */
    public long lastRefreshTime = -1;
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if(context == null){
                return ;
            }

            long now = System.currentTimeMillis();
            // Runs that come less than 60 s after the last accepted refresh do nothing and queue
            // nothing more.
            if(now - lastRefreshTime < 60 * 1000){
                return ;
            }

            lastRefreshTime = now;

            refreshPublishText();
        }
    };

    public final void refreshPublishText() {
        // Removing the pending callback first keeps at most one refresh queued, however often this
        // is called.
        handler.removeCallbacks(refreshRunnable);
        if(items == null){
            return ;
        }
        String value;
        long now = System.currentTimeMillis();
        // Whole minutes since publication, rounded down: 5 min 30 s ago gives 330 s and then 5.
        long diff = (now - pubTimeMillis) / 1000 / 60;
        // Under one minute and under one hour, a refresh is queued for 60 s later. From an hour
        // on, the text is a fixed clock time, so nothing more is queued.
        if(diff < 1){
            value = "刚刚发布";
            handler.postDelayed(refreshRunnable, 60 * 1000);
        }
        else if(diff < 60){
            value = diff + "分钟前发布";
            handler.postDelayed(refreshRunnable, 60 * 1000);
        }
        else{
            String hours = "";
            // The hour part is used only when pubTime has at least 16 characters; it is the five
            // characters from index 11 to 15. Otherwise only the suffix is shown.
            if(!TextUtils.isEmpty(items.pubTime) && items.pubTime.length() >= 16){
                hours = items.pubTime.substring(11, 16);
            }
            value = hours + "发布";
        }
        publishText.setText(value);
    }

    public final void parsePubTime() {
        // Resets the refresh guard and removes the old callback before reading the new time, so a
        // refresh queued for the earlier item cannot run against this one.
        lastRefreshTime = -1;
        handler.removeCallbacks(refreshRunnable);
        pubTimeMillis = new DateInfo(items.pubTime, Const.DATETIME_FORMAT.DATETIME_T_SECONDS)
                .toDate()
                .getTime();
    }

    public ShortTermRainFallCard rainFallCard;

    public final void loadBgImage(String url) {
        if(TextUtils.isEmpty(url)){
            return ;
        }

        // The local background for the day or night flag and today code is shown as a placeholder
        // while the URL loads.
        int defaultRes = WeatherModule.getCardBackground(!this.items.isNight, this.items.todayCode);

        ImageUtil util = ImageUtil.withView(bgImage);
        util.placeholder2(defaultRes);
        util.setUrl(url);
        // The image view is made visible only once a loaded drawable is set.
        util.intoTarget(new RealSizeDrawableImageTarget(bgImage) {
            @Override
            public void setResource(@Nullable Drawable resource) {
                super.setResource(resource);
                bgImage.setVisibility(View.VISIBLE);
            }
        });
    }

    public DalnenoAd dalnenoAd;

    public final void bindData(){
        // A NullPointerException thrown by any step is logged and skips every step after it. For
        // example, a failure in bindRainFall leaves the warnings, AQI and floating ad from the
        // previous bind.
        try{

            // Copied first so that getPubTime returns the new value even if a later step fails.
            pubTime = items.pubTime;

            bindBgImage();

            bindWeatherText();

            bindRainFall();

            // Must come before refreshPublishText, which measures its age from pubTimeMillis.
            parsePubTime();

            refreshPublishText();

            bindWarnings();

            bindAqi();

            bindFloatAd();
        }
        catch (NullPointerException e){
            Log.e("xxx", "", e);
        }
    }

    @Override
    public List<View> getShareViews() {
        List<View> views = new ArrayList<>();
        views.add(floatAdLayout);
        return views;
    }

    public final void bindFloatAd() {
        CityWeatherPageResult.Response.Result.Items_Type_111.AdIcon adIcon = items.adIcon;
        // Without an ad id the floating area is hidden and no load is started.
        if(adIcon == null  || TextUtils.isEmpty(adIcon.dalnenoAdPid)){
            floatAdLayout.setVisibility(View.GONE);
            return ;
        }

        // One DalnenoAd is reused across rebinds and destroyed in recycle.
        if(dalnenoAd == null){
            dalnenoAd = new DalnenoAd();
        }
        // A new AdSetting is built for each bind from the item's ad id, with the SDK's permission
        // check turned off.
        AdSetting adSetting = new AdSetting.Builder(items.adIcon.dalnenoAdPid)
                .setContext(context)
                .setDalnenoAdCheckPermissions(false)
                .build();

        dalnenoAd.loadNativeAd(adSetting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> list) {
                boolean isShow = false;
                // A null list counts as empty, which falls through to hiding the floating area.
                final int size = list == null ? 0 : list.size();

                // Only the first item with a non-empty icon URL is shown; items without one are
                // skipped.
                for(int i = 0; i < size; ++i){
                    NativeAdItem ad = list.get(i);
                    if(TextUtils.isEmpty(ad.getIconUrl())){
                        continue;
                    }

                    int width = 0;
                    int height = 0;

                    DalnenoExtField dalnenoExtField = null;
                    Object extData = ad.getDalnenoAdExtendData();
                    if(extData != null){
                        Gson gson = new Gson();
                        try {
                            // Extension data is round-tripped through a Gson tree into
                            // DalnenoExtField; any failure leaves it null and the default size is
                            // used.
                            JsonElement element = gson.toJsonTree(extData);
                            dalnenoExtField = gson.fromJson(element, DalnenoExtField.class);
                        }
                        catch (Throwable thr){
                            thr.printStackTrace();
                        }
                    }

                    // Icon size comes as "width*height"
                    if(dalnenoExtField != null){
                        String iconSize = dalnenoExtField.homePageIconSize;
                        if(!TextUtils.isEmpty(iconSize)) {
                            String[] ss = iconSize.split("\\*");
                            if (ss.length == 2) {
                                width = ComfunHelp.toInt(ss[0]);
                                height = ComfunHelp.toInt(ss[1]);
                            }
                        }
                    }

                    // A size such as "40*30" gives 40 by 30 dp turned into pixels. A missing size,
                    // a string that does not split into exactly two parts, or a part that is not
                    // positive falls back to 28 by 28 dp.
                    if(height > 0 && width > 0){
                        width = ScreenUtil.dp2px(view.getContext(), width);
                        height = ScreenUtil.dp2px(view.getContext(), height);
                    }
                    else{
                        width = ScreenUtil.dp2px(view.getContext(), 28.0F);
                        height = ScreenUtil.dp2px(view.getContext(), 28.0F);
                    }


                    ViewGroup.LayoutParams layoutParams = floatAdImage.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;

                    ImageUtil util = ImageUtil.withView(floatAdImage);
                    util.setUrl(ad.getIconUrl());
                    util.into2(floatAdImage);

                    // The impression is recorded and the click listener attached only for the
                    // single item that is shown.
                    ad.recordImpression(floatAdLayout, null);
                    ad.setAdItemListener(new SdkAdListener(floatAdLayout.getContext(), items.adIcon.dalnenoAdPid));

                    isShow = true;
                    break;
                }

                if(isShow){
                    floatAdLayout.setVisibility(View.VISIBLE);
                }
                else{
                    floatAdLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoadFail(String s) {
                Log.e("xxx-onAdLoadFail", s);
                floatAdLayout.setVisibility(View.GONE);
            }
        });
    }

    public final void bindAqi() {
        // The AQI block is hidden when the item has no AQI data or its text is empty, even if an
        // icon URL is present.
        if(items.aqi == null  || TextUtils.isEmpty(items.aqi.text)){
            aqiLayout.setVisibility(View.GONE);
            return ;
        }

        aqiLayout.setVisibility(View.VISIBLE);

        ImageUtil util = ImageUtil.withView(aqiIcon);
        util.setUrl(items.aqi.icon);
        util.into2(aqiIcon);

        aqiText.setText(items.aqi.text);
    }

    public final void bindBgImage() {
        // With no background URL, the local resource is set directly and no image load is started.
        if(TextUtils.isEmpty(items.bgImg)){
            int defaultRes = WeatherModule.getCardBackground(!this.items.isNight, this.items.todayCode);
            bgImage.setImageResource(defaultRes);
        }
        else{
            loadBgImage(items.bgImg);
        }
    }

    public final void bindWeatherText() {
        //    温度
        temperatureText.setText(items.temperature);

//    体感
        if(!TextUtils.isEmpty(items.feelsLike)){
            feelsLikeText.setText("体感 "  + items.feelsLike);
        }
        else{
            // Cleared so that a feels-like value from an earlier item does not remain on screen.
            feelsLikeText.setText("");
        }

//    风
        windText.setText(items.todayWindDesc);

//    今明天气简述
        todayText.setText(items.todayShort);

        tomorrowText.setText(items.tomorrow);
    }

    public final void bindWarnings() {
        // A copy, so a null list from the item becomes an empty list for the adapter.
        List< CityWeatherPageResult.Response.Result.Items_Type_111 .Warning> warnings = new ArrayList<>();
        if(items.warning != null && !items.warning.isEmpty()){
            warnings.addAll(items.warning);
        }

        warningAdapter.setSituationId(items.cityCode);
        warningAdapter.setData(warnings);

        // Views from the previous bind are removed before the adapter's views are added.
        warningFlipper.removeAllViews();

        for(int i = 0; i < warningAdapter.getCount(); ++i){
            View view = warningAdapter.getView(i, null, warningFlipper);
            warningFlipper.addView(view);
        }
        // Flipping runs only with two or more warnings; with zero or one it is stopped so that a
        // single view stays still.
        if(warningFlipper.getChildCount() > 1){
            warningFlipper.setAutoStart(true);
            warningFlipper.startFlipping();
        }
        else{
            warningFlipper.setAutoStart(false);
            warningFlipper.stopFlipping();
        }
    }
}
