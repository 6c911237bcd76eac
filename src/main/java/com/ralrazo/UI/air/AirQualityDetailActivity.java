/*
 * Shows a city's air quality detail page as the passive half of a view and presenter pair:
 * onCreate builds the view holder, then creates a presenter that registers itself through
 * setPresenter and drives the show methods. Each refresh first goes through showLoading, which
 * resets every field to a placeholder and spins the AQI progress bar, followed by either the data
 * methods or the failure or empty state. The first-layer, second-layer and bottom ad cards come
 * from one shared card manager, and a card being replaced is handed back through addRecycledCard.
 * The static builders create the launch intent whose extras the presenter reads.
 */
package com.ralrazo.UI.air;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ActivityAirQualityDetailViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ViewHolderActivity;
import com.ralrazo.UI.air.view.AirQualityIndicatorItemView;
import com.ralrazo.UI.weather.view.card.MainAqiCard;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.card.MainCardManager;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.utils.BitmapUtil;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.CardManager;
import com.jalveDex.card.normal.NativeAdCardData;
import com.jalveDex.card.normal.card.NativeBannerAdCard;
import com.dalneno.theme.StatusBarHelper;
import com.nd.android.snsshare.ShareContent;
import com.nd.android.snsshare.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日空气质量详情页
 */
public class AirQualityDetailActivity extends ViewHolderActivity<ActivityAirQualityDetailViewHolder> implements
    AirQualityDetailContact.View {


  /**
   * 一层卡片
   */
  public MainAqiCard currentCard;
  /**
   * 2层卡片
   * 逐小时预报卡片
   */
  public MainAqiCard forecastCard;
  /**
   * 三层卡片
   * 广告卡片
   */
  public NativeBannerAdCard adCard;

  /**
   * Assigned by the presenter's constructor through setPresenter during onCreate, so it is set
   * before onNewIntent can run.
   */
  public AirQualityDetailContact.Presenter presenter;

  /**
   * Supplies the first-layer, second-layer and ad cards; cards being replaced are handed back
   * through addRecycledCard, and onDestroy calls recycleAll.
   */
  public CardManager cardManager = new MainCardManager();

  /**
   * Created lazily on the first showLoading and reused on later refreshes.
   */
  public RotateAnimation loadingAnimation;
  /**
   * Linear, so the loading spin turns at a constant speed.
   */
  public Interpolator interpolator = new LinearInterpolator();

  /**
   * 六个值view
   */
  public List<AirQualityIndicatorItemView> indicatorItems;
  /**
   * Separator views paired by index with indicatorItems; both lists hold six entries in the same
   * order, so showPollutants hides an item and its separator together.
   */
  public List<View> indicatorLines;

  /**
   * Returns null when the code is empty, when CityManager does not know the city, or when its
   * weather has no result; otherwise delegates to buildIntent with the weather's fallback value as
   * the icon id and the inverted daytime flag as the night flag.
   */
  public static Intent buildIntentForCity(Context cxt, String cityCode) {
    if (TextUtils.isEmpty(cityCode)) {
      return null;
    }
    NewCityInfo cityInfo = CityManager.getInstance().findCity(cityCode);
    Intent intent = null;
    if (cityInfo != null) {
      NewWeatherInfo weatherInfo = CityWeatherManager.getInstance().getWeatherByCode(cityCode);
      if (weatherInfo.hasResult()) {
        return buildIntent(cxt, cityInfo.getCode(), weatherInfo.getFallbackValue(), !weatherInfo.isDaytime());
      }
    }
    return intent;
  }

  /**
   * A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK, because Android refuses to
   * start an activity from outside an activity task without it. The three extras are read back by
   * the presenter's getCityCode, getWeatherIconId and isNight.
   */
  public static Intent buildIntent(Context cxt, String city, int weatherIconId, boolean isNight) {
    Intent intent = new Intent(cxt, AirQualityDetailActivity.class);
    if (!(cxt instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.putExtra(AirQualityDetailPresenterImpl.KEY_CITY_CODE, city);
    intent.putExtra(AirQualityDetailPresenterImpl.KEY_WEATHER_ICON_ID, weatherIconId);
    intent.putExtra(AirQualityDetailPresenterImpl.KEY_IS_NIGHT, isNight);
    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The translucent status bar lets the page draw beneath it, which is why the title layout gets
    // status bar padding below.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    setViewHolder(new ActivityAirQualityDetailViewHolder());
    // Must run after setViewHolder, since it reads the holder's item and separator views, and
    // before the presenter starts, because start leads to showLoading and resetViews, which
    // iterate those lists.
    initView();
    StatusBarHelper.addStatusBarPadding(viewHolder.titleLayout);

    // The constructor calls setPresenter on this activity, and start immediately requests data and
    // loads the background image.
    new AirQualityDetailPresenterImpl(this, getIntent()).start();

    viewHolder.aqiProgressBar.setProgressFormatter(null);
    viewHolder.aqiProgressBar.setScaleX(-1);
    // 翻转并旋转进度条的起点
    viewHolder.aqiProgressBar.setRotation(90);

    // Sent once per creation; a new intent delivered through onNewIntent does not send it again.
    Analytics.submitEvent(getApplicationContext(), 7000028);
  }

  @Override
  public void onDestroy() {
    // The first-layer and second-layer cards are returned to the manager before recycleAll is
    // called on it.
    super.onDestroy();
    removeCurrentCard();
    removeForecastCard();
    cardManager.recycleAll();
  }

  /**
   * 当设置singletop属性后，若activity被单独实例化一次，则会回调onNewIntent方法
   * @param intent 新的intent
   */
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes getIntent return the new intent, which the presenter stores and uses to
    // reload with the new city and icon.
    setIntent(intent);
    presenter.onNewIntent(getIntent());
  }

  @Override
  public void setPresenter(AirQualityDetailContact.Presenter presenter) {
    this.presenter = presenter;
  }

  /**
   * 显示数据加载中的页面
   */
  @Override
  public void showLoading() {
    // Clearing first means a reload through onNewIntent never shows the previous city's numbers
    // while loading.
    resetViews();
    viewHolder.aqiHintText.setText("数据加载中");
    startLoadingAnimation();
  }

  /**
   * 显示加载失败的页面
   */
  @Override
  public void showLoadFailed() {
    // Values stay at the placeholders set by resetViews; only the hint text changes and the spin
    // stops.
    resetViews();
    viewHolder.aqiHintText.setText("数据加载失败");
    stopLoadingAnimation();
  }

  /**
   * 显示数据异常的页面
   */
  @Override
  public void showEmpty() {
    resetViews();
    viewHolder.aqiHintText.setText("数据异常");
    stopLoadingAnimation();
  }

  /**
   * 城市信息
   * @param cityName 城市名称
   */
  @Override
  public void showCity(String cityName) {
    viewHolder.cityNameText.setText(cityName);
  }

  /**
   * AQI值
   * @param colorString aqi颜色，如#ff4e5f
   * @param aqiStr 空气质量的描述，如“轻度污染”“优”“一般”
   * @param aqi 空气质量指数
   */
  @Override
  public void showAqi(String colorString, String aqiStr, int aqi) {
    viewHolder.aqiLevelText.setText(aqiStr);
    // Capped so that both the shown number and the progress stay on a 0 to 500 scale.
    aqi = Math.min(aqi, 500);
    viewHolder.aqiValueText.setText(aqi + "");
    // Color.parseColor throws IllegalArgumentException on a string it cannot parse. Using the same
    // start and end colour draws the bar in one solid colour.
    int color = Color.parseColor(colorString);
    viewHolder.aqiProgressBar.setProgressStartColor(color);
    viewHolder.aqiProgressBar.setProgressEndColor(color);
    // The progress is the share of the 500 scale that remains, using integer division: an AQI of
    // 150 gives 150*100/500 = 30, so 70; an AQI of 7 gives 1, so 99; 500 gives 0.
    int progress = 100 - aqi * 100 / 500;
    viewHolder.aqiProgressBar.setProgress(progress);
  }

  /**
   * 当前状态概述信息
   * @param publishTime 更新时间
   * @param aqiHint 状态等级概述
   * @param rank 同城对比等级
   */
  @Override
  public void showSummary(String publishTime, String aqiHint, String rank) {
    viewHolder.updateTimeText.setText(publishTime);
    viewHolder.aqiHintText.setText(aqiHint);
    // resetViews also hides the rank, so it appears only when a non-empty rank string arrives.
    if (!TextUtils.isEmpty(rank)) {
      viewHolder.rankText.setText(rank);
      viewHolder.rankText.setVisibility(View.VISIBLE);
    } else {
      viewHolder.rankText.setVisibility(View.GONE);
    }
  }

  /**
   * 显示各项指标，传入长度为6的字符串数组，展示顺序从左至右、从上至下依次为：PM2.5、PM10、二氧化硫、二氧化氮、一氧化碳、臭氧
   * @param numbers 顺序为PM2.5、PM10、二氧化硫、二氧化氮、一氧化碳、臭氧
   */
  @Override
  public void showPollutants(String[] numbers) {
    // Bounded by both lengths, so a shorter array leaves the remaining items at their reset dash
    // and extra entries are ignored. A null entry, which the presenter produces for values of zero
    // or less, hides the item and its separator at the same index.
    for (int i = 0; i < Math.min(numbers.length, indicatorItems.size()); i++) {
      String number = numbers[i];
      if (number != null) {
        AirQualityIndicatorItemView view = indicatorItems.get(i);
        view.setVisibility(View.VISIBLE);
        view.setValue(number);
        indicatorLines.get(i).setVisibility(View.VISIBLE);
      } else {
        indicatorItems.get(i).setVisibility(View.GONE);
        indicatorLines.get(i).setVisibility(View.GONE);
      }
    }
  }

  /**
   * 显示底部广告卡片
   */
  @Override
  public void showAd() {
    ViewGroup adRoot = viewHolder.bottomBannerContainer;
    String adpid = "102239";
    if (!TextUtils.isEmpty(adpid)) {

      //添加广告
      removeAdCard();

      // Any previous ad card was returned to the manager just before, so the field holds at most
      // the latest card. The data carries only the ad placement id.
      NativeAdCardData data = new NativeAdCardData();
      data.dalnenoAdPid = adpid;
      // The manager chooses the card for this data; only a NativeBannerAdCard result is attached
      // at full width and refreshed.
      BaseCard card = cardManager.obtainCard(this, data, adRoot);
      if (card instanceof NativeBannerAdCard) {
        adCard = (NativeBannerAdCard) card;
        adRoot.addView(adCard.getView2(), new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

        adCard.refresh();
      }

      adRoot.setVisibility(View.VISIBLE);
    } else {
      adRoot.setVisibility(View.GONE);
    }
  }

  @Override
  public void showWeatherImage(int resId) {
    // The placeholder colour shows until the resource loads, and the image is blurred before it is
    // put into the background view.
    ImageOptions options = new ImageOptions();
    options.placeholder(R.color.scene_no_pic);
    ImageUtil imageUtil = ImageUtil.withView(viewHolder.backgroundImage);
    imageUtil.blur(225);
    imageUtil.applyOptions(options);
    imageUtil.setModel(resId);
    imageUtil.into2(viewHolder.backgroundImage);
  }

  /**
   * 停止加载耗时动画
   */
  @Override
  public void hideLoading2() {
    stopLoadingAnimation();
  }

  /**
   * 初始化view
   */
  public final void initView() {
    // Insertion order matches the array passed to showPollutants: index 0 is PM2.5, then PM10,
    // sulfur dioxide, nitrogen dioxide, carbon monoxide and ozone.
    indicatorItems = new ArrayList<>();
    indicatorItems.add(viewHolder.aqiItem0);
    indicatorItems.add(viewHolder.aqiItem1);
    indicatorItems.add(viewHolder.aqiItem2);
    indicatorItems.add(viewHolder.aqiItem3);
    indicatorItems.add(viewHolder.aqiItem4);
    indicatorItems.add(viewHolder.aqiItem5);

    indicatorLines = new ArrayList<>();
    indicatorLines.add(viewHolder.aqiSpace0);
    indicatorLines.add(viewHolder.aqiSpace1);
    indicatorLines.add(viewHolder.aqiSpace2);
    indicatorLines.add(viewHolder.aqiSpace3);
    indicatorLines.add(viewHolder.aqiSpace4);
    indicatorLines.add(viewHolder.aqiSpace5);

    viewHolder.setViewsClickListener(new ActivityAirQualityDetailViewHolder.OnViewsClickListener() {
      @Override
      public void onBackClick(View v) {
        finish();
      }

      @Override
      public void onShareClick(View view) {
        Analytics.submitEvent(getApplicationContext(), 7000029);

        // The title layout is hidden while the root layout is captured, so the shared bitmap
        // leaves it out.
        List<View> hiddenView = new ArrayList<>();
        hiddenView.add(viewHolder.titleLayout);
        Bitmap bmp = BitmapUtil.captureViewHidingChildren(
                AirQualityDetailActivity.this, viewHolder.rootLayout, hiddenView);
        SharePopupWindow.showForContent(viewHolder.rootLayout, ShareContent.createImage("", "", bmp, true, 3));

      }
    });
  }

  /**
   * Puts every indicator back to a visible dash, shows every separator, sets dash placeholders for
   * time, level and value, moves the bar to its midpoint of 50 and hides the rank; used by the
   * loading, failure and empty states.
   */
  public final void resetViews() {
    for (int i = 0; i < indicatorItems.size(); i++) {
      AirQualityIndicatorItemView view = indicatorItems.get(i);
      view.setVisibility(View.VISIBLE);
      view.setValue("-");
    }

    for (int i = 0; i < indicatorLines.size(); i++) {
      indicatorLines.get(i).setVisibility(View.VISIBLE);
    }

    viewHolder.updateTimeText.setText("- : -");
    viewHolder.aqiLevelText.setText("-");
    viewHolder.aqiValueText.setText("-");
    viewHolder.aqiProgressBar.setProgress(50);
    viewHolder.rankText.setVisibility(View.GONE);
  }

  /**
   * 显示第一层卡片
   * @param weatherEntity 第一层卡片的数据源
   */
  @Override
  public void showCurrentCard(CityWeatherPageResult.Response.Result.Items weatherEntity) {
    //cardRoot为一层卡片的根viewGroup
    ViewGroup cardRoot = viewHolder.dayCardRoot;
    // Null, which the presenter passes when there are no forecast items, hides the whole
    // first-layer container.
    if (weatherEntity != null) {
      removeCurrentCard();
      // Only a MainAqiCard result is switched to dark mode and attached, filling the container's
      // width.
      BaseCard card = cardManager.obtainCard(this, weatherEntity, cardRoot);
      if (card instanceof MainAqiCard) {
        currentCard = (MainAqiCard) card;
        currentCard.setDarkMode(true);
        cardRoot.addView(currentCard.getView2(), new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        );
      }
      cardRoot.setVisibility(View.VISIBLE);
    } else {
      cardRoot.setVisibility(View.GONE);
    }
  }

  /**
   * 显示二层卡片
   * @param weatherEntity 二层卡片的数据源
   */
  @Override
  public void showForecastCard(CityWeatherPageResult.Response.Result.Items weatherEntity) {
    ViewGroup cardRoot = viewHolder.hourCardRoot;
    // Null, passed when hourly items are missing, hides the second-layer container; otherwise the
    // previous card is handed back and a new one is built from the hourly data.
    if (weatherEntity != null) {
      removeForecastCard();
      BaseCard card = cardManager.obtainCard(this, weatherEntity, cardRoot);
      if (card instanceof MainAqiCard) {
        forecastCard = (MainAqiCard) card;
        forecastCard.setDarkMode(true);
        cardRoot.addView(forecastCard.getView2(), new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        );
      }
      cardRoot.setVisibility(View.VISIBLE);
    } else {
      cardRoot.setVisibility(View.GONE);
    }
  }

  /**
   * 移除第一层卡片
   */
  public final void removeCurrentCard() {
    // Returning the card and clearing the field make a second call do nothing; removeForecastCard
    // and removeAdCard follow the same pattern.
    if (currentCard != null) {
      cardManager.addRecycledCard(currentCard);
      currentCard = null;
    }
  }

  /**
   * 移除二层卡片
   */
  public final void removeForecastCard() {
    if (forecastCard != null) {
      cardManager.addRecycledCard(forecastCard);
      forecastCard = null;
    }
  }

  /**
   * 移除广告卡片
   */
  public final void removeAdCard() {
    if (adCard != null) {
      cardManager.addRecycledCard(adCard);
      adCard = null;
    }
  }

  public final void startLoadingAnimation() {
    // Built once: a full turn around the view's centre every 1200 ms, repeating without end and
    // starting again from 0 each cycle.
    if (loadingAnimation == null) {
      loadingAnimation = new RotateAnimation(0, 360,
          Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      loadingAnimation.setFillAfter(false);

      loadingAnimation.setInterpolator(interpolator);
      loadingAnimation.setDuration(1200);
      loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
      loadingAnimation.setRepeatMode(RotateAnimation.RESTART);
    }
    // Clearing first restarts the spin from the beginning when showLoading runs while it is
    // already spinning.
    viewHolder.aqiProgressBar.clearAnimation();
    viewHolder.aqiProgressBar.startAnimation(loadingAnimation);
  }

  public final void stopLoadingAnimation() {
    // With fillAfter false, clearing leaves the bar at the 90-degree rotation set in onCreate.
    viewHolder.aqiProgressBar.clearAnimation();
  }

}
