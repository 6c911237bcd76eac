/*
 * trim strips only characters up to U+0020, so full-width spaces count as content.
 */
package com.nd.todo.common;

public class StringHelp {
	/** null、空串或只含空白都视为空 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
