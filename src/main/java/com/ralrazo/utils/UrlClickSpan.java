/*
 * Clickable text span that opens a URL through JumpUrlControl and disables the tapped view for 300
 * ms after launching, re-enabling it from its own run method.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralrazo.Control.JumpUrlControl;

/**
 * 点击后，设置成不可点击，
 * 延时300ms后再设置成可点击。
 * 体验上相当于先变灰后变亮
 */
public class UrlClickSpan extends ClickableSpan implements Runnable
{
	public String url;
	@ColorInt
	public int color;
	@ColorInt
	public static int linkColor = Color.parseColor("#5197FF");
	/**
	 * Holds the view between the click and the delayed run; one span tracks only the latest
	 * clicked view.
	 */
	public View clickedView;

	public UrlClickSpan(String url, @ColorInt int color)
	{
		this.url = url;
		this.color = color;
	}

	@Override
	public void onClick(@NonNull View widget)
	{
		if(!TextUtils.isEmpty(url))
		{
			Context context = widget.getContext();
			Intent intent = JumpUrlControl.createIntentFromUrl(context, url);
			// An empty url or a null intent leaves the click without effect and the view enabled.
			if(intent != null)
			{
				widget.setEnabled(false);
				clickedView = widget;
				context.startActivity(intent);
				clickedView.postDelayed(this, 300);
			}
		}
	}

	@Override
	public void run()
	{
		if(clickedView != null)
		{
			clickedView.setEnabled(true);
			clickedView = null;
		}
	}

	@Override
	public void updateDrawState(@NonNull TextPaint ds)
	{
		super.updateDrawState(ds);
		if(ds != null)
		{
			ds.setColor(color);
			// Replaces the default link color from super and removes its underline.
			ds.setUnderlineText(false);
		}
	}
}
