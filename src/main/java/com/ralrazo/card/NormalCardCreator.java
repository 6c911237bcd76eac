/*
 * Maps the integer type code carried by each card data item to the card class that displays it.
 * The constructor fills the table with registerCard calls inherited from BaseCardCreator, grouped
 * by page: ads, community, calendar, fortune, health, weather, forty-day forecast and life.
 * getTypeIndex supplies the key for each item by reading its type field, so a code reaches its
 * card only if the data processors leave that value on the item. getCreatorIndex reports this
 * creator as index 0.
 */
package com.ralrazo.card;

import com.ralrazo.UI.weather.view.card.Aqi24HourCard;
import com.ralrazo.UI.weather.view.card.AudioXmlyRecommendCard;
import com.ralrazo.UI.weather.view.card.CarRestrictedTravelCard;
import com.ralrazo.UI.weather.view.card.LifeIndexCard;
import com.ralrazo.UI.weather.view.card.MainAqiCard;
import com.ralrazo.UI.weather.view.card.MainCountDownCard;
import com.ralrazo.UI.weather.view.card.MainDaysWeatherCard;
import com.ralrazo.UI.weather.view.card.MainFortyDaysRankCard;
import com.ralrazo.UI.weather.view.card.MainFortyDaysStatisticsCard;
import com.ralrazo.UI.weather.view.card.MainNewsGroupCard;
import com.ralrazo.UI.weather.view.card.MainTwentyFourthWeatherCard;
import com.ralrazo.UI.weather.view.card.NewWeatherCard;
import com.ralrazo.UI.weather.view.card.ShortTermRainFallCard;
import com.ralrazo.UI.weather.view.card.TimeSceneFeaturedCard;
import com.ralrazo.fortydays.card.FortyDaysRainCard;
import com.ralrazo.fortydays.card.FortyDaysTemperatureCard;
import com.ralrazo.fortydays.card.FortyDaysWeatherCard;
import com.ralrazo.forum.card.CommunityCommentCard;
import com.ralrazo.forum.card.CommunityMessageCard;
import com.ralrazo.forum.card.CommunityPostCard;
import com.ralrazo.model.almanac.ToolsCard;
import com.ralrazo.model.almanac.card.EventCard;
import com.ralrazo.model.almanac.card.GeneralAlmanacInfoCard;
import com.ralrazo.model.almanac.card.GodDirectCard;
import com.ralrazo.model.almanac.card.HideCard;
import com.ralrazo.model.almanac.card.HistoryTodayCard;
import com.ralrazo.model.almanac.card.JiXiongCard;
import com.ralrazo.model.almanac.card.TodayCalendarCard;
import com.ralrazo.model.almanac.card.YiJiCard;
import com.ralrazo.model.almanac.card.flyStar.FlyStarCard;
import com.ralrazo.model.almanac.fortune.TodayFortuneCardProcessor;
import com.ralrazo.model.almanac.fortune.constellation.ConstellationFortuneCard;
import com.ralrazo.model.almanac.fortune.zodiac.ZodiacFortuneCard;
import com.ralrazo.model.almanac.health.FoodRecommendCard;
import com.ralrazo.model.almanac.health.HealthDailyAndDateInfoCard;
import com.ralrazo.model.almanac.health.HealthDailyStyle_0Card;
import com.ralrazo.model.almanac.health.HealthDailyStyle_1Card;
import com.ralrazo.model.almanac.health.HealthHourCard;
import com.ralrazo.model.life.LifeSignCard;
import com.ralrazo.model.life.LifeToolsCard;
import com.ralrazo.model.life.LifeTuiaCard;
import com.ralrazo.model.life.LifeUserCard;
import com.ralrazo.model.nice.LocalBannerCard;
import com.jalveDex.card.BaseCardCreator;
import com.jalveDex.card.normal.card.BannerAdCard;
import com.jalveDex.card.normal.card.BusinessCard;
import com.jalveDex.card.normal.card.NativeBannerAdCard;

/**
 * Pairs each card type code with the card class that shows it; getTypeIndex supplies the code for
 * lookup. Every code registered here is distinct, so 1150 and 11500 are separate styles.
 */
public class NormalCardCreator extends BaseCardCreator<BaseCardData> {

    /**
     * All registrations happen in this constructor, so a new card type needs its code added here
     * next to the class that renders it.
     */
    public NormalCardCreator() {
        // Code 600 shows BannerAdCard; on the weather page, DisableWeatherPageBannerAdFirstDay can
        // remove Items_Type_600 objects before they are looked up here.
        registerCard(600, BannerAdCard.class);
        registerCard(601, BusinessCard.class);
        registerCard(90603, NativeBannerAdCard.class);     //原生广告

        //通用社区
        registerCard(90501, CommunityPostCard.class);//社区-帖子
        registerCard(90502, CommunityCommentCard.class);//社区-评论
        registerCard(90503, CommunityMessageCard.class);//社区-消息

        //日历页面
        registerCard(90101, HideCard.class);// 日历-隐藏卡片（隐藏一屏）
        registerCard(90102, YiJiCard.class);                    //日历宜忌
        registerCard(90103, TodayCalendarCard.class);    //今日万年历
        registerCard(90104, GeneralAlmanacInfoCard.class);//每日宜忌详情
        registerCard(90105, GodDirectCard.class); //神煞
        registerCard(90106, JiXiongCard.class);        //吉凶宜忌
        registerCard(90107, EventCard.class);
        registerCard(1130, ToolsCard.class);

        //运势
        registerCard(1900, TodayFortuneCardProcessor.class);   //今日运势
        registerCard(1910, ZodiacFortuneCard.class);         //生肖
        registerCard(1920, ConstellationFortuneCard.class);    //星座

        //日历健康
        registerCard(1150, HealthDailyStyle_0Card.class);//老黄历样式0
        registerCard(11500, HealthDailyStyle_1Card.class);//老黄历样式1
        registerCard(1151, HealthDailyAndDateInfoCard.class); //每日健康 日期推荐

        registerCard(1313, FoodRecommendCard.class); //食疗配方
        registerCard(1341, HealthHourCard.class); //二十四时辰

        // 1160 is also the type that AlmanacCardCutAndTransform keeps when such an almanac item is
        // the first one after the expanded 1120 calendar item.
        registerCard(1160, FlyStarCard.class); //飞星风水

        registerCard(1170, HistoryTodayCard.class); // 历史上的今天

        //天气页面
        registerCard(111, NewWeatherCard.class);        //实时天气
        // WeatherCardFilterProcessor lists 130 as an ignored type, so wherever that filter runs,
        // weather page items of type 130 are removed before they would need this card.
        registerCard(130, MainAqiCard.class); // 空气质量指数
        registerCard(90001, Aqi24HourCard.class); // 空气质量24小时趋势
        registerCard(200, MainDaysWeatherCard.class);// 未来几天天气预报
        registerCard(202, MainFortyDaysStatisticsCard.class); // 近期同期统计
        registerCard(203, MainFortyDaysRankCard.class);
        registerCard(120, ShortTermRainFallCard.class); // 临近降水
        registerCard(300, MainTwentyFourthWeatherCard.class);
        registerCard(800, AudioXmlyRecommendCard.class);
        //新闻item
        registerCard(700, MainNewsGroupCard.class);// type = 700
        // 倒计时
        registerCard(90000, MainCountDownCard.class);
        // Items_Type_1360 objects from either page get their reportInfo ids from
        // TimeSceneFeaturedCardReportInfoProcessor before display.
        registerCard(1360, TimeSceneFeaturedCard.class);        //1360
        //车辆限行
        registerCard(204, CarRestrictedTravelCard.class); //车辆限行


        //生活指数
        registerCard(90002, LifeIndexCard.class);//生活指数

        //天气--新增四十天
        // 四十天温度预测
        registerCard(94001, FortyDaysTemperatureCard.class);
        // 四十天降雨量预测
        registerCard(94002, FortyDaysRainCard.class);
        // 四十天天气预测
        registerCard(94003, FortyDaysWeatherCard.class);

        registerCard(5001, LifeToolsCard.class);        // 生活--小工具
        registerCard(5002, LifeTuiaCard.class);         //Tuia卡片

        registerCard(90601, LifeUserCard.class);        //生活 - 用户信息卡
        registerCard(90602, LifeSignCard.class);        //生活 - 签到

        registerCard(199001, LocalBannerCard.class);//nice页本地ad
    }

    /**
     * The key is the type field exactly as the item carries it, whether parsed from the response
     * or set by a processor; for example, AlmanacPageDefaultProcessor sets 1120. data must be
     * non-null, or the field access throws NullPointerException.
     */
    @Override
    public int getTypeIndex(BaseCardData data) {
        return data.type;
    }

    /**
     * Returns a constant 0 whatever cards are registered.
     */
    @Override
    public int getCreatorIndex() {
        return 0;
    }
}
