/*
 * Marks the first occurrence of a phrase in a SpannableString as a colored clickable link or as
 * colored text; an absent phrase leaves the text unchanged.
 */
package com.ralrazo.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

public class SpanUtil
{
	public static void addUrlSpan(SpannableString richContent, String linkContent, String url)
	{
		addUrlSpanWithColor(richContent, linkContent, url, UrlClickSpan.linkColor);
	}

	public static void addUrlSpanWithColor(SpannableString richContent, String linkContent, String url, int color)
	{
		int linkIndex = richContent.toString().indexOf(linkContent);
		if(linkIndex >= 0)
		{
			ClickableSpan clickableSpan = new UrlClickSpan(url, color);
			// Example: "terms" in "Read terms" starts at 5, so the span covers 5 to 10; exclusive
			// flags keep text inserted at either edge outside it.
			richContent.setSpan(clickableSpan, linkIndex, linkIndex + linkContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public static void addColorSpan(SpannableString richContent, String linkContent, int color)
	{
		int linkIndex = richContent.toString().indexOf(linkContent);
		if(linkIndex >= 0)
		{
			richContent.setSpan(new ForegroundColorSpan(color), linkIndex, linkIndex + linkContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
