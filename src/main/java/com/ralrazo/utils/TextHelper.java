package com.ralrazo.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

/**
 * 有关文字处理的工具方法
 */
public class TextHelper
{
	/**
	 * 获取字体的高度
	 *
	 * @param paint 画笔
	 * @param text  文字
	 * @return 字体的高度
	 */
	public static int getTextHeight(Paint paint, String text)
	{
		Rect rect = new Rect();
		if(TextUtils.isEmpty(text))
		{
			// Null or empty text is measured as one space instead.
			text = " ";
		}
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.height();
	}

	/**
	 * 计算字符串的宽度
	 *
	 * @param paint 画笔
	 * @param text  文字
	 * @return 字体的宽度
	 */
	public static int getTextWidth(Paint paint, String text)
	{
		// Null or empty text gives width 0.
		int iRet = 0;
		if(text != null && text.length() > 0)
		{
			int w = 0;
			int len = text.length();
			float[] widths = new float[len];
			paint.getTextWidths(text, widths);
			for(int j = 0; j < len; j++)
			{
				// Each character's width is rounded up before summing, e.g. 3.2 and 4.1 give 4 + 5
				// = 9, not 8.
				w += (int) Math.ceil(widths[j]);
			}
			iRet = w;
		}
		return iRet;
	}
}
