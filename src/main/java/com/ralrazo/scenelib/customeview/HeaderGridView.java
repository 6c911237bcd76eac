/*
 * Grid view base for scene photos. With no single-argument constructor, it can only be created
 * with attributes, as from a layout.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 场景照片网格的基类
 */
public class HeaderGridView extends GridView {

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
