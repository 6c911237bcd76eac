package com.ralrazo.UI.air;

import android.content.Intent;

import com.ralrazo.UI.base.BasePresenter;
import com.ralrazo.UI.base.BaseView;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

/**
 * 空气质量详情页的View与Presenter接口
 */
public class AirQualityDetailContact {

  /**
   * The presenter drives these calls. Each show* method overwrites what an earlier call displayed.
   */
  public interface View extends BaseView<Presenter> {

    /**
     * 展示加载中的界面
     */
    void showLoading();

    /**
     * 请求失败的界面
     */
    void showLoadFailed();

    /**
     * 服务器返回数据异常
     */
    void showEmpty();

    /**
     * 城市信息
     * @param cityName 城市名称
     */
    void showCity(String cityName);

    /**
     * AQI值
     * @param color aqi颜色，如#ff4e5f
     * @param aqi 空气质量的描述，如“轻度污染”“优”“一般”
     * @param aqiNumber 空气质量指数
     */
    void showAqi(String color, String aqi, int aqiNumber);

    /**
     * 当前状态概述信息
     * @param publishTime 更新时间
     * @param aqiHint 状态等级概述
     * @param rank 同城对比等级
     */
    void showSummary(String publishTime, String aqiHint, String rank);

    /**
     * 显示各项指标，传入长度为6的字符串数组，展示顺序从左至右、从上至下依次为：PM2.5、PM10、二氧化硫、二氧化氮、一氧化碳、臭氧
     * @param numbers 顺序为PM2.5、PM10、二氧化硫、二氧化氮、一氧化碳、臭氧
     */
    void showPollutants(String[] numbers);

    /**
     * 显示底部广告卡片
     */
    void showAd();

    /**
     * 显示天气背景
     * @param resId 背景图片资源
     */
    void showWeatherImage(int resId);

    /**
     * 停止加载耗时动画
     */
    void hideLoading2();

    /**
     * 第一层卡片
     * @param weatherEntity 第一层卡片的数据源
     */
    void showCurrentCard(CityWeatherPageResult.Response.Result.Items weatherEntity);

    /**
     * 二层卡片
     * @param weatherEntity 二层卡片的数据源
     */
    void showForecastCard(CityWeatherPageResult.Response.Result.Items weatherEntity);
  }

  /**
   * Implementations are created with the view and register themselves through setPresenter.
   * start() triggers the first load.
   */
  public interface Presenter extends BasePresenter {

    /**
     * 当设置singletop属性后，若activity被单独实例化一次，则会回调onNewIntent方法
     * @param intent 新的intent
     */
    void onNewIntent(Intent intent);
  }
}
