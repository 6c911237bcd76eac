/*
 * Loads a city's air quality details and pushes them into the view, reading the city code, weather
 * icon id and night flag from the intent that AirQualityDetailActivity.buildIntent fills. start
 * and onNewIntent both call refresh, which shows the loading state, sends a background request for
 * the city code and sets the blurred background image. On success the view's spin stops and the
 * current block, forecast card, hourly card and ad are shown in that order; a failure shows the
 * failure state and a missing current block shows the empty state.
 */
package com.ralrazo.UI.air;

import android.content.Intent;

import com.ralrazo.factory.WeatherEntityFactory;
import com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoRequest;
import com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoRequestParams;
import com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.nd.calendar.module.WeatherModule;

import java.util.Locale;

/**
 * 今日空气质量页
 */
public class AirQualityDetailPresenterImpl implements AirQualityDetailContact.Presenter {

  /**
   * Intent key 城市code值
   */
  final static String KEY_CITY_CODE = "KEY_CITY_CODE";
  /**
   * Intent key 天气图标id
   */
  final static String KEY_WEATHER_ICON_ID = "KEY_WEATHER_ICON_ID";
  /**
   * Intent key 是否夜间
   */
  final static String KEY_IS_NIGHT = "KEY_IS_NIGHT";
  /**
   * One request object reused for every refresh.
   */
  public AqiDetailInfoRequest request;
  public AirQualityDetailContact.View view;
  /**
   * Replaced in onNewIntent, so the city and icon getters read the latest launch intent.
   */
  public Intent intent;

  /**
   * Registers itself with the view before returning, so the view holds its presenter even before
   * start is called.
   */
  public AirQualityDetailPresenterImpl(AirQualityDetailContact.View view, Intent intent) {
    this.view = view;
    view.setPresenter(this);
    request = new AqiDetailInfoRequest();
    this.intent = intent;
  }

  /**
   * 开始执行逻辑，及请求数据
   */
  @Override
  public void start() {
    refresh();
  }


  /**
   * @return 城市code值
   */
  public final String getCityCode() {
    return intent.getStringExtra(KEY_CITY_CODE);
  }

  public final int getWeatherIconId() {
    // -1 when the extra is absent; the value goes unchanged to WeatherModule.getCardBackground.
    return intent.getIntExtra(KEY_WEATHER_ICON_ID, -1);
  }

  public final boolean isNight() {
    return intent.getBooleanExtra(KEY_IS_NIGHT, false);
  }

  /**
   * 当设置singletop属性后，若activity被单独实例化一次，则会回调onNewIntent方法
   * 这样就可以重新刷新该页面
   * @param intent 新的intent
   */
  @Override
  public void onNewIntent(Intent intent) {
    this.intent = intent;
    refresh();
  }

  /**
   * 刷新
   */
  public final void refresh() {
    //请求数据
    requestData();
    //刷新背景图片
    refreshWeatherIcon();
  }


  /**
   * 刷新天气图片
   */
  public final void refreshWeatherIcon() {
    // The first argument is a daytime flag, so the night extra is inverted here;
    // buildIntentForCity inverted isDaytime when storing it, so the two inversions cancel out.
    int weatherIcon = WeatherModule.getCardBackground(!isNight(), getWeatherIconId());
    view.showWeatherImage(weatherIcon);
  }

  /**
   * 请求
   */
  public final void requestData() {
    //请求数据状态提示
    view.showLoading();
    //AQI请求参数settings
    AqiDetailInfoRequestParams params = new AqiDetailInfoRequestParams();
    //设置地区code值
    params.setSitus(getCityCode());
    // A failure shows the failure state; a success first stops the spin, then either fills the
    // page or shows the empty state.
    request.requestBackground(params, new AqiDetailInfoRequest.AqiDetailInfoOnResponseListener() {

      /**
       * 请求失败
       * @param result 结果
       */
      @Override
      public void onRequestFail(AqiDetailInfoResult result) {
        //这边是调活动中的UI显示失败提示
        view.showLoadFailed();
      }

      /**
       * 请求成功
       * @param result 结果
       */
      @Override
      public void onRequestSuccess(AqiDetailInfoResult result) {
        //停止加载耗时动画
        //调用活动中的UI
        view.hideLoading2();
        // Only the current block is required; forecast, hourly data and rank may be missing and
        // are handled inside the show methods. showSummary inside showCurrent replaces the loading
        // hint text.
        if (result != null && result.response != null
            && result.response.result != null && result.response.result.current != null) {
          //显示当前空气质量信息
          showCurrent(result);
          //显示预报卡片
          showForecast(result);
          //显示逐小时的指数页面
          showHourly(result);
          //显示底部广告
          view.showAd();
        } else {
          //这边是调活动中的UI显示请求异常提示
          view.showEmpty();
        }
      }
    });
  }

  /**
   * 显示逐小时的指数页面
   * @param aqiResult AQI result
   */
  public final void showHourly(AqiDetailInfoResult aqiResult) {
    CityWeatherPageResult.Response.Result.Items items = null;
    //判断是否有逐小时的数据
    AqiDetailInfoResult.Response.Result.AirHourly airHourly
        = aqiResult.response.result.airHourly;
    //设置二层的指数卡片
    if (airHourly != null && airHourly.items != null && !airHourly.items.isEmpty()) {
      // Hourly items are converted into card data for the second layer; otherwise null makes the
      // view hide that container.
      items = WeatherEntityFactory.fromAirHourly(aqiResult.response.result.airHourly);
    }

    //设置二层卡片
    view.showForecastCard(items);
  }

  /**
   * 显示当前空气质量信息
   * @param aqiResult AQI result
   */
  public final void showCurrent(AqiDetailInfoResult aqiResult) {
    AqiDetailInfoResult.Response.Result.Current current
        = aqiResult.response.result.current;
    String rankSummary = null;
    AqiDetailInfoResult.Response.Result.Current.Rank rank = current.rank;
    if (rank != null) {
      // Removes each non-digit character together with the digits right after it, keeping the
      // leading number: 12/300 becomes 12. With title T and description D, the summary then reads
      // T12,D.
      String ranking = rank.ranking.replaceAll("\\D\\d*", "");
      rankSummary = String.format(Locale.getDefault(), "%s%s,%s", rank.rankingTitle, ranking,
          rank.beatRateDesc);
    }
    //设置城市名称，如重庆市
    view.showCity(aqiResult.response.result.situsName);
    //设置状态概述
    view.showSummary(current.publish, current.text, rankSummary);
    //设置当地AQI指数
    view.showAqi(current.color, current.title, current.aqi);
    //显示当前天气的六个AQI指标
    view.showPollutants(
            new String[]{
                formatPollutant(current.pm25),
                formatPollutant(current.pm10),
                formatPollutant(current.so2),
                formatPollutant(current.no2),
                formatPollutant(current.co),
                formatPollutant(current.o3)
            }
    );

  }

  /**
   * 处理值
   * @param number number
   * @return 大于0时返回数值字符串，否则为null
   */
  public final String formatPollutant(int number) {
    // Zero or less becomes null, which makes showPollutants hide that indicator and its separator.
    return number <= 0 ? null : String.valueOf(number);
  }

  /**
   * 显示预报卡片
   * @param aqiResult AQI result
   */
  public final void showForecast(AqiDetailInfoResult aqiResult) {
    //卡片数据
    CityWeatherPageResult.Response.Result.Items items = null;
    //判断是否有预报数据
    AqiDetailInfoResult.Response.Result.Forecast forecast
        = aqiResult.response.result.forecast;
    if (forecast != null && forecast.items != null && !forecast.items.isEmpty()) {
      // Forecast items feed the first-layer card in dayCardRoot; without them null is passed and
      // that container is hidden.
      items = WeatherEntityFactory.fromForecast(aqiResult.response.result.forecast);
    }
    //设置一层卡片
    view.showCurrentCard(items);
  }
}
