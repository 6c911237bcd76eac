/*
 * Holds a single fortune text string in its public text field.
 */
package com.ralrazo.UI.huangli;

public class FortuneInfo {
	// 运势
	public String text;
}
