/*
 * Each instance draws one random UUID when it is constructed, so toString returns the same
 * uppercase string every time.
 */
package com.nd.calendar.util;

import java.util.UUID;

// 随机生成的 GUID，toString 为大写的 8-4-4-4-12 格式
public class RandomGUID {
	private final String value = UUID.randomUUID().toString().toUpperCase();

	@Override
	public String toString() {
		return value;
	}
}
