/*
 * Gson model for a theme JSON asset: ThemeConfig is the root, with nested classes for the almanac
 * (life) page, the weather page and its cards, the refresh section and the car restriction card.
 * Field names are the JSON keys, bound by reflection through new Gson(), and @Keep stops code
 * shrinking from renaming or removing them. Nearly every value is a string holding a color or an
 * image name, kept raw as read; callers convert it, and getDrawable turns image names into
 * drawable ids. A key missing from the JSON leaves its field null, or false or 0 for primitives,
 * so readers must check.
 */
package com.ralrazo.UI.theme;

import android.content.Context;
import android.support.annotation.Keep;

import com.ralrazo.utils.ResourceUtil;
import com.peltaren.calendar.UI.theme.ExplainActivityTheme;
import com.peltaren.calendar.UI.theme.FlyStarTheme;
import com.peltaren.calendar.UI.theme.LuckyDayActivityTheme;
import com.peltaren.calendar.UI.theme.LunarHourDetailActivityTheme;
import com.peltaren.calendar.UI.theme.YijiActivityTheme;
import com.jalveDex.theme.BaseThemeConfig;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题配置 model
 *
 */
@Keep
public class ThemeConfig extends BaseThemeConfig {
    /**
     * A raw color string as written in the JSON; like every color here, it is not parsed or
     * checked in this class.
     */
    private String tabBgColor; // 导航tab背景色
    private String titleBgColor; // 标题背景色
    private String themeName;
    /**
     * An int, so it stays 0 when the JSON has no themeType key; the loaders in ProjectThemeManager
     * pick the asset file from stored settings, not from this value.
     */
    private int themeType;
    /**
     * Filled from the refresh key; null when a theme file leaves that section out.
     */
    private Refresh refresh;
    /**
     * Public, and ProjectThemeManager reads and writes its cardBgColor directly; the loaders need
     * this and weatherPage both present, otherwise their sync step throws and they return null.
     */
    public AlmanacPage almanacPage;// 日历主题
    /**
     * Its cardBgColor is made equal to almanacPage.cardBgColor by whichever ProjectThemeManager
     * loader built this object.
     */
    private WeatherPage weatherPage;    // 天气主题
    /**
     * Sits on the root object rather than inside a page section, so its JSON key
     * carRestrictedTravelCard is at top level.
     */
    private CarRestrictedTravelCardTheme carRestrictedTravelCard;


    public CarRestrictedTravelCardTheme getCarRestrictedTravelCard() {
        return carRestrictedTravelCard;
    }

    public void setCarRestrictedTravelCard(CarRestrictedTravelCardTheme carRestrictedTravelCard) {
        this.carRestrictedTravelCard = carRestrictedTravelCard;
    }

    public Refresh getRefresh() {
        return refresh;
    }

    public void setRefresh(Refresh refresh) {
        this.refresh = refresh;
    }

    public String getTabBgColor() {
        return tabBgColor;
    }

    public void setTabBgColor(String tabBgColor) {
        this.tabBgColor = tabBgColor;
    }

    public String getTitleBgColor() {
        return titleBgColor;
    }

    public void setTitleBgColor(String titleBgColor) {
        this.titleBgColor = titleBgColor;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public WeatherPage getWeatherPage() {
        return weatherPage;
    }

    public void setWeatherPage(WeatherPage weatherPage) {
        this.weatherPage = weatherPage;
    }

    /**
     * 根据image 获取drawable id
     *
     * @param context
     * @param img
     * @return
     */
    public static int getDrawable(Context context, String img) {
        // Wraps ResourceUtil.getDrawableId so callers holding an image name from this config, such
        // as cardBgImg, get a drawable id for a given context.
        return ResourceUtil.getDrawableId(context, img);
    }

    /**
     * 生活模块的主题
     */
    @Keep
    public static class AlmanacPage {


        /**
         * All fields in this class are public and set by Gson from the almanacPage object; each
         * nested class groups the keys for one card or screen and is itself null when its key is
         * absent.
         */
        public Title title;
        //region 背景色、分割线、文字
        public String activityBackgroundColor;
        /**
         * The numeric suffix is part of the key, so the JSON must spell it exactly, e.g.
         * textColor56.
         */
        public String textColor100;
        public String textColor56;
        public String textColor37;
        public String bgColor;
        /**
         * After the weather theme is loaded, this holds the weather page's cardBgColor, not the
         * value from the almanac section of the file.
         */
        public String cardBgColor;
        public String cardBgStrokeColor;
        /**
         * Holds an image name rather than a color; getDrawable turns such a name into a drawable
         * id.
         */
        public String cardBgImg;    // 卡片背景图
        public String normalTextColor;
        public String normalTextColor2;
        public String dividingLineColor;
        public String sectionDividingColor;
        public String splitLineColor;
        //endregion

        public String thirdBoxBackgroundColor;

        /**
         * Nested sections can each be null, so reading e.g. calendarTable.dateColor needs a check
         * on calendarTable first.
         */
        public CalendarTable calendarTable;

        public FortuneCard fortuneCard;
        public JiXiongCard jiXiongCard;
        /**
         * The key is the field name yiJiCardConfig, not the type name YiJiCard.
         */
        public YiJiCard yiJiCardConfig;
        public TaskEventCard taskEventCard;
        /**
         * Likewise keyed generalAlmanacInfoCardConfig, with the Config suffix.
         */
        public GeneralAlmanacInfoCard generalAlmanacInfoCardConfig;

        public HealthDailyCard healthDailyCard;
        public HealthDailyAndDateInfoCard healthDailyAndDateInfoCard;
        public HealthHour healthHour;
        public PersonInfo personInfo;
        public NoteEvent noteEvent;
        public DatePicker datePicker;
        public Constellation constellation;
        public Moon moon;
        public ToolCard toolCard;
        /**
         * Classes from com.peltaren.calendar are filled by the same Gson call, so their field names
         * are JSON keys too.
         */
        public FlyStarTheme flyStar;

        /**
         * Each key equals its field name, e.g. explainActivityTheme, which here is the type name
         * with a lower-case first letter.
         */
        public ExplainActivityTheme explainActivityTheme;
        public YijiActivityTheme yijiActivityTheme;
        public LuckyDayActivityTheme luckyDayActivityTheme;
        public LunarHourDetailActivityTheme lunarHourDetailActivityTheme;



        /**
         * With no moon key the field is null rather than an empty Moon, so bg can be read only
         * after a null check.
         */
        @Keep
        public static class Moon {
            public String bg;
        }


        /**
         * Shares the bg key name with Moon but is a separate JSON object, so a theme file can give
         * the two different values.
         */
        @Keep
        public static class Constellation {
            public String bg;
            public String contentBgColor;
        }

        /**
         * 标题和导航tab
         */
        @Keep
        public static class Title {
            public String titleLeft;
            public String titleRight;
            /**
             * Holds a drawable name string, not an int id; getDrawable resolves names of this
             * kind.
             */
            public String backDrawableId;//标题左侧返回
            public String tabTextColor;
            public String tabTextColorSelected;
            public String lineColor;
            public String titleRightBg;

        }

        /**
         * Keys must match these field names exactly, case included, e.g. nongliColorJieRi and
         * dayColorWeekend.
         */
        @Keep
        public static class CalendarTable {


            public String cellBackgroundSelected;
            public String cellBackgroundToday;
            public String cellFlagHoliday;
            public String cellFlagWork;
            public String dateColor;

            public String nongliColorJieRi;
            public String nongliColorJieQi;
            public String nongliColorNormal;
            public String dayColorNormal;
            public String dayColorWeekend;


        }

        @Keep
        public static class FortuneCard {
            public String fortuneBgColor;//运势的背景色
            public String emptyPic;
            public String gridBgColor;
        }

        @Keep
        public static class JiXiongCard {
            public String jiXiongSelectBg;
        }

        /**
         * Bound to the yiJiCardConfig key of AlmanacPage, not to a key named after this class.
         */
        @Keep
        public static class YiJiCard {
            public String goodDaySearchBg;
        }

        @Keep
        public static class TaskEventCard {

            /**
             * These keys use underscores, e.g. task_icon_add, unlike the camelCase keys elsewhere;
             * Gson's default naming matches them as written.
             */
            public String event_guide_bg;
            public String task_icon_user;
            public String task_icon_add;
            public String task_icon_edit_all;
            public String task_icon_festival;
            public String task_icon_calendar;
            public String task_icon_phenology;
        }

        @Keep
        public static class GeneralAlmanacInfoCard {
            public String commonAlmanacItemBgLine1;
            public String commonAlmanacItemBgLine2;
            public String commonAlmanacContentColor;
        }

        @Keep
        public static class HealthDailyCard {
            public String bgStrokeColor;
            public String bgSolidColor;
        }

        @Keep
        public static class HealthDailyAndDateInfoCard {
            public String bgDrawable;
            public String healthBgDrawable;
            public String healthTitleTextColor;
        }

        @Keep
        public static class PersonInfo {
            public String bgColor;
            public String lineColor;
            public String iconRight;
            public String itemBg;


        }

        /**
         * Uses the same key names as PersonInfo, such as bgColor, iconRight and itemBg, but is a
         * separate JSON object, so each file sets the two independently.
         */
        @Keep
        public static class NoteEvent {
            public String bgColor;
            public String hintTextColor;
            public String lineColor;
            public String saveTextColor;
            public String countTextColor;
            public String deleteUnSelectTextColor;
            public String iconAdd;
            public String iconDelete;
            public String iconRight;
            public String itemBg;


        }

        @Keep
        public static class DatePicker {
            public String cancelTextColor;
            public String dateTextColor;
            public String pickerTextColor;
            public String pickerBg;
            public String pickerMaskUp;
            public String pickerMaskDown;
            public String pickerMaskLineColor;
            public String titleBg;

        }

        @Keep
        public static class HealthHour {
            public String bg;
            public String meridianTextColor;
            public String hourNextTextColor;
        }

        @Keep
        public static class ToolCard {
            /**
             * The _101 in these names belongs to the JSON key, e.g. toolStyle_101TextColor, and
             * must be matched exactly.
             */
            public String toolStyle_101TextColor;
            public String toolStyle_101solidColor;
            public String toolStyle_101strokeColor;
        }

    }

    /**
     * Reached through ThemeConfig.getCarRestrictedTravelCard(); ruleLeftDrawableId is a String
     * like backDrawableId, not an int id.
     */
    @Keep
    public static class CarRestrictedTravelCardTheme {
        public String ruleLeftDrawableId;
        public String ruleTextColor;
    }

    /**
     * 天气模块的主题
     *
     */
    @Keep
    public static class WeatherPage {
        /**
         * Parses json as an object, takes the value under key and binds it with Gson;
         * JSONObject.getString returns a nested object as its JSON text, which Gson then reads.
         * Invalid JSON or a missing key throws JSONException, which is printed and turns into
         * null; Gson's own parse errors are not JSONException and propagate to the caller.
         */
        public static WeatherPage objectFromData(String json, String key) {

            try {
                JSONObject jsonObject = new JSONObject(json);

                return new Gson().fromJson(jsonObject.getString(key), WeatherPage.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * A primitive, so a missing key leaves false rather than null.
         */
        private boolean listViewBgBlur;// 列表背景是否需要模糊
        private String textNormalColor;
        private String textColor_2;
        private String textColor_3;
        //region 白色背景主题
        private String listViewBgColor; // 背景色
        private String cardLineColor; // 卡片边框颜色
        /**
         * ProjectThemeManager keeps this equal to almanacPage.cardBgColor; loading the almanac
         * theme replaces it with the almanac value.
         */
        private String cardBgColor; // 卡片背景颜色
        //endregion

        //region 24小时天气
        private TwentyFourthWeatherCard TwentyFourthWeatherCard; // 24小时天气
        //endregion

        //region 十五日天气
        private FifteenDayCard fifteenDayCard;    // 十五日天气
        /**
         * Bound to the key fortyDaysCard, the field name, not the class name; exposed by a getter
         * with no setter.
         */
        private MainFortyDaysCard fortyDaysCard;//40日天气
        //endregion

        private TimeSceneCard timeSceneCard;    // 时光小屋
        private CountDownCard countDownCard;    // 倒计时

        public TimeSceneCard getTimeSceneCard() {
            return timeSceneCard;
        }

        public MainFortyDaysCard getFortyDaysCard() {
            return fortyDaysCard;
        }

        //region 白色背景主题
        public String getListViewBgColor() {
            return listViewBgColor;
        }

        public void setListViewBgColor(String listViewBgColor) {
            this.listViewBgColor = listViewBgColor;
        }

        public String getCardLineColor() {
            return cardLineColor;
        }

        public void setCardLineColor(String cardLineColor) {
            this.cardLineColor = cardLineColor;
        }

        public String getCardBgColor() {
            return cardBgColor;
        }

        public void setCardBgColor(String cardBgColor) {
            this.cardBgColor = cardBgColor;
        }
        //endregion

        public TwentyFourthWeatherCard getTwentyFourthWeatherCard() {
            // The field name starts with a capital T, so under new Gson()'s default naming its
            // JSON key is TwentyFourthWeatherCard, capitalised, unlike the other keys.
            return TwentyFourthWeatherCard;
        }

        public void setTwentyFourthWeatherCard(TwentyFourthWeatherCard TwentyFourthWeatherCard) {
            this.TwentyFourthWeatherCard = TwentyFourthWeatherCard;
        }

        public FifteenDayCard getFifteenDayCard() {
            return fifteenDayCard;
        }

        public void setFifteenDayCard(FifteenDayCard fifteenDayCard) {
            this.fifteenDayCard = fifteenDayCard;
        }

        public boolean isListViewBgBlur() {
            return listViewBgBlur;
        }

        public void setListViewBgBlur(boolean listViewBgBlur) {
            this.listViewBgBlur = listViewBgBlur;
        }


        public String getTextNormalColor() {
            return textNormalColor;
        }

        public void setTextNormalColor(String textNormalColor) {
            this.textNormalColor = textNormalColor;
        }

        public String getTextColor_2() {
            return textColor_2;
        }

        public void setTextColor_2(String textColor_2) {
            this.textColor_2 = textColor_2;
        }

        public String getTextColor_3() {
            return textColor_3;
        }

        public void setTextColor_3(String textColor_3) {
            this.textColor_3 = textColor_3;
        }

        public CountDownCard getCountDownCard() {
            return countDownCard;
        }

        public void setCountDownCard(CountDownCard countDownCard) {
            this.countDownCard = countDownCard;
        }

        /**
         * 15日天气
         *
         */
        @Keep
        public static class FifteenDayCard {
            /**
             * Same steps as WeatherPage.objectFromData for a FifteenDayCard under key; a
             * JSONException is printed and gives null.
             */
            public static FifteenDayCard objectFromData(String json, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    return new Gson().fromJson(jsonObject.getString(key), FifteenDayCard.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            private String selectedBgColor; // 选中背景色

            private String textColorSelected;

            public String getSelectedBgColor() {
                return selectedBgColor;
            }

            public void setSelectedBgColor(String selectedBgColor) {
                this.selectedBgColor = selectedBgColor;
            }


            public String getTextColorSelected() {
                return textColorSelected;
            }

            public void setTextColorSelected(String textColorSelected) {
                this.textColorSelected = textColorSelected;
            }

        }



        /**
         * 24小时天气卡片
         *
         */
        @Keep
        public static class TwentyFourthWeatherCard {
            /**
             * Same pattern again, for a TwentyFourthWeatherCard stored under key.
             */
            public static TwentyFourthWeatherCard objectFromData(String json, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    return new Gson().fromJson(jsonObject.getString(key), TwentyFourthWeatherCard.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            public String getAdHornBgResource() {
                return adHornBgResource;
            }

            public void setAdHornBgResource(String adHornBgResource) {
                this.adHornBgResource = adHornBgResource;
            }


            /**
             * Declared after its accessors; field order does not matter to Gson, which binds by
             * name.
             */
            private String adHornBgResource;

            /**
             * Public and without accessors, unlike the other fields of this card, so callers read
             * aqiTextColorFilter directly.
             */
            public String aqiTextColorFilter;
            private String itemSelectedColor; // 选中背景
            private String itemNormalColor;
            private String nowTextColor;
            private String tempCurveColor;
            private String tempCurveBeforeColor;
            private String intervalColor;
            private String weatherIndexTextColor;
            private String weatherIndexTextBgColor;

            public String getIntervalColor() {
                return intervalColor;
            }

            public void setIntervalColor(String intervalColor) {
                this.intervalColor = intervalColor;
            }

            public String getTempCurveBeforeColor() {
                return tempCurveBeforeColor;
            }

            public void setTempCurveBeforeColor(String tempCurveBeforeColor) {
                this.tempCurveBeforeColor = tempCurveBeforeColor;
            }

            public String getWeatherIndexTextColor() {
                return weatherIndexTextColor;
            }

            public void setWeatherIndexTextColor(String weatherIndexTextColor) {
                this.weatherIndexTextColor = weatherIndexTextColor;
            }

            public String getWeatherIndexTextBgColor() {
                return weatherIndexTextBgColor;
            }

            public void setWeatherIndexTextBgColor(String weatherIndexTextBgColor) {
                this.weatherIndexTextBgColor = weatherIndexTextBgColor;
            }

            public String getNowTextColor() {
                return nowTextColor;
            }

            public void setNowTextColor(String nowTextColor) {
                this.nowTextColor = nowTextColor;
            }

            public String getTempCurveColor() {
                return tempCurveColor;
            }

            public void setTempCurveColor(String tempCurveColor) {
                this.tempCurveColor = tempCurveColor;
            }

            public String getItemSelectedColor() {
                return itemSelectedColor;
            }

            public void setItemSelectedColor(String itemSelectedColor) {
                this.itemSelectedColor = itemSelectedColor;
            }

            public String getItemNormalColor() {
                return itemNormalColor;
            }

            public void setItemNormalColor(String itemNormalColor) {
                this.itemNormalColor = itemNormalColor;
            }

        }

        /**
         * Has getters but no setters; Gson fills the private fields directly by reflection.
         */
        @Keep
        public static class TimeSceneCard {

            private String moreTextColor;
            /**
             * A String despite the Id suffix; getDrawable can turn such a name into an int id.
             */
            private String footerBgDrawableId;  // 底部按钮背景id
            private String footerTextColor;

            public String getFooterBgDrawableId() {
                return footerBgDrawableId;
            }

            public String getFooterTextColor() {
                return footerTextColor;
            }

            public String getMoreTextColor() {
                return moreTextColor;
            }
        }

        @Keep
        public static class CountDownCard {
            private String iconAdd;

            public String getIconAdd() {
                return iconAdd;
            }

            public void setIconAdd(String iconAdd) {
                this.iconAdd = iconAdd;
            }
        }

        /**
         * 四十日天气的主题配置
         *
         */
        @Keep
        public static class MainFortyDaysCard {
            /**
             * 背景
             */
            public String rankLayoutBg;
            /**
             * 主文案颜色
             */
            public String rankMainTextColor;
            public String rankHintTextColor;
        }

    }

    /**
     * Root-level section read through getRefresh(); both values are raw strings and are null when
     * the refresh key is missing.
     */
    @Keep
    public static class Refresh {
        private String refreshIcon;
        private String refreshTextColor;

        public String getRefreshIcon() {
            return refreshIcon;
        }

        public String getRefreshTextColor() {
            return refreshTextColor;
        }

        public void setRefreshIcon(String refreshIcon) {
            this.refreshIcon = refreshIcon;
        }

        public void setRefreshTextColor(String refreshTextColor) {
            this.refreshTextColor = refreshTextColor;
        }
    }
}
