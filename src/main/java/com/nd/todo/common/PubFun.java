/*
 * Static helpers: closing a cursor while tolerating null, random UUID strings, and half-up decimal
 * rounding, which StrFun.parseRounded relies on for its numeric parsing.
 */
package com.nd.todo.common;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * 公共方法
 *
 */
public class PubFun {
	public static void closeCursor(Cursor cursor){
		if(cursor != null){
			cursor.close();
		}
	}
	
	public static String newUuid(){
		return UUID.randomUUID().toString();
	}
	
	public static double roundToScale(double val, int scale) {
		return new BigDecimal(val).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
