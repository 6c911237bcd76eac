package com.ralrazo.dataServer.fortyDaysWeather.creator;

import com.ralrazo.dataServer.fortyDaysWeather.bean.BaseFortyDaysCardData;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;

/**
 * 卡片数据生成器基类 从FortyDaysWeatherInfoResult中爬取卡片数据
 */
public abstract class BaseCardDataCreator {
    /**
     * 根据FortyDaysWeatherInfoResult中爬取卡片数据，创建子类卡片
     */
    public abstract BaseFortyDaysCardData create(final String citycode, final FortyDaysWeatherInfoResult mWeatherInfo);
}
