/*
 * Base for objects that paint from Items_Type_300 items onto a Canvas. Subclasses supply draw, a
 * layout type and setItems. The base holds the context plus a size, position and visibility that
 * its owner sets, and offers empty hooks for an overlay pass and for theme changes.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import java.util.ArrayList;

public abstract class TwentyFourthDraw {
	public final Context context;
	public boolean visible = false;
	public int position;
	public int width;
	public int height;

	public TwentyFourthDraw(Context context, AttributeSet attrs) {
		this.context = context;
	}

	public abstract void draw(Canvas canvas);

	public abstract int getLayoutType();

	public abstract void setItems(ArrayList<CityWeatherPageResult.Response.Result.Items_Type_300.Items> itemsCollector);

	public int getWidth() {
		return width;
	}

	public Resources getResources() {
		return context.getResources();
	}

	public int getHeight() {
		return height;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Draws nothing by default. Subclasses may override it for an extra pass that receives a width
	 * separate from the stored one.
	 */
	public void drawOverlay(Canvas canvas, int width) {
	}

	/**
	 * Does nothing by default; subclasses override it to react to a theme change.
	 */
	public void applyTheme(ThemeConfig themeConfig) {
	}
}
