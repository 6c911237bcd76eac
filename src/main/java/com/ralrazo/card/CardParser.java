/*
 * Turns a list of loosely typed card objects into typed BaseCardData subclasses. Each element is
 * serialized back to JSON with Gson and parsed first as BaseCardData only to read its type. The
 * type is looked up in the static cardClasses table and the same JSON is parsed again into that
 * class. Types missing from the table are skipped. A failed parse falls back to an empty instance
 * from the no-arg constructor; if that also fails, the JSON is uploaded to CrabSDK with the error.
 */
package com.ralrazo.card;

import android.util.Log;
import android.util.SparseArray;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.UI.weather.bean.LifeIndexEntity;
import com.ralrazo.card.live.LiveSignItems;
import com.ralrazo.card.live.LiveUserItems;
import com.ralrazo.dataServer.fortyDaysWeather.bean.FortyDays4001CardData;
import com.ralrazo.dataServer.fortyDaysWeather.bean.FortyDays4002CardData;
import com.ralrazo.dataServer.fortyDaysWeather.bean.FortyDays4003CardData;
import com.ralrazo.model.almanac.card.EventCardData;
import com.ralrazo.model.almanac.card.GeneralAlmanacInfoData;
import com.ralrazo.model.almanac.card.GodDirectData;
import com.ralrazo.model.almanac.card.HideCardData;
import com.ralrazo.model.almanac.card.JiXiongData;
import com.ralrazo.model.almanac.card.TodayCalendarCardData;
import com.ralrazo.model.almanac.card.YiJiCardData;
import com.ralrazo.model.almanac.card.flyStar.FlyStarCardData;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;
import com.ralrazo.request.LikeOrMessageListRequest.LikeOrMessageListResult;
import com.ralrazo.request.PostCommentsRequest.PostCommentsResult;
import com.ralrazo.request.PostInformationRequest.PostInformationResult;
import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

import java.util.ArrayList;
import java.util.List;

public class CardParser {

    /**
     * Type code to payload class, filled once in the static block; a code with no entry means
     * cards of that type are dropped by parseCards. Several codes share a class, and the parsed
     * type field still holds the code from the JSON, so shared classes can tell codes apart.
     */
    public static final SparseArray<Class<? extends BaseCardData>> cardClasses;

    static {
        cardClasses = new SparseArray<Class<? extends BaseCardData>>();
        cardClasses.put(600, CityWeatherPageResult.Response.Result.Items_Type_600.class);
        cardClasses.put(601, CityWeatherPageResult.Response.Result.Items_Type_601.class);
        cardClasses.put(5001,LifeServiceResult.Response.Result.Items_Type_5001.class);
        cardClasses.put(90601, LiveUserItems.class);
        cardClasses.put(90602, LiveSignItems.class);
        cardClasses.put(94001, FortyDays4001CardData.class);
        cardClasses.put(94002, FortyDays4002CardData.class);
        cardClasses.put(94003, FortyDays4003CardData.class);
        cardClasses.put(1110, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1110.class);
        cardClasses.put(1120, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1120.class);
        cardClasses.put(1130, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130.class);

        cardClasses.put(1150, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1150.class);
        cardClasses.put(11500, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1150.class);

        cardClasses.put(1151, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1151.class);
        cardClasses.put(1160, AlmanacAndFortuneResult.Response.Result.Almanacitems.class);
        // Codes 1161, 1162 and 1163 all parse into FlyStarCardData; for example, {"type":1162}
        // yields a FlyStarCardData whose type is 1162.
        cardClasses.put(1161, FlyStarCardData.class);
        cardClasses.put(1162, FlyStarCardData.class);
        cardClasses.put(1163, FlyStarCardData.class);
        cardClasses.put(1170, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1170.class);
        cardClasses.put(1313, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1313.class);
        cardClasses.put(1341, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1341.class);
        cardClasses.put(1900, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1900.class);
        cardClasses.put(1910, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1910.class);
        cardClasses.put(1920 , AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1920.class);
        cardClasses.put(90101 , HideCardData.class); // 隐藏卡片的数据处理对象
        cardClasses.put(90102 , YiJiCardData.class);
        cardClasses.put(90103 , TodayCalendarCardData.class);
        cardClasses.put(90104 , GeneralAlmanacInfoData.class); // 万年历小卡
        cardClasses.put(90105 , GodDirectData.class); // 喜神，福神，财神
        cardClasses.put(90106 , JiXiongData.class); // 吉 凶
        cardClasses.put(90107, EventCardData.class);

        cardClasses.put(111, CityWeatherPageResult.Response.Result.Items_Type_111.class);
        cardClasses.put(130, CityWeatherPageResult.Response.Result.Items_Type_130.class);
        cardClasses.put(120, CityWeatherPageResult.Response.Result.Items_Type_120.class);

        cardClasses.put(200, CityWeatherPageResult.Response.Result.Items_Type_200.class);
        cardClasses.put(202, CityWeatherPageResult.Response.Result.Items_Type_202.class);
        cardClasses.put(203, CityWeatherPageResult.Response.Result.Items_Type_203.class);
        cardClasses.put(204, CityWeatherPageResult.Response.Result.Items_Type_204.class);

        cardClasses.put(300, CityWeatherPageResult.Response.Result.Items_Type_300.class);
        cardClasses.put(701, CityWeatherPageResult.Response.Result.Items_Type_701.class);
        cardClasses.put(702, CityWeatherPageResult.Response.Result.Items_Type_702.class);
        cardClasses.put(800, CityWeatherPageResult.Response.Result.Items_Type_800.class);
        cardClasses.put(1360, CityWeatherPageResult.Response.Result.Items_Type_1360.class);

        cardClasses.put(90000 , CityWeatherPageResult.Response.Result.Items.class);
        // 本地自定义大卡，借用Items_Type_130
        cardClasses.put(90001 , CityWeatherPageResult.Response.Result.Items_Type_130.class);
        // 本地自定义生活指数
        cardClasses.put(90002 , LifeIndexEntity.class);

        //帖子详情
        cardClasses.put(90501, PostInformationResult.Response.Result.class);
        //评论列表
        cardClasses.put(90502, PostCommentsResult.Response.Result.Items.class);
        //点赞留言列表
        cardClasses.put(90503, LikeOrMessageListResult.Response.Result.Items.class);
    }

    /**
     * json数据转换为具体的BaseCardData类型，解析失败时尝试创建空实例
     *
     * @param gson
     * @param json
     * @param cardClass
     * @return
     */
    public static <T extends BaseCardData> T parseCard(Gson gson, String json, Class<T> cardClass) {
        // Gson errors are caught and logged. The fallback needs a public no-arg constructor; if
        // Gson fails and that is missing, the result is null.
        T data = null;
        try {
            data = gson.fromJson(json, cardClass);
        } catch (Exception e) {
            Log.e("error", cardClass.toString(), e);
            Log.e("error", json);
            try {
                data = cardClass.newInstance();
            } catch (Exception exception) {
                // The JSON text becomes the message so the uploaded report carries the payload
                // that failed.
                Exception exception1 = new Exception(json, exception);
                CrabSDK.uploadException(exception1);
            }
        }
        // For the class types used here, Primitives.wrap returns the class itself, so this is a
        // checked cast; a null data passes through as null.
        return Primitives.wrap(cardClass).cast(data);
    }

    /**
     * 将数组中json数据的内容转换为具体的卡片数据
     *
     * @param result
     * @param json
     */
    public static void parseCards(ArrayList<BaseCardData> result, List json) {
        // A null list or null result list adds nothing and throws nothing.
        if (json == null || result == null) {
            return ;
        }
        final int n = json.size();
        // One Gson instance is reused for every element and both parse passes.
        Gson gson = new Gson();
        for (int i = 0; i < n; ++i) {
            // Whatever the element's runtime type, it is turned back into JSON text so it can be
            // parsed twice with different target classes.
            String cardJson = gson.toJson(json.get(i));
            BaseCardData temp;
            // Only the base fields are read here; a missing type leaves the int at 0, which has no
            // table entry, so the card is skipped.
            temp = parseCard(gson, cardJson, BaseCardData.class);
            if (temp == null) {
                continue;
            }
            // For example {"type":600,...} maps to Items_Type_600, while {"type":42} has no entry
            // and is dropped without error.
            Class<? extends BaseCardData> cardClass = cardClasses.get(temp.type);
            if (cardClass != null) {
                // The second parse can still give null when both Gson and the constructor fallback
                // fail, and that null is added to result.
                result.add(parseCard(gson, cardJson, cardClass));
            }
        }
    }
}
