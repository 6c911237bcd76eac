/*
 * Screen that looks up the date of a chosen holiday in a chosen year, where the year is given
 * either as a number or as a stem-branch (ganzhi) name. onCreate inflates the layout, wires the
 * views in initView, then initDefaultDate seeds queryDate with the current year and runs a first
 * query. The year and holiday rows open popups that are built on first use; their buttons write
 * back into queryDate, holidayGroup and the two label texts. The labels also serve as state, and
 * the text "所有" there marks that field as unrestricted. queryHoliday reads both labels and either
 * shows the date inline, shows a message, or opens UIHolidayDetailAty.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.Ctrl.HolidayPopupWindow;
import com.ralrazo.Ctrl.LunarYearPopupWindow;
import com.ralrazo.Ctrl.YearPopupWindow;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.utils.DateInfoUtil;
import com.nd.calendar.util.CalendarInfo;

public class UIHolidayQueryAty extends UIBaseAty implements View.OnClickListener,OnCheckedChangeListener{
	
    /**
     * Each popup field stays null until its row is first tapped, and the built window is then
     * reused on every later tap.
     */
    public YearPopupWindow  m_objYearPopupWindow = null;
    public LunarYearPopupWindow  m_objLunarPopupWindow = null;		
	public HolidayPopupWindow m_objHolidayPopupWindow = null;
	public TextView		m_objYear;
	public TextView		m_objHoliday;	
	/**
	 * Index chosen in the holiday popup, passed to CalendarInfo.getFestivalDate and to the detail
	 * screen; it stays 0 until the popup's OK button is pressed.
	 */
	public int holidayGroup = 0;
	/**
	 * Query date shared by every handler: the popups and the radio switch change its year, and
	 * initDefaultDate fixes its month and day to December 1.
	 */
	public DateInfo queryDate = new DateInfo();

	public RadioGroup	m_objQueryTypeGroup;
	public Button		m_objQueryButton;
	
	public LinearLayout m_objGregorianCalendar;
	public LinearLayout m_objLunarCalendar;
	public LinearLayout m_objResultLayer;
	public TextView	 m_objGregorianCalendarResult;
	public TextView	 m_objLunarCalendarResult;
	public TextView	 m_objResult;
    

	/**
	 * Must run after setContentView and before initDefaultDate, which writes into m_objYear; both
	 * date panels start hidden until a date result arrives.
	 */
	public final void initView(){
		super.findViewById(R.id.btn_back).setOnClickListener(backClickListener);
		super.findViewById(R.id.item_year).setOnClickListener(this);
		super.findViewById(R.id.item_holiday).setOnClickListener(this);
		m_objYear =  (TextView)super.findViewById(R.id.tv_year);
 		m_objHoliday =  (TextView)super.findViewById(R.id.tv_holiday);
		m_objQueryTypeGroup 	= (RadioGroup)super.findViewById(R.id.RadioGroupId);
		m_objQueryButton 		= (Button)super.findViewById(R.id.btn_query);
		m_objQueryButton.setOnClickListener(this);	
		m_objQueryTypeGroup.setOnCheckedChangeListener(this);
		
		m_objGregorianCalendar = (LinearLayout)super.findViewById(R.id.item_gregorian_calendar);
		m_objLunarCalendar = (LinearLayout)super.findViewById(R.id.item_lunar_calendar);
		m_objResultLayer  = (LinearLayout)super.findViewById(R.id.item_result);
		m_objGregorianCalendar.setVisibility(View.GONE);
		m_objLunarCalendar.setVisibility(View.GONE);
		
		m_objResult = (TextView)super.findViewById(R.id.tv_result);
		m_objGregorianCalendarResult = (TextView)super.findViewById(R.id.tv_gregorian_calendar_result);
		m_objLunarCalendarResult = (TextView)super.findViewById(R.id.tv_lunar_calendar_result);	
	}

	public OnClickListener backClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();					
		}
	};
	
	//取日期的干支年
    public final String getGanzhi(DateInfo info){
    	String tmp = "";
    	try {
			LunarInfo lunarinfo = CalendarInfo.getLunarInfoOf(info);
			tmp = lunarinfo.tiangan + lunarinfo.dizhi;	
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return tmp;
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
		String tmp = m_objYear.getText().toString().trim();
		if (tmp.equals("所有")){
			return ;	
		}	
    	switch(checkedId) {
		case R.id.RadioOne:
			// The label holds a ganzhi name here; it is mapped to a year number, and a negative
			// result falls back to the current year, which is then shown padded to four digits.
			queryDate.setYear(lookupHolidayYear(tmp));
			if (queryDate.getYear() < 0) {
				queryDate.setYear(DateInfoUtil.currentYear());
			}
			m_objYear.setText(String.format("%04d", queryDate.getYear()));
			break;
		case R.id.RadioTwo:
			do {
				// If no ganzhi can be derived from queryDate, the year is reset to the current one
				// and the lookup is tried again before the label is set.
				tmp = getGanzhi(queryDate);
				if (TextUtils.isEmpty(tmp)) {
					queryDate.setYear(DateInfoUtil.currentYear());
					tmp = getGanzhi(queryDate);
				}
				m_objYear.setText(tmp);
			} while(false);
			break;			
		}
    }
    
    /**
     * Uses queryDate's existing year as the reference for CalendarInfo.getLunarIndex, so the same
     * name can map to a different year depending on what was set before; any exception yields the
     * current year.
     */
    public final int lookupHolidayYear(String buf) {
		try {
			return CalendarInfo.getLunarIndex(queryDate.getYear(), buf);
		} catch (Exception e) {
			e.printStackTrace();
			return DateInfoUtil.currentYear();
		}
    }
	
    /**
     * The label is written unpadded here, while both year handlers write it with %04d;
     * queryHoliday runs immediately, so the screen opens with a result.
     */
    public final void initDefaultDate(){    
		queryDate.setYear(DateInfoUtil.currentYear());
		queryDate.setMonth(12);
		queryDate.setDay(1);
    	m_objYear.setText(Integer.toString(queryDate.getYear()));
		queryHoliday();
    }
    
    /**
     * The label text set here is what queryHoliday later passes on as the holiday name and what
     * showHolidayPopup preselects.
     */
    public final void setHolidayText(String buf)
    {
        final Resources res = getResources();
        float fontSize = res.getDimension(R.dimen.holiday_botton_size_small);
        if (buf.length() > 5) {
            fontSize = res.getDimension(R.dimen.holiday_botton_size_small);
        }
    
        m_objHoliday.setText(buf);   
    }

	@Override
	public void onClick(View v) {
		// For the year row, the popup that opens depends on the checked radio button; if neither
		// RadioOne nor RadioTwo is checked, the tap does nothing.
		switch(v.getId()) {
		case R.id.btn_query:
			queryHoliday();
			break;
		case R.id.item_year:
			switch(m_objQueryTypeGroup.getCheckedRadioButtonId()) {
			case R.id.RadioOne:
				showYearPopup(v);
				break;
			case R.id.RadioTwo:
				showLunarYearPopup(v);
				break;	
			}
			break;
		case R.id.item_holiday:
			showHolidayPopup(v);
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holiday_query);

		// initView must come before initDefaultDate, because initDefaultDate writes into the views
		// that initView looks up.
		initView();
		initDefaultDate();
		CommitOperatorLog("HolidayQuery");
	}
	
	//显示节日弹出框
	public final void showHolidayPopup(View anchor)
	{
		// The button handlers are attached only once, when the window is built, and read the popup
		// through the field.
		if (m_objHolidayPopupWindow == null){
			LayoutInflater inflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);   		
			View calendarview = inflater.inflate(R.layout.holidayctrl, null, false); 
			m_objHolidayPopupWindow = new HolidayPopupWindow(calendarview,
			    LayoutParams.MATCH_PARENT,
			    LayoutParams.WRAP_CONTENT,
			    false);
			m_objHolidayPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendardatectrl));
			m_objHolidayPopupWindow.setFocusable(true);
			m_objHolidayPopupWindow.setAnimationStyle(R.style.PopupAnimation);
    		Button setOkButton		= (Button) calendarview.findViewById(R.id.setokId);
    		Button refreshButton	= (Button) calendarview.findViewById(R.id.setAllId);
    		setOkButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					m_objHolidayPopupWindow.dismiss();
					// The OK button stores both the group index and the holiday name; the all
					// button only changes the label, so holidayGroup keeps its last value.
					holidayGroup = m_objHolidayPopupWindow.getSelectedIndex();
					setHolidayText(m_objHolidayPopupWindow.getSelectedHoliday());
				}
			});	
    		refreshButton.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    			m_objHolidayPopupWindow.dismiss();	
     			setHolidayText("所有");	
    			}
    		});
		}
		// The window is re-synced to the label on each show, so it opens on the current choice.
		m_objHolidayPopupWindow.setSelectedHoliday(m_objHoliday.getText().toString());
		m_objHolidayPopupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);

	}
	
	public final void queryHolidayInfo(String holidayname) {
		// The lookup takes the group index, the holiday name and the full queryDate, not just its
		// year.
		DateInfo info = CalendarInfo.getFestivalDate(holidayGroup, holidayname, queryDate);
		showDateInfo(info);
	}
	public final void queryHoliday(){
		String holiday = m_objHoliday.getText().toString();
		String year = m_objYear.getText().toString();
		
		// "所有" in both labels gives a message, both set gives an inline result, and exactly one
		// set opens the detail screen.
		if (year.equals("所有") && holiday.equals("所有")){
			showMessage("暂时不支持查询所有年份所有节日功能!");
		}else if (!year.equals("所有") && !holiday.equals("所有")){
			queryHolidayInfo(holiday);
		}else{
			openHolidayDetail(holiday, year);
		}
	}
    
	//显示消息
	public final void showMessage(String buffer){
		m_objResultLayer.setVisibility(View.VISIBLE);
		m_objGregorianCalendar.setVisibility(View.GONE);
		m_objLunarCalendar.setVisibility(View.GONE);
		m_objResult.setText(buffer);
	}
	
	public final void openHolidayDetail(String holiday, String year){
		Intent it = new Intent(UIHolidayQueryAty.this, UIHolidayDetailAty.class);
		// An extra is added only for a restricted field; the year sent is queryDate's integer, not
		// the label text.
		if (!year.equals("所有")){
			it.putExtra("year", queryDate.getYear());
		}
		if (!holiday.equals("所有")){
			it.putExtra("info", holiday);		
			it.putExtra("group", holidayGroup);		
		}
		startActivity(it);
	}
	
	public void showDateInfo(DateInfo info){
		try {
			// Dates whose year is below 4 are rejected with a message, e.g. a result in year 3;
			// otherwise both panels are shown and the message layer is hidden.
			if (info.getYear() >= 4){			
				m_objResultLayer.setVisibility(View.GONE);
				m_objGregorianCalendar.setVisibility(View.VISIBLE);
				m_objLunarCalendar.setVisibility(View.VISIBLE);		
				
				LunarInfo lunarinfo = CalendarInfo.getLunarInfoOf(info);	
				StringBuilder sb = new StringBuilder();
				sb.append(String.format("%04d年%02d月%02d日", info.getYear(), info.getMonth(), info.getDay()));
				String week = CalendarInfo.getShortWeekName(info);
				sb.append("  ").append(week);
				m_objGregorianCalendarResult.setText(sb.toString());
				// The builder is cleared and reused for the lunar line, which joins the lunar
				// month and day names with the lunar year text and date string.
				sb.setLength(0);	
				sb.append(lunarinfo.getMonthname()).append("月")
				.append(lunarinfo.getDayname()).append("  ")
				.append(CalendarInfo.getLunarYearText(info)).append("月")
				.append(CalendarInfo.getLunarDateString(info)).append("日");
				m_objLunarCalendarResult.setText(sb.toString());
			} else if (info.getYear() < 4){ 
				showMessage("暂不支持公历4年以前的数据！");
			}else{
				showMessage("未找到节日信息！");			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	//农历年弹出框
	public final void showLunarYearPopup(View anchor)
	{
		if (m_objLunarPopupWindow == null)
		{
			final LayoutInflater inflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);  
			final View yearPopUpwindow= inflater.inflate(R.layout.lunaryearctrl, null, false);
			m_objLunarPopupWindow = new LunarYearPopupWindow(yearPopUpwindow,
			    LayoutParams.MATCH_PARENT,
			    LayoutParams.WRAP_CONTENT, false);
			m_objLunarPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendardatectrl));
			m_objLunarPopupWindow.setFocusable(true);	
			m_objLunarPopupWindow.setAnimationStyle(R.style.PopupAnimation);
			
			Button setDateButton	= (Button) yearPopUpwindow.findViewById(R.id.setdateId);
			Button refreshButton	= (Button) yearPopUpwindow.findViewById(R.id.setAlldateId);
			// Close the window when the date button is clicked
			setDateButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					m_objLunarPopupWindow.dismiss();	
					// The chosen ganzhi name is turned into a year using the year queryDate held
					// before, while the label keeps the name itself.
					String tmp = m_objLunarPopupWindow.getSelectedYear();
					queryDate.setYear(lookupHolidayYear(tmp));
					m_objYear.setText(tmp);
				}
			});
			refreshButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					m_objLunarPopupWindow.dismiss();		
					m_objYear.setText("所有");	
				}
			});
			
		}
		
		// When the label reads "所有", queryDate is moved to the current year so the popup opens on
		// that year's ganzhi.
		String ganzhi = m_objYear.getText().toString();
		if (ganzhi.equals("所有")) {
			queryDate.setYear(DateInfoUtil.currentYear());
			ganzhi = getGanzhi(queryDate);
		}
		m_objLunarPopupWindow.setSelectedYear(ganzhi);
		m_objLunarPopupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
	}
	
	public final void showYearPopup(View anchor)
	{
		if (m_objYearPopupWindow == null){
			final LayoutInflater inflater = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);  
			final View yearPopUpwindow= inflater.inflate(R.layout.yearctrl, null,false);
			m_objYearPopupWindow = new YearPopupWindow(yearPopUpwindow,
			    LayoutParams.MATCH_PARENT,
			    LayoutParams.WRAP_CONTENT, false);
			m_objYearPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendardatectrl));
			m_objYearPopupWindow.setFocusable(true);	
			m_objYearPopupWindow.setAnimationStyle(R.style.PopupAnimation);
			
			Button setDateButton	= (Button) yearPopUpwindow.findViewById(R.id.setdateId);
			Button refreshButton	= (Button) yearPopUpwindow.findViewById(R.id.setAlldateId);
			// Close the window when the date button is clicked
			setDateButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					m_objYearPopupWindow.dismiss();	
					// The year is padded to four digits, e.g. 988 becomes "0988".
					queryDate.setYear(m_objYearPopupWindow.getYear());
					m_objYear.setText(String.format("%04d", queryDate.getYear()));
				}
			});
			refreshButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					m_objYearPopupWindow.dismiss();		
					m_objYear.setText("所有");	
				}
			});
		}
		
		try{
			// The label can hold "所有" or a ganzhi name, which fail to parse; the catch then resets
			// queryDate and the popup to the current year.
			m_objYearPopupWindow.setYear(Integer.parseInt(m_objYear.getText().toString()));
		}catch(Exception e){
			e.printStackTrace();
			queryDate.setYear(DateInfoUtil.currentYear());
			m_objYearPopupWindow.setYear(queryDate.getYear());
		}
		m_objYearPopupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
	}
}
