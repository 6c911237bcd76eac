/*
 * Renders a widget skin into one ARGB bitmap: buildBitmap sizes a canvas from the loaded skin
 * config, then draws the background, the image slots (clock digits, colon, AM/PM, weather icons,
 * custom images), and finally the text slots. Placeholders in those text slots are filled from
 * weather, calendar and almanac data. Skin files come from a directory on disk when the skin is
 * external and from the app's assets otherwise. Built-in resources are the fallback when a file is
 * missing or the config asks for defaults. initialize and setWeatherInfo must run before
 * buildBitmap, and refreshState runs between the image and text passes so the text helpers see
 * fresh forecast, city and date state.
 */
package com.ralrazo.Widget.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.WidgetBaseProvider;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoResult;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.nd.calendar.common.ComDataDef;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds per-render state in public fields; canvas, drawRect and the cached text state are shared
 * by all draw methods, so one instance draws one bitmap at a time.
 */
public class WidgetSkinBuilder {

	public Context context;
	/**
	 * Used as the index into backgroundNames and backgroundIds, so it must be 0 to 3; size 0 is
	 * the only one the shifted layout considers.
	 */
	public int sizeIndex;
	public CalendarContext calendarContext;
	public Resources resources;
	public Canvas canvas;
	public AssetManager assets;
	public WidgetLoadedSkinInfo skinInfo;
	/**
	 * Set through setUpdating; while true, a weather slot with empty climate text shows the update
	 * placeholder icon when the network is available.
	 */
	public boolean updating = false;
	/**
	 * baseOffset, extraOffset, leftEdge and shiftX only take effect when shifted is true;
	 * otherwise every draw uses the skin bounds unchanged.
	 */
	public int baseOffset = 0;
	public int extraOffset = 0;
	/**
	 * Scratch rectangle overwritten by setDrawRect or setDrawRectWithShift before each image draw.
	 */
	public Rect drawRect = new Rect();
	public int leftEdge = 0; 
	public int shiftX = 0;
	public boolean shifted = false;
	public NewWeatherInfo weatherInfo = null;
	/**
	 * Shared by all instances; enables bitmap filtering and anti-aliasing when scaled skin images
	 * are drawn.
	 */
	public static PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	/**
	 * Only stores the context and size; initialize must follow before anything is drawn.
	 */
	public WidgetSkinBuilder(Context context,  int sizeIndex) {
		this.context = context;
		this.sizeIndex = sizeIndex;
	}

	public Bitmap buildBitmap() {
		Bitmap bitmap = null;
		try {
			// the shifted layout is switched off
			shifted = (sizeIndex == 0 && skinInfo.external) && false;
			if (shifted) {
				// In the shifted layout the background's left inset is the base offset, and skins
				// 426, 480 or 720 wide triple it for the extra offset. For example, a left of 10
				// gives 30, and the bitmap then grows by twice that, 60 pixels.
				baseOffset = skinInfo.skinConfig.backgroundInfo.bounds.left;
				switch (skinInfo.skinConfig.getWidth()) {
				case 426:
					extraOffset = skinInfo.skinConfig.backgroundInfo.bounds.left*3;
					break;
				case 480:
					extraOffset = skinInfo.skinConfig.backgroundInfo.bounds.left*3;
					break;
				case 720:
					extraOffset = skinInfo.skinConfig.backgroundInfo.bounds.left*3;
					break;
				default:
					extraOffset = skinInfo.skinConfig.backgroundInfo.bounds.left;
					break;
				}
				// leftEdge is found before drawing because setDrawRectWithShift and getTextOffset
				// compare slot positions against it.
				leftEdge = findIconLeft();

				bitmap = Bitmap.createBitmap(skinInfo.skinConfig.getWidth()+extraOffset*2,
						skinInfo.skinConfig.getHeight(), Bitmap.Config.ARGB_8888);
			} else {
				bitmap = Bitmap.createBitmap(skinInfo.skinConfig.getWidth(),
						skinInfo.skinConfig.getHeight(), Bitmap.Config.ARGB_8888);
			}
			canvas = new Canvas(bitmap);
			
			if (shifted) {
				// findMinuteX reads canvas.getWidth(), so it can only run after the canvas exists.
				shiftX = findMinuteX();
			}
			
			// Order matters: the background goes under the images, and refreshState must load
			// forecast, city and date state before drawTexts resolves placeholders.
			canvas.setDrawFilter(drawFilter);
			drawBackground();
			drawImages();
			refreshState();
			drawTexts();
			canvas.save();
			canvas.restore();
		} catch (Exception e) {
			// Any failure drops the canvas but still returns the bitmap as far as it was drawn; if
			// allocation itself failed, the result is null.
			e.printStackTrace();
			canvas = null;
		} catch( OutOfMemoryError e ){
			e.printStackTrace();
			canvas = null;
		}

		return bitmap;
	}

	/**
	 * Must be called before buildBitmap; the asset manager is only fetched for built-in skins,
	 * since external skins are read from files.
	 */
	public void initialize(WidgetLoadedSkinInfo info) {
		skinInfo = info;
		calendarContext = CalendarContext.getInstance(context);
		resources = context.getResources();
		if (!info.external)
			assets = context.getAssets();
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public void setWeatherInfo(NewWeatherInfo weatherInfo) {
		this.weatherInfo = weatherInfo;
	}

	/**
	 * Parallel to backgroundIds: the skin's background file for each size index, with the matching
	 * built-in drawable used when the skin uses the default or the file cannot be opened.
	 */
	public String[] backgroundNames = new String[] {
			"widget_4x1_bk.png",
			"widget_4x2_bk.png",
			"widget_5x1_bk.png",
			"widget_5x2_bk.png"
	};
	public int[] backgroundIds = new int[] { 
			R.drawable.widget_4x1_bk,
			R.drawable.widget_4x2_bk,
			R.drawable.widget_5x1_bk,
			R.drawable.widget_5x2_bk
	};

	// 画背景
	public void drawBackground() {
		int index = sizeIndex;
		InputStream instream = null;
		try {
			if (!skinInfo.skinConfig.usesDefaultBackground()) {
				String fileName = skinInfo.skinDir + backgroundNames[index];
				try {
					if (skinInfo.external) {
						instream = new FileInputStream(new File(fileName));
					} else {
						instream = assets.open(fileName);
					}
				} catch (Exception e) {
					instream = null;
				}
			}
			// Reached both when the config asks for the default background and when opening the
			// skin file threw.
			if (instream == null)
				instream = resources.openRawResource(backgroundIds[index]);
			DrawImageInfo info = skinInfo.skinConfig.backgroundInfo;
			
			// -1 marks the cached transparency percentage as not yet loaded; it is read once from
			// preferences, defaulting to 20, and kept in the provider's static field for later
			// renders.
			if (WidgetBaseProvider.weatherAlpha == -1) {
				WidgetBaseProvider.weatherAlpha = context.getSharedPreferences(
						"widget_alpha", 
						Context.MODE_PRIVATE).getInt("alpha_weather", 20);
			}
			int alpha = WidgetUtils.percentToAlpha(WidgetBaseProvider.weatherAlpha);
			// The alpha variant places the image with setDrawRect, which spans the whole canvas
			// width in the shifted layout.
			drawStreamWithAlpha(instream, info, canvas, alpha);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(instream);
		}
	}

	// 画图像
	public final void drawImages() {
		DateInfo now = CalendarInfo.now();
		int hour = now.hour;
		boolean is24Hour = is24HourFormat(context);
		// 12-hour conversion turns 13 into 1 and 0 into 12, and leaves 12 as 12. The two digit
		// slots then split the hour, so 9 draws as digits 0 and 9.
		if (!is24Hour) {
			if (hour > 12)
				hour -= 12;
			else if (hour == 0)
				hour = 12;
		}

		// Forecast slot n reads entry n of the daily list, so entry 0 is never used for icons. The
		// current icon takes day 1's climate text with the live weather code.
		CityWeatherInfoResult.Response.Result result = weatherInfo.getResult();
		ArrayList<CityWeatherInfoResult.Response.Result.Daily> list = result.daily;
		List<DrawImageInfo> imageInfos = skinInfo.skinConfig.getImageInfos();
		for (int i = 0; i < imageInfos.size(); i++) {
			DrawImageInfo info = imageInfos.get(i);
			if (info.name.equals("ND_TIME_HOUR_POSITION_1")) {
				drawDigit(hour / 10, info);
			} else if (info.name.equals("ND_TIME_HOUR_POSITION_2")) {
				drawDigit(hour % 10, info);
			} else if (info.name.equals("ND_TIME_MINUTE_POSITION_1")) {
				drawDigit(now.minute / 10, info);
			} else if (info.name.equals("ND_TIME_MINUTE_POSITION_2")) {
				drawDigit(now.minute % 10, info);
			} else if (info.name.equals("ND_TIME_COLON")) {
				drawAsset(skinInfo.skinDir + "colon.png", info);
			} else if (info.name.equals("ND_TIME_AMPM")) {
				if (is24Hour)
					continue;
				// AM or PM is taken from a fresh Calendar rather than from the DateInfo used for
				// the digits.
				Calendar _calendar = Calendar.getInstance();
				drawAsset(_calendar.get(Calendar.AM_PM) == Calendar.AM ? skinInfo.skinDir
						+ "am.png"
						: skinInfo.skinDir + "pm.png", info);
			} else if (info.name.equals("ND_WEATHER_ICON_CURRENT")) {
				drawWeatherIcon(list.get(1).climate.shortName, result.weatherCode, true, info);
			} else if (info.name.equals("ND_WEATHER_ICON_FORECAST_DAY_1")) {
				drawWeatherIcon(list.get(1).climate.shortName, list.get(1).climate.id, false, info);
			} else if (info.name.equals("ND_WEATHER_ICON_FORECAST_DAY_2")) {
				drawWeatherIcon(list.get(2).climate.shortName, list.get(2).climate.id, false, info);
			} else if (info.name.equals("ND_WEATHER_ICON_FORECAST_DAY_3")) {
				drawWeatherIcon(list.get(3).climate.shortName, list.get(3).climate.id, false, info);
			} else if (info.name.equals("ND_WEATHER_ICON_FORECAST_DAY_4")) {
				drawWeatherIcon(list.get(4).climate.shortName, list.get(4).climate.id, false, info);
			} else if (info.name.equals("CT_WEATHER_ICON_FORECAST_DAY_5")) {
				drawWeatherIcon(list.get(5).climate.shortName, list.get(5).climate.id, false, info);
			} else if (info.name.equals("ND_CUSTOM")) {
				// Custom slots draw an image the skin names relative to its directory; a missing
				// file is skipped because drawAsset just returns false.
				drawAsset(skinInfo.skinDir + info.imagePath, info);
			}
		}
	}

	/**
	 * Returns 35 percent of the gap between the canvas's right side and the last minute digit; for
	 * example, width 500 and right bound 400 give 100*7/20 = 35. Returns 0 when no such slot
	 * exists.
	 */
	public final int findMinuteX() {
		List<DrawImageInfo> imageInfos = skinInfo.skinConfig.getImageInfos();
        for (int i = 0; i < imageInfos.size(); i++) {
        	DrawImageInfo info = imageInfos.get(i);
        	if (info.name==null) continue;
        	if (info.name.equals("ND_TIME_MINUTE_POSITION_2")) {
        		return (canvas.getWidth()-info.bounds.right)*7/20;
        	}
        }
        return 0;
	}

	/**
	 * Returned for unresolved placeholders; drawTexts turns null into an empty string.
	 */
	public static final String noValue = null;

	/**
	 * Maps a placeholder's position in placeholders to its text, so the branch numbers here and
	 * the array order must stay in step. Each of the three blocks catches its own exceptions and
	 * returns noValue.
	 */
	public final String resolveText(int index) {
		String result = "";
		try {
			if (index==0) {
				return getYjcInfo().getStrYi();
			} else if (index==1) {
				return getYjcInfo().getStrJi();
			} else if (index==2) {
				return getYjcInfo().getStrChong();
			} else if (index==3) {	// 城市名
				// Without a city, the city slot shows a prompt to add one instead of a name.
				if (hasCity) {
					NewCityInfo city = null;
					if (weatherInfo != null)
						city = CityManager.getInstance().findCity(weatherInfo.getCityCode());
					else
						city = CityManager.getInstance().getWidgetCity(context);
					if (city != null) {
						return city.getName();
					}
				}
				return "点击添加城市";
			} else if (index==21) {
				return CalendarInfo.getShortWeekName(dateInfo);
			} else if (index==22) {
				// A leap month gets a prefix before the month and day names; otherwise result
				// supplies an empty prefix.
				return !hasLunarInfo() ? null : (lunarInfo.isLeepMonth() ? "闰" : result)
						+ lunarInfo.getMonthname() + "月" + lunarInfo.getDayname();
				
			} else if (index==23) {
				return String.format( "%02d/%02d", dateInfo.month, dateInfo.day );
			} else if (index==24) {
				return String.format( "%02d-%02d", dateInfo.month, dateInfo.day );
			} else if (index==25) {
				return String.format( "%02d月%02d日", dateInfo.month, dateInfo.day );
			} else if (index==26) {
				return String.format( "%d", dateInfo.year );
			} else if (index==27) {
				return !hasLunarInfo() ? null : lunarInfo.getTiangan() + lunarInfo.getDizhi();
				
			} else if (index==28) {
				return CalendarInfo.getLunarDateText(dateInfo);
			}
		} catch (Exception e) {
			return noValue;
		}
		try {
			// Weather and air quality values need a city; when hasCity is false, these indices
			// match nothing in the later block and end as noValue.
			if ((index >= 4 && index <= 20) || (index >= 51 && index <= 54)) {
				if (hasCity) {
					switch (index) {
					case 4:
						return getClimateName(1);
					case 5:
						return getTempRange(1);
					case 6:
						return getLowTemp(1);
					case 7:
						return getLowTemp(2);
					case 8:
						return getLowTemp(3);
					case 9:
						return getLowTemp(4);
					case 10:
						return getLowTemp(5);
					case 11:
						return getHighTemp(1);
					case 12:
						return getHighTemp(2);
					case 13:
						return getHighTemp(3);
					case 14:
						return getHighTemp(4);
					case 15:
						return getHighTemp(5);
					case 16:
						return getWind(1);
					case 17:
						return getTemperature();
					case 18:
						return getUvIndex();
					case 19:
						return getHumidity();
					case 20:
						return getPublishTime();
					case 51:
						return "环保部";
					case 52:
						return getAqi();
					case 53:
						// An empty value here hides any text that uses this placeholder, through
						// the air quality rule in drawTexts.
						return "";
					case 54:
						return getPm25();
	                default:
	                    return noValue;
					}
					
				}
			}
		} catch (Exception e) {
			return noValue;
		}
		try {
			if ( index==29 ) {
				return getDateName(1);
			} else if ( index==30 ) {
				return getDateName(2);
			} else if ( index==31 ) {
				return getDateName(3);
			} else if ( index==32 ) {
				return getDateName(4);
			} else if ( index==33 ) {
				return getDateName(5);
			} else if ( index==34 ) {
				return getPublishTime();
			} else if ( index==35 ) {
				return getClimateName(1);
			} else if ( index==36 ) {
				return getClimateName(2);
			} else if ( index==37 ) {
				return getClimateName(3);
			} else if ( index==38 ) {
				return getClimateName(4);
			} else if ( index==39 ) {
				return getClimateName(5);
			} else if ( index==40 ) {
				return getDateType2(1);
			} else if ( index==41 ) {
				return getDateType2(2);
			} else if ( index==42 ) {
				return getDateType2(3);
			} else if ( index==43 ) {
				return getDateType2(4);
			} else if ( index==44 ) {
				return getDateType2(5);
			} else if ( index==45 ) {
				return getDateType1(1);
			} else if ( index==46 ) {
				return getDateType1(2);
			} else if ( index==47 ) {
				return getDateType1(3);
			} else if ( index==48 ) {
				return getDateType1(4);
			} else if ( index==49 ) {
				return getDateType1(5);
			} else if (index==50) {	 // 时间
				if (hasWeather()) { // 解析时间
					// The publish time is parsed leniently and reformatted as zero-padded hours
					// and minutes, e.g. 8:05 becomes 08:05.
					Date date = ComfunHelp.parseFlexibleDate(weatherInfo.getResult().publishTime);
					return String.format( "%02d:%02d", date.getHours(), date.getMinutes() );
				}
			}
		} catch (Exception e) {
			return noValue;
		}
		return noValue;
	}

	/**
	 * Lower-cases the publish time so a 'T' date-time separator is found, then keeps only the date
	 * part before it; a value without one is returned whole, lower-cased.
	 */
	public String getPublishTime() {
		if (hasWeather()) {
			String time = weatherInfo.getResult().publishTime.toLowerCase();
			int pos = time.indexOf('t');
			if (pos != -1) {
				time = time.substring(0, pos);
			}
			return time;
		}
		return "-:-";
	}

	/**
	 * The forecast list, wind text and city flag only change when weather is present, so otherwise
	 * they keep earlier values. Clearing yjcInfo and lunarInfo makes the lazy getters recompute
	 * for the new date.
	 */
	public final void refreshState() {
		if (hasWeather()) {
			windDesc = weatherInfo.getResult().windDesc;
			dailyForecasts = weatherInfo.getResult().daily;
			hasCity = !TextUtils.isEmpty(weatherInfo.getCityCode());
		}
		dateInfo = CalendarInfo.now();
		yjcInfo = null;
		lunarInfo = null;
	}

	public final void drawTexts() {
		List<DrawTextInfo> infos = skinInfo.skinConfig.getTextInfos();
		// One paint is reused for every text, so a text with color 0 keeps the color set by the
		// previous one.
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.density = resources.getDisplayMetrics().density;
		paint.setDither(true);

		for (int i = 0, count = infos.size(); i < count; i++) {
			DrawTextInfo info = infos.get(i);
			// Only custom text slots are drawn; their content is a template holding placeholders.
			if (!info.name.equals("ND_CUSTOM"))
				continue;
			String text = info.content;
			if (TextUtils.isEmpty(text))
				continue;
			// Each placeholder present in the template is resolved by its array index and replaced
			// everywhere it occurs.
			for (int index = 0; index < placeholders.length; index++) {
				if (!text.contains(placeholders[index]))
					continue;
				String value = "";
				try {
					value = resolveText(index);
				} catch (Exception e) { }
				// an empty air quality value hides the whole text
				if (index >= 51 && index <= 54 && TextUtils.isEmpty(value)) {
					text = "";
					break;
				}
				text = text.replace(placeholders[index], value == null ? "" : value);
			}
			if (TextUtils.isEmpty(text))
				continue;
			try {
				// A maxLength of 0 or less means no limit; longer text is cut to that many
				// characters.
				if (info.maxLength>0 && info.maxLength<text.length()) {
					text = text.substring(0, info.maxLength);
				}
			}
			catch (Exception e) { }
			if (info.color != 0) {
				// Setting the top byte makes the configured RGB color fully opaque.
				paint.setColor(0xff000000 | info.color);
			}
				
			paint.setTextSize(info.textSize);
			if (info.hasShadow) {
				int c = info.shadowColor;
				// A zero shadow offset is replaced by 1, and the change is written back into the
				// info.
				if (info.shadowDx == 0)
					info.shadowDx = 1;
				if (info.shadowDy == 0)
					info.shadowDy = 1;
				paint.setShadowLayer(info.shadowRadius, info.shadowDx, info.shadowDy,
						0xff000000 | c);
			} else
				paint.clearShadowLayer();

			Rect rect = new Rect();
			paint.getTextBounds(text, 0, text.length(), rect);
			int width = rect.width();
			int height = rect.height();

			// The box starts with its left at x and its bottom on the baseline. Right and center
			// alignment move it left by the full or half width to match where Paint draws from x.
			rect.set(info.x, info.y - height, info.x + width, info.y);
			if (info.align.equalsIgnoreCase("right")) {
				rect.offset(-width, 0);
				paint.setTextAlign(Paint.Align.RIGHT);
			} else if (info.align.equalsIgnoreCase("left")) {
				paint.setTextAlign(Paint.Align.LEFT);
			} else {
				rect.offset(-width / 2, 0);
				paint.setTextAlign(Paint.Align.CENTER);
			}

			int objectWidthWithOutShadow, objectHeightWithOutShadow, offX=0, offY=0;
			objectWidthWithOutShadow = (info.content.contains("$nd_city")) ? 80 : 60; 
			objectHeightWithOutShadow = 60;
			// The stored box is padded to at least 60 pixels high and 60 wide, or 80 for city
			// text, then widened by 20 more on each side. For example, a 30 by 20 text gets offX
			// 15 and offY 20, so it grows 35 on each side horizontally and 20 vertically.
			if (height < objectHeightWithOutShadow) {
				offY = (objectHeightWithOutShadow-height) / 2;
			}
			if (width < objectWidthWithOutShadow) {
				offX = (objectWidthWithOutShadow-width) / 2;
			}
			if (offX != 0 || offY != 0) {
				rect.set(rect.left-offX-20, rect.top-offY, rect.right+offX+20, rect.bottom+offY);
			}
			
			// The padded box is written back as both the info's bounds and clip bounds.
			info.bounds = rect;
			info.clipBounds = rect;

			// Text is drawn at the raw x plus the shift offset, not at the padded box.
			canvas.drawText(text, info.x+getTextOffset(info), info.y, paint);
		}
	}
	
	/**
	 * Returns 0 unless shifted. With baseOffset 10 and extraOffset 30, text left of leftEdge moves
	 * by -10+20 = 10. Other text moves by (10+60-10)*4/5 = 48 because extraOffset exceeds twice
	 * baseOffset, and by the full sum otherwise.
	 */
	public final int getTextOffset(DrawTextInfo info) {
		if (shifted) {
			if (info.x<leftEdge) {
				return -baseOffset+(extraOffset-baseOffset);
			} else if (extraOffset>baseOffset*2){
				return (baseOffset+extraOffset*2-baseOffset)*4/5;
			}
			else return (baseOffset+extraOffset*2-baseOffset);
		}
		else return 0;
	}
	
	/**
	 * Decodes the stream, draws it scaled into the slot rectangle and recycles the decoded bitmap
	 * at once, since the pixels now live in the canvas. Decode or draw errors are printed and
	 * swallowed, and the caller keeps ownership of the stream.
	 */
	public final void drawStream(InputStream stream, DrawImageInfo info, Canvas canvas) {
		Bitmap bitmap = null;
		try {
			try {
				bitmap = BitmapFactory.decodeStream(stream);
				Drawable drawable = new BitmapDrawable(bitmap);
				setDrawRectWithShift(info);
				drawable.setBounds(drawRect);
				drawable.draw(canvas);
				drawable.setCallback(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (bitmap != null)
				bitmap.recycle();	
		}
	}

	/**
	 * Same as drawStream but with the given alpha and unshifted placement; used for the
	 * background.
	 */
	public final void drawStreamWithAlpha(InputStream stream, DrawImageInfo info, Canvas canvas, int alpha) {
		Bitmap bitmap = null;
		try {
			try {
				bitmap = BitmapFactory.decodeStream(stream);
				Drawable drawable = new BitmapDrawable(bitmap);
				drawable.setAlpha(alpha);
				setDrawRect(info);
				drawable.setBounds(drawRect);
				drawable.draw(canvas);
				drawable.setCallback(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (bitmap != null)
				bitmap.recycle();	
		}
	}
	
	// 设置绘制区域
	public final void setDrawRect(DrawImageInfo info) {
		// In the shifted layout the background stretches across the widened canvas; vertical
		// bounds always come from the skin.
		if (shifted) {
			drawRect.left = 0;
			drawRect.right = canvas.getWidth();
		} else {
			drawRect.left = info.bounds.left;
			drawRect.right = info.bounds.right;
		}
		drawRect.top = info.bounds.top;
		drawRect.bottom = info.bounds.bottom;
	}
	
	// 设置绘制区域
	public final void setDrawRectWithShift(DrawImageInfo info) {
		if (shifted) {
			// Slots at or left of leftEdge move left by baseOffset, and the slot exactly at
			// leftEdge then moves right by 1.3 times the extra margin. With base 10 and extra 30,
			// a left of 100 lands at 90+26 = 116. Other left slots, except the current weather
			// icon, move by the plain margin of 20.
			if (info.bounds.left < leftEdge+1) {
				drawRect.left = info.bounds.left-baseOffset;
				drawRect.right = info.bounds.right-baseOffset;
				if (info.bounds.left == leftEdge) {	// 图标，偏移开更多
					drawRect.left = (int)(drawRect.left + (extraOffset-baseOffset)*1.3);
					drawRect.right = (int)(drawRect.right + (extraOffset-baseOffset)*1.3);
				}
				else if (!info.name.equals("ND_WEATHER_ICON_CURRENT")) {	// 插值，偏移
					drawRect.left += extraOffset-baseOffset;
					drawRect.right += extraOffset-baseOffset;
				}
			} else {
				// Slots right of leftEdge move by shiftX plus the extra margin.
				drawRect.left = info.bounds.left+shiftX+(extraOffset-baseOffset);
				drawRect.right = info.bounds.right+shiftX+(extraOffset-baseOffset);
			}
		} else {
			drawRect.left = info.bounds.left;
			drawRect.right = info.bounds.right;
		}
		drawRect.top = info.bounds.top;
		drawRect.bottom = info.bounds.bottom;
	}

	/**
	 * Returns the left bound of the first image whose path contains the named icon file, or 0 when
	 * none matches.
	 */
	public final int findIconLeft() {
		List<DrawImageInfo> imageInfos = skinInfo.skinConfig.getImageInfos();
        for (int i = 0, count = imageInfos.size(); i < count; i++) {
        	DrawImageInfo info = imageInfos.get(i);
			if (info.imagePath!=null && info.imagePath.indexOf("ic3.png")!=-1) {
				return info.bounds.left;
			}
        }
        return 0;
	}
	
	// 画数字
	public final void drawDigit(int index, DrawImageInfo info) {
		InputStream stream = null;
		try {
			// digitDrawables is indexed by the digit, so index must be 0 to 9; skin digits are
			// files named n0.png to n9.png in the skin directory.
			if (skinInfo.skinConfig.usesDefaultDigits()) {
				stream = resources
						.openRawResource(ComDataDef.CoustomData.digitDrawables[index].intValue());
			} else {
				String fileName = String.format(skinInfo.skinDir + "n%d.png", index);
				if (skinInfo.external) {
					stream = new FileInputStream(new File(fileName));
				} else {
					stream = assets.open(fileName);
				}
			}
		} catch (IOException e) {
			// Only an IOException from opening the skin file falls back to the built-in digit.
			stream = resources.openRawResource(ComDataDef.CoustomData.digitDrawables[index].intValue());
		}
		try {
			drawStream(stream, info, canvas);
		} catch (Exception e) {

		} finally {
			closeQuietly(stream);
		}
	}

	/**
	 * Opens a file from the skin's disk directory or assets and draws it. Returns false when
	 * opening or drawing throws, and closes the stream in every case.
	 */
	public final boolean drawAsset(String fileName, DrawImageInfo info) {
		InputStream stream = null;
		try {
			if (skinInfo.external) {
				stream = new FileInputStream(new File(fileName));
			} else {
				stream = assets.open(fileName);
			}
			drawStream(stream, info, canvas);
		} catch (Exception e) {
			return false;
		} finally {
			closeQuietly(stream);
		}
		return true;
	}

	public final void drawWeatherIcon(String climateText, int climateId, boolean current,
			DrawImageInfo info) {
		// Only the current-weather icon can use the daytime variant; forecast icons pass false.
		boolean daytime = current && weatherInfo.isDaytime();
		int iconId = 0;
		String iconFile;
		InputStream stream = null;
		// While updating with no climate text and a network available, the update placeholder
		// replaces the icon.
		if (updating && TextUtils.isEmpty(climateText) && HttpToolKit.isNetworkAvailable(context)) {
			stream = resources.openRawResource(R.drawable.wip_na_update);
        }
		else
		try {
			// Default icons come from resources by climate id; skin icons are files named from the
			// climate text, id and daytime flag.
			if (skinInfo.skinConfig.usesDefaultWeatherIcons()) {
				iconId = WeatherModule.getDrawableIcon(climateId, daytime);
				stream = resources.openRawResource(iconId);
			} else {
				iconFile = skinInfo.skinDir
						+ WeatherModule.getIconFileName(climateText, climateId, daytime);
				if (skinInfo.external) {
					stream = new FileInputStream(new File(iconFile));
				} else {
					stream = assets.open(iconFile);
				}
			}
		} catch (Exception e) {
			// Any failure opening the skin icon falls back to the built-in icon for the same id.
			iconId = WeatherModule.getDrawableIcon(climateId, daytime);
			stream = resources.openRawResource(iconId);
		}
		try {
			drawStream(stream, info, canvas);
		} catch (Exception e) {
		} finally {
			closeQuietly(stream);
		}
	}

	/**
	 * Guards each live-weather getter; without a result they return noValue.
	 */
	public final boolean hasWeather() {
		return weatherInfo != null && weatherInfo.hasResult();
	}

	public final String getTemperature() {
		if (hasWeather())
			return "" + weatherInfo.getResult().tempValue;
		return noValue;
	}
	
	/**
	 * A result without an air quality block yields an empty string rather than null, which
	 * drawTexts treats the same way.
	 */
	public final String getAqi() {
		if (hasWeather()) {
			if (weatherInfo.getResult().aqi == null)
				return "";
			return "" + weatherInfo.getResult().aqi.aqi;
		}
		return noValue;
	}
	
	public final String getPm25() {
		if (hasWeather()) {
			if (weatherInfo.getResult().aqi == null)
				return "";
			return "" + weatherInfo.getResult().aqi.pm25;
		}
		return noValue;
	}
	
	public final String getHumidity() {
		if (hasWeather())
			return weatherInfo.getResult().humidity;
		return noValue;
	}

	public final String getUvIndex() {
		if (hasWeather())
			return "" + weatherInfo.getResult().uv;
		return noValue;
	}

	/**
	 * Errors on close are ignored so cleanup in finally blocks cannot throw.
	 */
	public static final void closeQuietly (Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * These fields are filled by refreshState during buildBitmap; the lunar and almanac ones are
	 * then cached lazily for the render.
	 */
	public boolean hasCity = false;
	public DateInfo dateInfo = null;
	public YjcInfo yjcInfo = null;
	public LunarInfo lunarInfo = null;
	public String windDesc = null;

	/**
	 * For day 1, the live wind description wins when present. Otherwise the forecast day's
	 * direction and grade are joined, inserting 风 when the direction lacks it, e.g. 东 and 3级 give
	 * 东风3级.
	 */
	public final String getWind(int index) {
		if (index==1 && !TextUtils.isEmpty(windDesc))
			return windDesc;
		if (dailyForecasts!=null && dailyForecasts.size() > index
				&& dailyForecasts.get(1).winds.direction != null) {
			if (dailyForecasts.get(index).winds.direction.indexOf("风") == -1) {
				return dailyForecasts.get(index).winds.direction+"风"+dailyForecasts.get(index).winds.grade;
			} else {
				return dailyForecasts.get(index).winds.direction
						+ dailyForecasts.get(index).winds.grade;
			}
		}
		return noValue;
	}

	// 宜忌冲信息
	public final YjcInfo getYjcInfo() {
		// Computed at most once per refreshState, filled in by the calendar module for dateInfo.
		if (yjcInfo == null) {
			yjcInfo = new YjcInfo();
			calendarContext.getCoustoModule().isYiJiMatch(dateInfo, yjcInfo);
		}
		return yjcInfo;
	}

	/**
	 * Joins the day's low and the temp.height value, e.g. 18 and 26 give "18 ~ 26℃"; an index
	 * beyond the list yields noValue.
	 */
	public final String getTempRange(int index) {
		if (dailyForecasts==null || dailyForecasts.size() <= index)
			return noValue;

		return dailyForecasts.get(index).temp.low + " ~ "
				+ dailyForecasts.get(index).temp.height + "℃";
	}

	/**
	 * Daily forecast list from the last weather result; the getters here are called with days 1 to
	 * 5, so entry 0 is not read through them.
	 */
	public ArrayList<CityWeatherInfoResult.Response.Result.Daily> dailyForecasts = null;

	public final String getClimateName(int index) {
		if (dailyForecasts!=null && dailyForecasts.size() > index)
			return dailyForecasts.get(index).climate.shortName;
		return noValue;
	}

	public final String getHighTemp(int index) {
		if (dailyForecasts!=null && index < dailyForecasts.size())
			return "" + dailyForecasts.get(index).temp.height;
		return noValue;
	}

	public final String getLowTemp(int index) {
		if (dailyForecasts!=null && index < dailyForecasts.size())
			return "" + dailyForecasts.get(index).temp.low;
		return noValue;
	}
	
	//注意：此处是date, 不是dateType
	public final String getDateName(int index) {
		if (dailyForecasts!=null && dailyForecasts.size() > index)
			return dailyForecasts.get(index).dateName;
		return noValue;
	}
	
	public final String getDateType1(int index) {
		if (dailyForecasts!=null && dailyForecasts.size() > index)
			return dailyForecasts.get(index).dateType1;
		return noValue;
	}

	public final String getDateType2(int index) {
		if (dailyForecasts!=null && dailyForecasts.size() > index)
			return dailyForecasts.get(index).dateType2;
		return noValue;
	}
	
	/**
	 * Loads lunar data for dateInfo once and reports whether it exists; callers then read
	 * lunarInfo directly.
	 */
	public final boolean hasLunarInfo() {
		if (lunarInfo==null)
			lunarInfo = CalendarInfo.getLunarInfoOf(dateInfo);
		return (lunarInfo != null);
	}

	// 是否是24小时制
	public static boolean is24HourFormat(Context context) {
		return DateFormat.is24HourFormat(context);
	}
	
	/**
	 * Each entry's position is the index resolveText switches on, so entries must not be reordered
	 * or inserted in the middle.
	 */
	public static final String[] placeholders = new String[] {
			// 置顶 顺序不要改
			"$w_cd_yuCon", "$w_cd_jiCon", "$w_cd_chongCon", "$nd_city",

			"$nd_weather_temp_desp_now", "$w_Day_temp", 
			// 最低温
			"$nd_weather_forecast_date_1_temp_1", "$nd_weather_forecast_date_2_temp_1", "$nd_weather_forecast_date_3_temp_1", "$nd_weather_forecast_date_4_temp_1", "$w_fd5_night_temp", 
			// 最高温
			"$nd_weather_forecast_date_1_temp_2", "$nd_weather_forecast_date_2_temp_2", "$nd_weather_forecast_date_3_temp_2", "$nd_weather_forecast_date_4_temp_2", "$w_fd5_day_temp",
			"$nd_weather_wind", "$nd_weather_temp_now",	"$w_cd_uv", "$nd_weather_humidity", "$nd_weather_publish_time",
			// 日期相关
			"$nd_week", "$nd_date_nl", "$nd_date_short_type_3", "$nd_date_short_type_2", "$nd_date_short_type_1", "$nd_date_year", "$nd_nl_year", "$nd_date_jq",
			
			// 星期几
			"$nd_weather_forecast_date_1_week", "$nd_weather_forecast_date_2_week", "$nd_weather_forecast_date_3_week", "$nd_weather_forecast_date_4_week", "$w_fd5_week",
			"$nd_weather_publish_date",
			"$nd_weather_forecast_date_1_desp", "$nd_weather_forecast_date_2_desp", "$nd_weather_forecast_date_3_desp", "$nd_weather_forecast_date_4_desp", "$nd_weather_forecast_date_5_desp",
			"$nd_weather_forecast_date_1_type_1", "$nd_weather_forecast_date_2_type_1", "$nd_weather_forecast_date_3_type_1", "$nd_weather_forecast_date_4_type_1", "$nd_weather_forecast_date_5_type_1",
			"$nd_weather_forecast_date_1_type_2", "$nd_weather_forecast_date_2_type_2", "$nd_weather_forecast_date_3_type_2", "$nd_weather_forecast_date_4_type_2", "$nd_weather_forecast_date_5_type_2",
			// 更新时间
			"$nd_weather_update_time", 
			// 环保部信息
			"$nd_weather_pm_source", "$nd_weather_pm_air_grd", "$nd_weather_pm_air_type", "$nd_weather_pm_25",

	};
	
}
