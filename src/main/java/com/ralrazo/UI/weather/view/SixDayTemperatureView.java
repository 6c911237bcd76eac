/*
 * Builds and fills a multi-day forecast panel inside a parent view that is already inflated.
 * findViews finds the containers once. fillData then calls setDayCount, which inflates one day
 * column, one night column and one button per forecast item. fillData writes dates, relative day
 * names, air quality, weather icons and wind into those columns, then lays a TemperatureCurve
 * across their full width. applyTheme recolours the per-day views and the curve, so it depends on
 * fillData having run first. Each button's tag is its day's act value, the buttons share one click
 * listener, and ForwardClickTask can invoke that listener later.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.data.ClimateBean;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.ComfunHelp;
import com.nd.todo.common.DateTimeFun;

import java.util.Date;

/**
 * Wraps a parent view that must already contain the curve info container; every field is public,
 * so callers can read or replace the arrays and containers directly.
 */
public class SixDayTemperatureView {

	public View rootView;
	/**
	 * columnWidth is one sixth of the screen width and sets both the column width and the day icon
	 * size; count is the number of columns currently built and starts at 0; curveType is passed
	 * unchanged to each new TemperatureCurve.
	 */
	public int columnWidth = 0, screenWidth =  0, curveType = 0, count = 0;
    public Context context;
    public LayoutInflater inflater;
    public TemperatureCurve curve;
    
	public LinearLayout curveLayout;//曲线布局
	public LinearLayout dayContainer;//白天天气信息
    public LinearLayout nightContainer;//夜间天气信息 
    public ViewGroup weatherContainer;//天气信息容器
    public LinearLayout buttonContainer;
    /**
     * setDayCount recreates all of these per-day arrays together, each of length count; they stay
     * null until the first call with a non-zero count.
     */
    public TextView[] weekTexts;
    public ImageView[] dayIcons;
    public TextView[] dayWeatherTexts;
    public TextView[] dateTexts;
    public ImageView[] nightIcons;
    public TextView[] nightWeatherTexts;
    public TextView[] windTexts;
    public TextView[] airTexts;
    public Button[] buttons;
    public TextView dayIndicator, nightIndicator;
    /**
     * Holds the last item passed to setWeatherItem; fillData builds the curve from this field
     * rather than from its own argument.
     */
    public CityWeatherPageResult.Response.Result.Items_Type_200 weatherItem;
    public View.OnClickListener clickListener;
    
	public SixDayTemperatureView(Context context, View parent) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // Integer division drops the remainder, so a 1080 px wide screen gives 180 px columns, and
        // a 1085 px one also gives 180.
        columnWidth = screenWidth / 6;
        
        rootView = parent;
        // Must run after rootView is set, because findViews searches inside it.
        findViews();
    }

    /**
     * Static accessor used by ForwardClickTask; returns null until setClickListener has been
     * called.
     */
    public static View.OnClickListener getClickListener(SixDayTemperatureView view) {
        return view.clickListener;
    }

    public final void findViews() {
    	// Every lookup below is scoped to this container, so the parent must include it or these
    	// calls fail with a NullPointerException.
    	View container = rootView.findViewById(R.id.ll_curve_infoss);
    	
    	curveLayout = (LinearLayout)container.findViewById(R.id.ll_temp_curve);
        dayContainer = (LinearLayout) container.findViewById(R.id.day_weather);
        nightContainer = (LinearLayout) container.findViewById(R.id.night_weather);
        weatherContainer = (ViewGroup)container.findViewById(R.id.ll_temp_weather);
        buttonContainer = (LinearLayout)container.findViewById(R.id.ll_temp_weather_btn);
        dayIndicator = (TextView)container.findViewById(R.id.tv_dayIndicator);
        nightIndicator = (TextView)container.findViewById(R.id.tv_nightIndicator);
    }
    
    /**
     * Requires fillData to have built at least two columns and the curve, because it indexes slots
     * 0 and 1 directly and ends with curve.applyTheme. The first day uses one colour throughout.
     * The second day uses the selected card colour for its week, date, night text and wind. Later
     * days use the normal or secondary colour.
     */
    public void applyTheme(ThemeConfig config) {
    	String fontColor = "";
        int color;
    	
    	// 第一个日期
        fontColor = config.getWeatherPage().getTextColor_3();
        color = Color.parseColor(fontColor);
    	
        weekTexts[0].setTextColor(color);
        dateTexts[0].setTextColor(color);
        // 第一个天气
        dayWeatherTexts[0].setTextColor(color);
        nightWeatherTexts[0].setTextColor(color);
        windTexts[0].setTextColor(color);
        // 第一个天气时间段指示文字
        dayIndicator.setTextColor(color);
        nightIndicator.setTextColor(color);
        
        fontColor = config.getWeatherPage().getFifteenDayCard().getTextColorSelected();
        color = Color.parseColor(fontColor);
        // 第二个日期
        weekTexts[1].setTextColor(color);
        dateTexts[1].setTextColor(color);
        // 第二个夜间信息
        nightWeatherTexts[1].setTextColor(color);
        windTexts[1].setTextColor(color);
        
        // 第二个按钮背景色
        View btn = buttonContainer.getChildCount() > 1 ? buttonContainer.getChildAt(1) : null;
        
        // After setDayCount the button container holds only its buttons, so child 1 is the second
        // day's button; the count check avoids a lookup past the end when there is a single
        // column.
        if (btn != null) {
        	fontColor = config.getWeatherPage().getFifteenDayCard().getSelectedBgColor();
        	color = Color.parseColor(fontColor);
        	btn.setBackgroundColor(color);
        }
        
        // 按钮分割线
        fontColor = config.getWeatherPage().getCardLineColor();
        color = Color.parseColor(fontColor);
        // LinearLayout draws this divider only when showDividers is set, and this class never sets
        // it.
        buttonContainer.setDividerDrawable(new ColorDrawable(color));
        
        // 第三天及之后天气
        int count = weekTexts.length;
        for (int i = 2; i < count; i++) {// 三天以后
        	fontColor = config.getWeatherPage().getTextNormalColor();
        	color = Color.parseColor(fontColor);
        	weekTexts[i].setTextColor(color);
        	nightWeatherTexts[i].setTextColor(color);
        	windTexts[i].setTextColor(color);
        }
        
        count = dateTexts.length;
        for (int i = 2; i < count; i++) {// 三天以后
        	fontColor = config.getWeatherPage().getTextColor_2();
        	color = Color.parseColor(fontColor);
        	dateTexts[i].setTextColor(color);
        }
        
        count = dayWeatherTexts.length;
        // Starts at 1, not 2, so the second day's daytime weather text takes the normal colour
        // rather than the selected one.
        for (int i = 1; i < count; i++) {// 二天以后
        	fontColor = config.getWeatherPage().getTextNormalColor();
        	color = Color.parseColor(fontColor);
        	dayWeatherTexts[i].setTextColor(color);
        }
        
        // 曲线
        curve.applyTheme(config);
	}
    
    /**
     * The item is stored before filling because fillData reads this field when it creates the
     * curve.
     */
    public void setWeatherItem(CityWeatherPageResult.Response.Result.Items_Type_200 weatherItem) {
    	this.weatherItem = weatherItem;
    	fillData(weatherItem);
    }

    /**
     * Only the buttons that exist now get the listener. A later setDayCount with a different count
     * creates new buttons without one until this is called again.
     */
    public void setClickListener(View.OnClickListener listener) {
    	clickListener = listener;
    	
    	for (Button button : buttons) {
    		if (button != null) {
    			button.setOnClickListener(clickListener);
    		}
    	}
    }
    
    /**
     * index must be a column built by setDayCount. A colour string that Color.parseColor rejects,
     * null included, leaves the default 0xff5fc96a.
     */
    public final void setAirInfo(int index, CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items.Air air) {
    	TextView airTextView = airTexts[index];
    	
    	if (air != null) {// 有空气质量信息，显示空气质量级别和等级色
    		airTextView.setText(air.title);
    		airTextView.setVisibility(View.VISIBLE);
    		
    		int color = 0xff5fc96a;
    		try {
				color = Color.parseColor(air.color);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Drawable drawable = airTextView.getBackground();
			// Only shape or gradient backgrounds are recoloured; any other background keeps its
			// own colour while the text still updates.
			if (drawable instanceof ShapeDrawable) {
				((ShapeDrawable)drawable).getPaint().setColor(color);
			} else if (drawable instanceof GradientDrawable) {
				((GradientDrawable)drawable).setColor(color);
			}
    		
    	} else {// 无空气质量信息，隐藏空气质量级别控件
    		// INVISIBLE rather than GONE keeps the slot's space, so the column keeps the same
    		// height as its neighbours.
    		airTextView.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * Returns a relative label, or dateName when the string cannot be parsed or falls outside
     * yesterday to tomorrow. If the current time plus the string's zone offset is the same day as
     * todayMillis, the string is reparsed from its first ten characters, so in that branch it must
     * be at least ten long. Otherwise the offset is added to the reference time instead.
     */
    public static String getRelativeDayName(String date, String dateName) {
    	
    	Date parseDate = ComfunHelp.parseFlexibleDate(date);
    	if (parseDate == null) return dateName;
    
    	
    	final long ONE_DAY_MILL_SECOND = 24 * 3600 * 1000;
    	long localNowMills = DateTimeFun.todayMillis();
    	long zoneOffset = DateTimeFun.parseTimeZoneOffset(date);
    	boolean sameDay = DateTimeFun.isSameDay(System.currentTimeMillis() + zoneOffset, localNowMills);
    	if (sameDay) {
    		parseDate = ComfunHelp.parseFlexibleDate(date.substring(0, 10));
    	} else {
    		localNowMills += zoneOffset;
    	}
    	// Example: a delta of 30 hours is at least one day but under two, so the tomorrow label is
    	// returned. A delta of minus 5 hours gives yesterday, and minus 25 hours falls through to
    	// dateName.
    	long timeDelta = parseDate.getTime() - localNowMills;
    	
    	if (timeDelta >= 0) {
    		if (timeDelta < ONE_DAY_MILL_SECOND) {
    			return "今天";
    		} else if (timeDelta < 2 * ONE_DAY_MILL_SECOND) {
    			return "明天";
    		}
    	} else {
    		// 昨天
    		if (timeDelta + ONE_DAY_MILL_SECOND >= 0) return "昨天";
     	}
    	
    	return dateName;
    }
    
    /**
     * Replaces a leading 小于 or 大于 with < or >, so 小于3级 becomes <3级. Null or empty input gives an
     * empty string. Strings shorter than three characters, including either bare prefix, come back
     * unchanged.
     */
    public static String formatWindGrade(String windGrade) {
    	
    	if (TextUtils.isEmpty(windGrade)) return "";
    	if (windGrade.length() < 3) return windGrade;
    	
    	String head = windGrade.substring(0, 2);
    	if (head.equals("小于")) {
    		windGrade = "<" + windGrade.substring(2);
    	}
    	
    	if (head.equals("大于")) {
    		windGrade = ">" + windGrade.substring(2);
    	}
    	
		return windGrade;
	}
    
    /**
     * Prefers the day field and falls back to climate when day is null; a null item gives null.
     */
    public final ClimateBean getDayClimate(CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items items) {
    	if (items == null) return null;
    	
    	ClimateBean climate = items.day;
    	
    	if (climate == null) {
    		climate = items.climate;
    	}
    	
    	return climate;
    }
    
    /**
     * Prefers the night field and falls back to nightClimate when night is null; a null item gives
     * null.
     */
    public final ClimateBean getNightClimate(CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items items) {
    	if (items == null) return null;
    	
    	ClimateBean climate = items.night;
    	
    	if (climate == null) {
    		climate = items.nightClimate;
    	}
    	
    	return climate;
    }
    
    /**
     * Does nothing when the count is unchanged, so views and listeners are reused across refreshes
     * with the same number of days. Otherwise it removes all day, night and button children and
     * rebuilds one of each per day, in index order.
     */
    public void setDayCount(int dayCount) {
    	if (dayCount == count) return;
    	
    	count = dayCount;
    	
    	weekTexts = new TextView[dayCount];
    	dayIcons = new ImageView[dayCount];
    	dayWeatherTexts = new TextView[dayCount];
    	dateTexts = new TextView[dayCount];
    	nightIcons = new ImageView[dayCount];
    	nightWeatherTexts = new TextView[dayCount];
    	windTexts = new TextView[dayCount];
    	airTexts = new TextView[dayCount];
    	buttons = new Button[dayCount];
    	
    	buttonContainer.removeAllViews();
    	dayContainer.removeAllViews();
    	nightContainer.removeAllViews();
    	
    	for (int i = 0; i < count; i++) {
    		
    		View child = inflater.inflate(R.layout.five_day_weather_item, dayContainer, false);
    		dayContainer.addView(child);
    		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)child.getLayoutParams();
    		// Each column is fixed at a sixth of the screen width, so more than six days make the
    		// row wider than the screen.
    		layoutParams.width = screenWidth / 6;
    		child.setLayoutParams(layoutParams);
    		
    		dateTexts[i] = (TextView)child.findViewById(R.id.tvNightDate1);
    		weekTexts[i] = (TextView)child.findViewById(R.id.weekOneId);
    		dayIcons[i] = (ImageView)child.findViewById(R.id.imgOne);
    		dayWeatherTexts[i] = (TextView)child.findViewById(R.id.icoOneid);
    		
    		ViewGroup.LayoutParams imgPrmas = dayIcons[i].getLayoutParams();
    		// Day icons are square, with both sides equal to the column width.
    		imgPrmas.width = imgPrmas.height = columnWidth;
    		dayIcons[i].setLayoutParams(imgPrmas);
    		
    		// ----------------------------------------------
    		
    		child = inflater.inflate(R.layout.five_night_weather_item, nightContainer, false);
    		nightContainer.addView(child);
    		layoutParams = (LinearLayout.LayoutParams)child.getLayoutParams();
    		layoutParams.width = screenWidth / 6;
    		child.setLayoutParams(layoutParams);
    		
    		nightIcons[i] = (ImageView)child.findViewById(R.id.ivNightImage1);
    		nightWeatherTexts[i] = (TextView)child.findViewById(R.id.tvNightInfo1);
    		windTexts[i] = (TextView)child.findViewById(R.id.tvWind1);
    		airTexts[i] = (TextView)child.findViewById(R.id.tvAqi);
    		final LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(columnWidth,ViewGroup.LayoutParams.MATCH_PARENT);
			Button button = new Button(this.context);
			button.setLayoutParams(params);
			
			// Odd indexes take the light background and even ones the other colour, giving
			// alternating stripes; applyTheme later recolours index 1.
			if (i % 2 == 1) {
				button.setBackgroundColor(this.context.getResources().getColor(R.color.days_weather_bg_light_color));
			} else {
				button.setBackgroundResource(R.color.days_weather_bg_no_light_color);
			}
			
			buttonContainer.addView(button);
			
			buttons[i] = button;
    	}
    }
    
    /**
     * Returns without touching any view when there are no future items; weatherData.future itself
     * must be non-null.
     */
    public void fillData(CityWeatherPageResult.Response.Result.Items_Type_200 weatherData) {
        int dayCount;
        
        if (weatherData.future.items == null || weatherData.future.items.size() == 0) {
            return;
        } else {
            // 1. 填充天数
            dayCount = weatherData.future.items.size();
            setDayCount(dayCount);
        }
        
        // 2. 填充日期、星期、品质

        // 是否已显示过有效的天气图标，之后缺失的数据不再显示占位图
        boolean isIconDrawePlaceholder = false;

        for (int i = 0; i < dayCount; i++) {
            CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items dailyItem = weatherData.future.items.get(i);
            // 2.1. 填充日期、星期、天气品质
            buttons[i].setTag(dailyItem.act);
            weekTexts[i].setText(getRelativeDayName(dailyItem.dateStr, dailyItem.dateName));
            setAirInfo(i, dailyItem.air);
            	
            String date = null;
            // Characters 5 to 10 of a yyyy-MM-dd style prefix hold the month and day, which become
            // MM/dd after the dash replacement; shorter strings are shown whole.
            if (dailyItem.dateStr.length() >= 10) {
                date = dailyItem.dateStr.substring(5, 10);
            } else {
                date = dailyItem.dateStr;
            }
            date = date.replace("-","/");
            dateTexts[i].setText(date);
            
            // 2.2. 填充天气
            ClimateBean dayClimate = getDayClimate(dailyItem);
            if (dayClimate != null) {
                try {
                    String dayWeather = dayClimate.shortName;
                    // An empty short name is thrown into the catch below, so it is handled like
                    // any other missing day data.
                    if (TextUtils.isEmpty(dayWeather)) {
                    	throw new Exception();
                    }
                    
                    dayWeatherTexts[i].setText(dayWeather);
                    dayWeatherTexts[i].setVisibility(View.VISIBLE);
                    int resId = WeatherModule.getWeatherAppIcon(dayClimate.id, false);
                    if (resId != R.drawable.wip_nodata) {
                    	isIconDrawePlaceholder = true;
                    }
                    dayIcons[i].setImageResource(resId);
                    if (i == 0) {
                    	// ImageView.setAlpha takes 0 to 255, so 50 draws the first day's icon at
                    	// about a fifth of full opacity.
                    	dayIcons[i].setAlpha(50);
                    }
                    dayIcons[i].setVisibility(View.VISIBLE);
                } catch (Exception e) {
                	// The no-data icon appears only while no real icon has been shown yet; after
                	// that the icon is made INVISIBLE so it keeps its space. The weather text is
                	// hidden in both cases.
                	if (!isIconDrawePlaceholder) {
                		dayWeatherTexts[i].setVisibility(View.GONE);
                		dayIcons[i].setVisibility(View.VISIBLE);
                		dayIcons[i].setImageResource(R.drawable.wip_nodata);
                		dayWeatherTexts[i].setText("暂无");
                	} else {
                		dayWeatherTexts[i].setVisibility(View.GONE);
                		dayIcons[i].setVisibility(View.INVISIBLE);
                	}
                }
                
                // 2.3 填充风力风向 
                CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items.Winds wind = dailyItem.winds;
                // Wind is read only when day data exists, and winds must be non-null at this
                // point.
                String windGrade = formatWindGrade(wind.grade);
                String windContent = wind.direction + "\n" + windGrade;
                windTexts[i].setText(windContent);
                if (i > 0) {
                	// 0x80ffffff is white at alpha 128 of 255, about half opacity; day 0 keeps its
                	// themed colour.
                	windTexts[i].setTextColor(0x80ffffff);
                }
                
                try {
                	// A null night climate throws a NullPointerException on the next line, and the
                	// catch handles it the same way as an empty name.
                	ClimateBean climate = getNightClimate(dailyItem);
                	String nightWeather = climate.name;
                    if (TextUtils.isEmpty(nightWeather)) {
                    	throw new Exception();
                    }
                    
                    nightIcons[i].setVisibility(View.VISIBLE);
                    nightWeatherTexts[i].setVisibility(View.VISIBLE);
                    nightWeatherTexts[i].setText(nightWeather);
                    int resId = WeatherModule.getWeatherAppIcon(climate.id, true);
                    nightIcons[i].setImageResource(resId);
                    if (i == 0) {
                    	nightIcons[i].setAlpha(50);
                    }
                    
         		} catch (Exception e) {
         		    // 无夜间天气
         		    if (!isIconDrawePlaceholder) {
         		    	// Both branches hide the night views; the first also sets the placeholder
         		    	// image and text, though they stay hidden.
         		    	nightIcons[i].setVisibility(View.GONE);
         		    	nightWeatherTexts[i].setVisibility(View.GONE);
         		    	nightIcons[i].setImageResource(R.drawable.wip_na);
         		    	nightWeatherTexts[i].setText("暂无");
         		    } else {
         		    	nightIcons[i].setVisibility(View.GONE);
         		    	nightWeatherTexts[i].setVisibility(View.GONE);
         		    }
         		}
            } else if (!isIconDrawePlaceholder) {
            	// With no day climate at all, missing days before the first real icon show the
            	// no-data placeholder; later ones keep their space but show nothing.
            	dayWeatherTexts[i].setVisibility(View.VISIBLE);
            	dayIcons[i].setVisibility(View.VISIBLE);
            	nightIcons[i].setVisibility(View.GONE);
            	nightWeatherTexts[i].setVisibility(View.GONE);
            	dayIcons[i].setImageResource(R.drawable.wip_nodata);
            	dayWeatherTexts[i].setText("暂无");
            	nightIcons[i].setImageResource(R.drawable.wip_na);
            	nightWeatherTexts[i].setText("暂无");
            } else {
            	dayWeatherTexts[i].setVisibility(View.INVISIBLE);
            	dayIcons[i].setVisibility(View.INVISIBLE);
            	nightIcons[i].setVisibility(View.GONE);
            	nightWeatherTexts[i].setVisibility(View.GONE);
            }
        }
 
        // 2.3. 设置曲线布局宽度
        ViewGroup.LayoutParams params = curveLayout.getLayoutParams();
        // Example: seven days at 180 px columns make the curve layout 1260 px wide, matching the
        // columns above it.
        params.width = columnWidth * dayCount;
        curveLayout.setLayoutParams(params);
        
        // Every fill replaces the old curve with a new one built from the stored weatherItem.
        curve = new TemperatureCurve(context, weatherItem, curveType);
        curveLayout.removeAllViews();
        curveLayout.addView(curve);
        
        // Each fill adds another listener. Before every draw it copies the weather container's
        // height onto the button container and shows it, so the buttons span the full column
        // height. lastHeight skips this work when the height has not changed, and returning true
        // lets the draw go ahead.
        curveLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        	
        	public int lastHeight = 0;
        	
			@Override
			public boolean onPreDraw() {
				if (weatherContainer.getHeight() != lastHeight) {
					buttonContainer.getLayoutParams().height = weatherContainer.getHeight(); 
					buttonContainer.setLayoutParams(buttonContainer.getLayoutParams());
					buttonContainer.setVisibility(View.VISIBLE);
					
					lastHeight = weatherContainer.getHeight();
				}
				
				return true;
			}
		});
    }

    /**
     * Forwards a click on view to the owner's current listener when run, and does nothing if none
     * is set. owner and view must be assigned before run. The listener is read at run time, so a
     * later setClickListener takes effect.
     */
    public static class ForwardClickTask implements Runnable {
        public SixDayTemperatureView owner;
        public View view;

        @Override
        public void run() {
            if (SixDayTemperatureView.getClickListener(owner) != null) {
                SixDayTemperatureView.getClickListener(owner).onClick(view);
            }
        }
    }
}
