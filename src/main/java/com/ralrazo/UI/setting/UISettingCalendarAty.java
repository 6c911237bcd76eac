/*
 * Shows the calendar settings screen: the first day of the week, which festival type is shown
 * first, and a set of on/off rows for festival categories. onCreate binds the rows, then
 * loadSettings reads the stored values from ConfigHelper and paints them without writing anything
 * back. Tapping the week-start or priority row opens an action sheet, and the chosen item goes
 * through its listener into setWeekStart or setHolidayPriority with isRequest true, which saves
 * it. Holiday priority is also synced through SpRemoteUtil and followed by a festival change
 * request. The check rows report to onCheckedChanged2, which only sends that request.
 */
package com.ralrazo.UI.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.ralrazo.Ctrl.SettingCheckItemLayout;
import com.ralrazo.Ctrl.SettingTextItemLayout;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.CheckImageView;
import com.ralrazo.Widget.CheckImageView.OnCheckedChangeListener;
import com.ralrazo.jieripriority.HltqPriorityImpl;
import com.ralrazo.utils.JieRiManager;
import com.ralrazo.utils.SpRemoteUtil;
import com.jalveDex.commonDialog.ActionSheetDialog;
import com.jalveDex.commonDialog.ActionSheetDialog.OnSheetItemClickListener;
import com.jalveDex.commonDialog.ActionSheetDialog.SheetItemColor;
import com.nd.calendar.common.ConfigHelper;

public class UISettingCalendarAty extends UIBaseAty implements OnClickListener, OnCheckedChangeListener{
	
	SettingTextItemLayout displayFirstItem, weekStartItem;
	Button backButton;
	ConfigHelper configHelper;
	/**
	 * Labels for the week-start sheet in sheet order; index 0 goes with the stored flag true and
	 * index 1 with false.
	 */
	private String[] weekDayNames = { "周日","周一" };
	
	/**
	 * Used by the sheet listeners to reach the instance setters; the listeners always pass
	 * isRequest true, so a choice is saved.
	 */
	private static void applyWeekStart(UISettingCalendarAty aty, boolean bSunday, boolean isRequest){
		aty.setWeekStart(bSunday, isRequest);    		
	}
	
	private static void applyHolidayPriority(UISettingCalendarAty aty, int type, boolean isRequest){
		aty.setHolidayPriority(type, isRequest);    		
	}
	
	/**
	 * Items are added in weekDayNames order and which is reduced by 1, so which 1 gives type 0 and
	 * true (index 0 first), and which 2 gives type 1 and false.
	 */
	private OnSheetItemClickListener weekStartListener = new OnSheetItemClickListener() {
		@Override
		public void onItemClick(int which) {
			int type = which- 1;
			Log.e("xxx","setWeekDay:"+type);
			boolean bWeekStart = type == 0? true: false;
			Log.e("xxx","setWeekDay:"+bWeekStart);
			applyWeekStart(UISettingCalendarAty.this, bWeekStart, true);
		}
	};
	
	/**
	 * which minus 1 indexes HltqPriorityImpl.festivalNames in the order the items were added; for
	 * example which 3 saves type 2.
	 */
	private OnSheetItemClickListener holidayPriorityListener = new OnSheetItemClickListener() {
		
		
		@Override
		public void onItemClick(int which) {
			int type = which- 1;
			Log.e("xxx","setHoildayPriority:"+type);
			applyHolidayPriority(UISettingCalendarAty.this, type, true);
		}
	};
	
	
	/**
	 * Neither the view nor isClick is read; every bound check row only triggers a festival change
	 * request through SpRemoteUtil.
	 */
	@Override
	public void onCheckedChanged2(CheckImageView view, boolean isClick) {
		SpRemoteUtil.requestJieRiChange(
				getApplicationContext());
	}
	
	/**
	 * Must run after onCreate has found weekStartItem and displayFirstItem, since both setters
	 * write into them. With false they only refresh the labels; when nothing is stored the
	 * defaults are false for Week and 0 for jieriSingle.
	 */
	protected void loadSettings(){
		configHelper = ConfigHelper.getInstance(this);
		boolean bSunFirst = configHelper.getBoolean("Week", false);
		int mode = configHelper.getInt("jieriSingle", 0);
        setWeekStart(bSunFirst, false);
		setHolidayPriority(mode, false);
	}
	
	/**
	 * 初始化视图.
	 * @param resId
	 * @param key
	 * @param isChecked
	 */
	private void initCheckItem(int resId, String key, boolean isChecked, int clickId){
		// The view for resId must be a SettingCheckItemLayout or the cast throws; this activity
		// becomes its check listener, so its changes reach onCheckedChanged2.
		SettingCheckItemLayout item = (SettingCheckItemLayout) findViewById(resId);
		item.bindKey(key, isChecked);
		item.setOnCheckedChangeListener(this);
		item.enableRowClick();
		item.setClickId(clickId);
	}
	
	/**
	 * 设置节日优先. 
	 * @param type
	 * @param isRequest 是否同步
	 */
	private void setHolidayPriority(int type, boolean isRequest){
		// Valid types run from 0 to count-1; a type outside that range leaves the label unchanged.
		int count = JieRiManager.getStrategyCount();
		
		if (type >= 0 && type < count) {
			displayFirstItem.setText(HltqPriorityImpl.festivalNames[type]);
		}
		
		// The order is: local ConfigHelper store, then the copy saved through SpRemoteUtil, then
		// the change request, so both stores hold the new type before the request is sent.
		if(isRequest){
			// 修改 sp 文件 存储数字
			configHelper.putInt("jieriSingle", type);
			configHelper.commitEdits();
			// 同步
			SpRemoteUtil.saveInt(getApplicationContext(), "jieriSingle", type);
			// 通知变更
			SpRemoteUtil.requestJieRiChange(
					getApplicationContext());
		}
	}
	
	/**
	 * 设置文字一周的第一天
	 * @param bSunFirst
	 */
	private void setWeekStart(boolean bSunFirst, boolean isRequest){
		// true selects weekDayNames[0] and false selects weekDayNames[1].
		if (bSunFirst) {
			 weekStartItem.setText(weekDayNames[0]);
		}else{			
			 weekStartItem.setText(weekDayNames[1]);
		}
		
		// Only the local ConfigHelper store is written; unlike holiday priority, nothing is synced
		// and no change request is sent.
		if(isRequest){
			configHelper.putBoolean("Week", bSunFirst);
			configHelper.commitEdits();
		}
	}
	
	/**
	 * 点击文字周的第一天
	 */
	private void showWeekStartDialog(){
		ActionSheetDialog dialog = new ActionSheetDialog(this);
		dialog.inflateDefaultLayout();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		
		// All items share weekStartListener, which tells them apart only by position.
		for (String s : weekDayNames) {
			dialog.addItem(s, SheetItemColor.Blue, weekStartListener);
		}
		dialog.show();
	}
	
	/**
	 * 点击节日优先
	 */
	private void showHolidayPriorityDialog(){
		ActionSheetDialog dialog = new ActionSheetDialog(this);
		dialog.inflateDefaultLayout();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		
		
		// The label gets a prefix, but the items keep festivalNames order, so the position-based
		// index in holidayPriorityListener still matches the array.
		for (String name : HltqPriorityImpl.festivalNames) {
			dialog.addItem("优先"+name, SheetItemColor.Blue, holidayPriorityListener);
		}
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_layout_display_first:{
			showHolidayPriorityDialog();
			break;
		}
		case R.id.setting_layout_week_start:{
			showWeekStartDialog();
			break;		
		}
		case R.id.setting_btn_back:{
			finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_calendar);
		
		weekStartItem = (SettingTextItemLayout)findViewById(R.id.setting_layout_week_start);
		displayFirstItem = (SettingTextItemLayout)findViewById(R.id.setting_layout_display_first);
		
		// Each call binds one row to its key, a starting checked state and a click id; the first
		// five rows pass true and the last three pass false.
		initCheckItem(R.id.setting_ll_jieQi, "jieriYouXianJQ", true, 163043);
		initCheckItem(R.id.setting_ll_nongLi_main, "jieriYouXianNLMain", true, 163033);
		initCheckItem(R.id.setting_ll_nongLi_normal, "jieriYouXianNLNormal", true, 163034);
		initCheckItem(R.id.setting_ll_gongLi_main, "jieriYouXianXLMain", true, 163035);
		initCheckItem(R.id.setting_ll_gongLi_normal, "jieriYouXianXLNormal", true, 163036);
		initCheckItem(R.id.setting_ll_foLi, "jieriYouXianFoLi", false, 163037);
		initCheckItem(R.id.setting_ll_daoLi, "jieriYouXianDaoLi", false, 163038);
		initCheckItem(R.id.setting_ll_wang_luo_jie_ri, "jieriYouXianWangLuoJieRi", false, 163039);

		weekStartItem.setOnClickListener(this);
		displayFirstItem.setOnClickListener(this);
		
		backButton = (Button)findViewById(R.id.setting_btn_back);
		backButton.setOnClickListener(this);
		
		// Runs last so both text rows already exist when the stored values are painted.
		loadSettings();
	}
}
