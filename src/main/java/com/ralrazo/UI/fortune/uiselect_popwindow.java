/*
 * Shows a one-column wheel picker in a popup window. The one-argument constructor inflates
 * select_popwindow and sets focus, animation and background, and relies on the two-argument
 * constructor to look up the title and the wheel. Callers fill the wheel with setItems and
 * register the finish button's handler with setFinishListener. Calling applyTheme before setItems
 * makes the item text use the theme colour. When finish is tapped, hasIndexChanged compares the
 * wheel's current position with the index passed to setItems. Cancel only dismisses the popup.
 */
package com.ralrazo.UI.fortune;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.calendar.CalendarPickerThemeProcess;
import com.ralrazo.UI.theme.ThemeConfig;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.WheelView;

public class uiselect_popwindow extends PopupWindow {
	public Context context = null;
	public View rootView = null;
	public View titleView;
	public WheelView wheelView;
	public CalendarPickerThemeProcess themeProcess;
	/**
	 * Stays at the index passed to setItems and is not updated while the wheel scrolls, so it
	 * works as the baseline for hasIndexChanged.
	 */
	public int selectedIndex; //定义选定index
	public Boolean hasIndexChanged() {
		// For example, after setItems(items, 3) and a scroll to item 5, this returns true.
		return wheelView.getCurrentItem()!=selectedIndex;
	}
	public int getCurrentIndex() {
		return wheelView.getCurrentItem();
	}

	public uiselect_popwindow(Context parentContext) {
		this(parentContext, ((LayoutInflater)parentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_popwindow, null, false));
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		setBackgroundDrawable(parentContext.getResources().getDrawable(R.drawable.calendardatectrl));
	}

	public void applyTheme(Context parentContext, ThemeConfig themeConfig) {
		// Uses rootView, wheelView and titleView, which the two-argument constructor sets.
		themeProcess = new CalendarPickerThemeProcess(parentContext, themeConfig);

		themeProcess.applyPickerMask(rootView.findViewById(R.id.layoutMask));
		themeProcess.applyCancelTextColor((TextView) rootView.findViewById(R.id.btn_cancel));
		themeProcess.applyWheelBg(wheelView);
		themeProcess.applyPickerBg(rootView);
		themeProcess.applyTitleBg(titleView);
	}
	/**
	 * 设置完成的监听器
	 */
	public void setFinishListener(View.OnClickListener l) {
		View finishView = rootView.findViewById(R.id.btn_finish);
		finishView.setOnClickListener(l);
	}
	
	/**
	 * 设置下拉选项单项字符串
	 */
	public void setItems(String[] items, int currentIndex) {
		ArrayWheelAdapter<String> itemAdapter = new ArrayWheelAdapter<String>(context, items);
		// themeProcess is set only by applyTheme. If applyTheme has not run yet, the items fall
		// back to opaque black text.
		if (themeProcess != null) {
			themeProcess.applyPickerTextColor(itemAdapter);
		} else {
			itemAdapter.setTextColor(0xFF000000);
		}
		// Each row is full width and has a fixed height taken from a dimension resource.
		int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.fortune_select_top_item_height);
		itemAdapter.setItemLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		itemAdapter.setItemPadding(0, 0, 0, 0);

		wheelView.setViewAdapter(itemAdapter);
		wheelView.setCurrentItem(currentIndex);
		wheelView.setVisibleItems(2); // 设置两个可见
		// Recorded together with the wheel position, so hasIndexChanged returns false until the
		// user scrolls.
		selectedIndex = currentIndex;
	}


	public uiselect_popwindow(Context _context, View view) {
		// The window matches its parent's width and wraps its content's height.
		super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Kept for setItems, which needs it to build the adapter and read resources.
		context = _context;
		rootView = view;
		titleView = view.findViewById(R.id.layoutTitle);
		wheelView = (WheelView)view.findViewById(R.id.pi_select_ww_list);
		//-----------------------------------------------------------------
		wheelView.setCenterDrawable(null);
		wheelView.setPadVersion(false); 
		wheelView.set_is_draw_shadow(false);
		wheelView.set_res_id_bg(R.drawable.white);
		//-----------------------------------------------------------------
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the popup; the finish listener is not called.
				dismiss();
			}
		});
	}
}
