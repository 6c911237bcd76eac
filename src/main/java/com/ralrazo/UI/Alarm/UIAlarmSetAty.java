/*
 * Edits one alarm. onCreate binds the views, then loads state from the launching intent's extras:
 * an "isnew" flag and, for an existing alarm, a serialized AlarmInfo under "item". It then posts a
 * short delayed task that inserts the time picker. The shared fields are hour, minute, dayFlags
 * and the weekText string built from them, and every checkbox change rewrites dayFlags and
 * refreshes the repeat label and the countdown. The finish button saves the alarm through the user
 * module and registers a daily RTC_WAKEUP broadcast keyed by the stored alarm id; delete removes
 * the record and cancels that broadcast.
 */
package com.ralrazo.UI.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Ctrl.TimePopupAlarmWindow;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.CheckImageView;
import com.ralrazo.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/*
 * 这个类是一个闹钟设置activity
 */
public class UIAlarmSetAty extends UIBaseAty implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, CheckImageView.OnCheckedChangeListener {

	/**
	 * nextTimeText shows the countdown built by updateNextTime; repeatText shows the label from
	 * formatWeekDays.
	 */
	public TextView nextTimeText,repeatText;
	public Button deleteButton;

	/**
	 * Box k maps to dayFlags[k-1] in onCheckedChanged, so box 1 is day "1" and box 7 is day "7".
	 */
	public CheckBox weekCheckBox1,weekCheckBox2,weekCheckBox3,weekCheckBox4,weekCheckBox5,weekCheckBox6,weekCheckBox7;//星期的checkbox
	public CheckImageView vibrateCheckView,fiveCheckView; 
	public LinearLayout timeLayout;
	/**
	 * Assigned in onCreate; its user module does every add, update, delete and list call for
	 * alarms.
	 */
	public CalendarContext calendarContext3 = null;
    /**
     * Created on the first showTimePicker call; scheduleAlarm reads the final hour and minute back
     * from it.
     */
    public TimePopupAlarmWindow timePopup = null;
    /**
     * Defaults to 8:30 in loadAlarmState, then is overwritten by a stored alarm or by the picker
     * callback.
     */
    public int hour;
    public int minute;
    /**
     * Index i stands for week number i+1 in weekText. The elements are boxed and stay null until
     * loadAlarmState fills all seven.
     */
    public Boolean dayFlags[] = new Boolean[7];
    /**
     * Rebuilt from dayFlags by buildWeekText, e.g. Monday, Wednesday and Sunday give "1,3,7",
     * while Monday and Wednesday alone give "1,3," with a trailing comma.
     */
    public String weekText = "";
    
    /**
     * Saved as "1" or "0" by saveAlarm; changed through onCheckedChanged2.
     */
    public boolean vibrateOn = false;
    public boolean fiveOn = false;
    /**
     * Stays null for a new alarm until saveAlarm creates it; for an existing one it comes from the
     * "item" extra.
     */
    public AlarmInfo alarmInfo;
    
    /**
     * Read from the "isnew" extra. It chooses insert or update in saveAlarm and picks the
     * requestCode extra in createPendingIntent.
     */
    public Boolean isNew = true;
	    /**
	     * Runs on the thread that creates the activity; onCreate uses it to delay showTimePicker,
	     * and a message with what == 2 shows a toast.
	     */
	    public Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					ToastUtil.makeText(UIAlarmSetAty.this, "", Toast.LENGTH_LONG).show();
				}
			}
	    };
	 /**
	  * 根据字符串返回排版好的闹钟重复时间
	  * @param week 追加星期文字的前缀
	  * @param weekString 逗号分隔的星期编号，周一为1
	  */
		public static String formatWeekDays(String week,String weekString){
			// The checks are substring tests, tried in order: Monday to Friday only gives the
			// workday label, all seven gives every day, and only 6 and 7 give the weekend label.
			// In those three cases and for the empty string the prefix is discarded.
			if (weekString.length()>0) {
				if (weekString.contains("1") && weekString.contains("2") && weekString.contains("3")
						&& weekString.contains("4") && weekString.contains("5") && !weekString.contains("6")
						&& !weekString.contains("7")) {
					week = "工作日";
				}else if (weekString.contains("1") && weekString.contains("2") && weekString.contains("3")
						&& weekString.contains("4") && weekString.contains("5") && weekString.contains("6")
						&& weekString.contains("7")) {
					week = "每天";
				}else if (!weekString.contains("1") && !weekString.contains("2") && !weekString.contains("3")
							&& !weekString.contains("4") && !weekString.contains("5") && 
							 weekString.contains("6") && weekString.contains("7") ) {
					week = "周末";
				} else {
					// Any other mix is spelled out day by day after the prefix, e.g. "1,3,7" gives
					// three day names, each followed by a space. The empty piece after a trailing
					// comma matches nothing.
					String[] temp = weekString.split(",");
					for (int i = 0; i < temp.length; i++) {
						if (temp[i].equals("1")) {
							week = week + "周一 ";
						} else if (temp[i].equals("2")) {
							week = week + "周二 ";
						} else if (temp[i].equals("3")) {
							week = week + "周三 ";
						} else if (temp[i].equals("4")) {
							week = week + "周四 ";
						} else if (temp[i].equals("5")) {
							week = week + "周五 ";
						} else if (temp[i].equals("6")) {
							week = week + "周六 ";
						} else if (temp[i].equals("7")) {
							week = week + "周天 ";
						}
					}
					
				}
				
				
			} else {
				week = "不重复";
			}
			
			return week;
		}
		
		@Override
		public void onCheckedChanged2(CheckImageView checkImageview,
				boolean isChecked) {
			// Each toggle submits its own analytics event before storing the new state in the
			// field that saveAlarm reads.
			int id = checkImageview.getId();
			
			switch (id) {
			case R.id.setting_alarm_five_check:	
				Analytics.submitEvent(this, 340102);
				fiveOn = isChecked;
				break;
			case R.id.setting_alarm_vibrate_check:					
				Analytics.submitEvent(this, 340101);
				vibrateOn = isChecked;
				break;
			default:
				break;
			}
		}
		/**
		 * 装在alaminfo
		 */
		public void loadAlarmState() {
			
			// Defaults for a new alarm are Monday to Friday at 8:30; a stored alarm replaces them
			// below.
			dayFlags[0] = true;
			dayFlags[1] = true;
			dayFlags[2] = true;
			dayFlags[3] = true;
			dayFlags[4] = true;
			dayFlags[5] = false;
			dayFlags[6] = false;
			
			fiveCheckView.setChecked(false);
			
			hour = 8;
			minute = 30;
			
			
			// If the intent has no extras, getExtras returns null and the exception is caught, so
			// the defaults stay and isNew stays true.
			try {
				Bundle bd = getIntent().getExtras();
				// 从intent获得闹钟
				isNew = bd.getBoolean("isnew");
				if (isNew) {
					deleteButton.setVisibility(View.GONE);
				}
				if (!isNew) {
					alarmInfo = (AlarmInfo) bd.getSerializable("item");
					// saveAlarm writes "2" for a non-repeating alarm, so its week is cleared and
					// every day flag ends up false below.
					if (alarmInfo.getIsWorking().equals("2")) {
						weekText = "";
						alarmInfo.setWeek("");
					}
					
					// Stored unpadded, e.g. "8", because saveAlarm writes hour+"".
					hour = Integer.parseInt(alarmInfo.getHourTime());
					minute = Integer.parseInt(alarmInfo.getMinTime());
					
					// 震动
					vibrateOn = alarmInfo.getIsVibrate().equals("1");
					fiveOn = alarmInfo.getIsFiveModel().equals("1");
					// 星期
					
					//先设置所有的dayflag都是false
					dayFlags[0] = false;
					dayFlags[1] = false;
					dayFlags[2] = false;
					dayFlags[3] = false;
					dayFlags[4] = false;
					dayFlags[5] = false;
					dayFlags[6] = false;
					
					weekText = alarmInfo.getWeek();
					String[] temp = weekText.split(",");
					for (int i = 0; i < temp.length; i++) {
						if (temp[i].equals("1")) {
							dayFlags[0] = true;
						} else if (temp[i].equals("2")) {
							dayFlags[1] = true;
						} else if (temp[i].equals("3")) {
							dayFlags[2] = true;
						} else if (temp[i].equals("4")) {
							dayFlags[3] = true;
						} else if (temp[i].equals("5")) {
							dayFlags[4] = true;
						} else if (temp[i].equals("6")) {
							dayFlags[5] = true;
						} else if (temp[i].equals("7")) {
							dayFlags[6] = true;
						}
					}
					
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The checkboxes are set only after dayFlags is complete. Each state change fires
			// onCheckedChanged, which redraws the labels from the whole array, so every
			// intermediate redraw already sees the final days.
			vibrateCheckView.setChecked(vibrateOn);
			
			fiveCheckView.setChecked(fiveOn);
			// Called directly because setChecked fires no listener when a box keeps its state.
			updateRepeatText();
			updateNextTime();
			try {
				weekCheckBox1.setChecked(dayFlags[0]);
				weekCheckBox2.setChecked(dayFlags[1]);
				weekCheckBox3.setChecked(dayFlags[2]);
				weekCheckBox4.setChecked(dayFlags[3]);
				weekCheckBox5.setChecked(dayFlags[4]);
				weekCheckBox6.setChecked(dayFlags[5]);
				weekCheckBox7.setChecked(dayFlags[6]);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * 通过findviewbyid找到界面元素
		 */
		public void bindViews() {
			// Must run before loadAlarmState, which uses these views.
			nextTimeText = (TextView) findViewById(R.id.setting_next_time_tv);
			repeatText = (TextView) findViewById(R.id.tvAlarmRepeat);
			deleteButton = (Button) findViewById(R.id.btnDelete);
			
			weekCheckBox1 = (CheckBox) findViewById(R.id.weekCheckBox1);
			weekCheckBox2 = (CheckBox) findViewById(R.id.weekCheckBox2);
			weekCheckBox3 = (CheckBox) findViewById(R.id.weekCheckBox3);
			weekCheckBox4 = (CheckBox) findViewById(R.id.weekCheckBox4);
			weekCheckBox5 = (CheckBox) findViewById(R.id.weekCheckBox5);
			weekCheckBox6 = (CheckBox) findViewById(R.id.weekCheckBox6);
			weekCheckBox7 = (CheckBox) findViewById(R.id.weekCheckBox7);
			weekCheckBox1.setOnCheckedChangeListener(this);
			weekCheckBox2.setOnCheckedChangeListener(this);
			weekCheckBox3.setOnCheckedChangeListener(this);
			weekCheckBox4.setOnCheckedChangeListener(this);
			weekCheckBox5.setOnCheckedChangeListener(this);
			weekCheckBox6.setOnCheckedChangeListener(this);
			weekCheckBox7.setOnCheckedChangeListener(this);
			
			fiveCheckView = (CheckImageView) findViewById(R.id.setting_alarm_five_check);
			fiveCheckView.setOnCheckedChangeListener(this);
			vibrateCheckView = (CheckImageView) findViewById(R.id.setting_alarm_vibrate_check);
			vibrateCheckView.setOnCheckedChangeListener(this);
			findViewById(R.id.setting_weather_btn_back).setOnClickListener(this);
			findViewById(R.id.setting_alarm_btn_finish).setOnClickListener(this);
			
			// Tapping a whole row toggles its check view through onClick.
			findViewById(R.id.setting_notify_weather_layout).setOnClickListener(this);
			
			findViewById(R.id.setting_alarm_five_layout).setOnClickListener(this);
			
			deleteButton.setOnClickListener(this);
			// Container that showTimePicker fills with the picker's content view.
			timeLayout = (LinearLayout) findViewById(R.id.setting_alarm_time_ll);

		}
		
		
		
		/**
		 * 弹出时间选择器
		 */
		public void showTimePicker() {
			// The popup is built only once. Its callback stores the chosen time and refreshes the
			// countdown, but leaves the repeat label unchanged.
			if(timePopup==null) {

	            timePopup = new TimePopupAlarmWindow(UIAlarmSetAty.this, false, 
	            		new setCallback() {
						
						@Override
						public void setCallback(int hour, int minute) {
							UIAlarmSetAty.this.hour = hour;
							UIAlarmSetAty.this.minute = minute;
							updateNextTime();
						}

						
					});
	        }
			/**很重要,选择器设置在当前的闹钟时间之上*/
			timePopup.setSelectedTime(hour,minute);

			
			// The popup receives the enclosing ScrollView before its content view is added to
			// timeLayout.
			timePopup.setScrollParent((ScrollView)findViewById(R.id.time_set_scroll));
			timeLayout.addView(timePopup.getContentView());
		}
		
	    /**
	     * 保存闹钟信息，新闹钟保存后取回数据库中的id
	     */
	    public AlarmInfo saveAlarm(long time,Boolean isrepeat) {
	    	// time is stored as nowDate only for a new alarm. isrepeat chooses between weekText
	    	// with isWorking "1" and an empty week with isWorking "2".
	    	if (alarmInfo==null) {
				alarmInfo = new AlarmInfo();
			}
	    	
	    	 alarmInfo.setHourTime(hour+"");
	    	 alarmInfo.setMinTime(minute+"");
	        if(vibrateOn)
	        	alarmInfo.setIsVibrate("1");
	        else {
	        	alarmInfo.setIsVibrate("0");
			}
	        
	        if (fiveOn) {
	        	alarmInfo.setIsFiveModel("1");
			}else {
				alarmInfo.setIsFiveModel("0");
			}
	        // 设置闹钟提醒周期
	        
	        if (isrepeat) {
	        	alarmInfo.setWeek(weekText);
			}else {
				alarmInfo.setWeek("");
			}
	        
	        if (!isrepeat) {
	        	alarmInfo.setIsWorking("2");
			}else {
				alarmInfo.setIsWorking("1");
			}
	        
	        
	        
	        // For a new record, the list passed to saveAlarmList is scanned for an entry equal in
	        // time, flags, isWorking and nowDate. The first match's id is copied onto alarmInfo;
	        // with no match the id is left unchanged.
	        if (isNew) {
	        	alarmInfo.setNowDate(time+"");
				
	        	calendarContext3.getUserModule().addAlarm(alarmInfo);
	        	List<AlarmInfo> alarminfo_list = new ArrayList<AlarmInfo>();
	        	calendarContext3.getUserModule().saveAlarmList(alarminfo_list);
				for (AlarmInfo alarminfo : alarminfo_list) {
					if (alarminfo.getHourTime().equals(alarmInfo.getHourTime()) 
							&& alarminfo.getMinTime().equals(alarmInfo.getMinTime())
							&& alarminfo.getIsFiveModel().equals(alarmInfo.getIsFiveModel())
							&& alarminfo.getIsVibrate().equals(alarmInfo.getIsVibrate())
							&& alarminfo.getIsWorking().equals(alarmInfo.getIsWorking())
							&& alarminfo.getNowDate().equals(alarmInfo.getNowDate())) {
						alarmInfo.setIdAlarmInfo(alarminfo.getIdAlarmInfo());
						break;
					}
				}
				return alarmInfo;
			}else {
				// An existing record is updated in place and keeps its id.
				calendarContext3.getUserModule().updateAlarm(alarmInfo);
				return alarmInfo;
			}
	    }
	    
		public final void deleteAlarm() {
			calendarContext3.getUserModule().deleteAlarm(alarmInfo);
			// An empty id falls back to request code 0, the same fallback scheduleAlarm uses.
			int requestCode = 0;
			if (!alarmInfo.getIdAlarmInfo().equals("")) {
				requestCode = Integer.parseInt(alarmInfo.getIdAlarmInfo());
			}
			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			// AlarmManager cancels alarms whose intent matches by action and class, with extras
			// ignored, and by request code, so the rebuilt PendingIntent finds the one
			// scheduleAlarm set.
			am.cancel(createPendingIntent(requestCode));
		}
		
		/**
		 * 根据选中的星期拼出逗号分隔的重复日期
		 */
		public void buildWeekText() {
			
			// Days 1 to 6 each add "n," and day 7 adds a bare "7", e.g. Tuesday and Sunday give
			// "2,7".
			weekText = "";
			for (int i = 0; i < dayFlags.length; i++) {
				if (i!=6) {
					if (dayFlags[i])
						weekText += (i + 1) + ",";
				}else if (dayFlags[i]) {
					weekText += "7";
				}
				
			}
		}
		/**
		 * The request code keeps one PendingIntent per alarm. FLAG_UPDATE_CURRENT replaces the
		 * extras of a matching existing one, and FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast
		 * reach a stopped app.
		 */
		public PendingIntent createPendingIntent(int requestCode) {
			
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			
			intent.putExtra("fromAlarm", true);
			
			intent.putExtra("isStop", false);
			
			intent.setClass(this, AlarmBroadcastReceiver.class);
			// A new alarm gets the code as a string; an existing one sends its stored id, which is
			// the same value when the id is numeric.
			if (isNew) {
				intent.putExtra("requestCode", requestCode+"");
			}else {
				intent.putExtra("requestCode", alarmInfo.getIdAlarmInfo());
			}
			
			intent.setAction("com.ralrazo.new_weather.Alarm.AlarmReceivers");
			
			
			
			return PendingIntent.getBroadcast(this.getApplicationContext(),
					requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		/**
		 * 进行闹钟设置 设置完成
		 */
	    public void scheduleAlarm() {
	    	// The picker is the source of truth at save time. The values are padded to two digits
	    	// for the "HH:mm" string, e.g. 7:05 becomes "07:05".
	    	hour = timePopup.getSelectedHour();
	    	minute = timePopup.getSelectedMinute();
	    	
	    	String tempHour = hour+"";
	    	String tempMinute = minute+"";
	    	
	    	
	    	
	    	if (hour<10) {
				tempHour = "0"+hour;
			}
	    	if (minute<10) {
	    		tempMinute = "0"+minute;
				
			}
	    	
	        //build a weeklytext
	        buildWeekText();
	        
	        							/* 闹表管理器 */
	        int requestCode = 0;
	        
	       
	        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
	        // With no day chosen, the next trigger is computed over all seven days, i.e. the next
	        // occurrence of the time, and the alarm is saved as non-repeating.
	        if (weekText.length()==0) {
	        	
	        	//设置定时时间
	        	long nextTime = AlarmTool.computeNextTriggerTime(2,"1,2,3,4,5,6,7",tempHour + ":" + tempMinute);
	        	 AlarmInfo alarm_info = saveAlarm(nextTime,false);
	        	if (!alarm_info.getIdAlarmInfo().equals("")) {
	        		requestCode = Integer.parseInt(alarm_info.getIdAlarmInfo());
				}
	        	// Both branches register a daily repeat starting at nextTime, keyed by the saved
	        	// id or by 0 when the id is empty.
	        	am.setRepeating(AlarmManager.RTC_WAKEUP,
	        			nextTime,
	        			AlarmManager.INTERVAL_DAY, createPendingIntent(requestCode));
	        	
			} else {
				//设置定时时间
	        	long nextTime = AlarmTool.computeNextTriggerTime(2,weekText,tempHour + ":" + tempMinute);
	        	
	        	
	        	
	        	AlarmInfo alarm_info = saveAlarm(nextTime,true);
	        	if (!alarm_info.getIdAlarmInfo().equals("")) {
	        		requestCode = Integer.parseInt(alarm_info.getIdAlarmInfo());
				}
	        	am.setRepeating(AlarmManager.RTC_WAKEUP, 
	        			nextTime,
	        			AlarmManager.INTERVAL_DAY, createPendingIntent(requestCode));
	        	
		        
			}
	    }
	    /**
		 * 更新闹钟日期
		 */
	    public void updateRepeatText() {
	    	// weekText is rebuilt first so the label reflects the current checkboxes.
	    	buildWeekText();
	        
			String repeatString = formatWeekDays("",weekText);
			
			repeatText.setText(repeatString);

		}
	    
	    /**
		 * 更新闹钟倒计时
		 */
		public void updateNextTime(){
			buildWeekText();
	    	long nextTime=0;
			long currentTime;
	    	String tempHour = hour+"";
	    	String tempMinute = minute+"";
	    	
	    	if (hour<10) {
				tempHour = "0"+hour;
			}
	    	if (minute<10) {
	    		tempMinute = "0"+minute;
			}
	    	
			// For a one-time alarm, today's index is DAY_OF_WEEK - 1, and it moves to the next day
			// when the set time is now or already past. E.g. on a Tuesday (3 → 2) at 9:00, an 8:30
			// alarm passes "3" to computeNextTriggerTime.
			if (weekText.length()==0) {
				
				Calendar c = Calendar.getInstance();//当前日期
				int currentweek = c.get(Calendar.DAY_OF_WEEK) - 1;
				int hourOfDayCurrent = c.get(Calendar.HOUR_OF_DAY);//小时
				int minuteCurrent=c.get(Calendar.MINUTE);//分钟
				
				int hourOfDayInterface = Integer.parseInt(tempHour);
				int minuteInterface = Integer.parseInt(tempMinute);
				
				boolean isBiggerThenCurrent = true;
				if (hourOfDayCurrent > hourOfDayInterface) {
					isBiggerThenCurrent = false;
					
				}else if (hourOfDayCurrent == hourOfDayInterface) {
					if (minuteCurrent >= minuteInterface) {
						isBiggerThenCurrent = false;
					}
				}
				
				if (!isBiggerThenCurrent) {
					currentweek = currentweek + 1;
					
				}
				// Unlike scheduleAlarm, this passes the time unpadded, e.g. "8:30".
				nextTime = AlarmTool.computeNextTriggerTime(2,currentweek+"",hour + ":" + minute);
				currentTime = System.currentTimeMillis();

			} else {
				nextTime = AlarmTool.computeNextTriggerTime(2,weekText, hour + ":" + minute);
				currentTime = System.currentTimeMillis();

			}
			
			// Milliseconds until the next trigger.
			long timeGap = nextTime - currentTime;
			
			
			
			//创建一个Date对象
			Date dateisstrue = new Date(timeGap);
			//用GregorianCalendar来接收这个Date对象
        	GregorianCalendar calendar=new java.util.GregorianCalendar();	
        	calendar.setTime(dateisstrue);
        	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        	String timeString = formatter.format(calendar.getTime());
        	
        	System.out.println(timeString.toString());
			
			// This local hour hides the field. Minutes are rounded up by adding one, e.g. a gap of
			// 90,000,000 ms gives 1 day, 1 hour and 0+1 = 1 minute.
			long day = timeGap / (24 * 60 * 60 * 1000);
	        long hour = (timeGap % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
	        long min = ((timeGap % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000) / (60 * 1000))+1;
	        // Carry after rounding up, e.g. 2 h 59 m 30 s gives 60 minutes, which becomes 3 hours
	        // 0 minutes.
	        if (min==60) {
	        	min = 0;
				hour = hour+1;
			}
	        if (hour==24) {
	        	hour = 0;
				day = day +1;
			}
	        String dateTime = "";
	        
	        // Zero parts are left out, e.g. exactly 3 days and 5 hours after rounding shows only
	        // days and hours.
	        if (day>0) {
				dateTime = day+"天";
			} 
	        if (hour >0 ) {
				dateTime = dateTime + hour+"小时";
			}
	        if (min >0 ) {
	        	dateTime = dateTime + min+"分";
			}
	        nextTimeText.setText(dateTime);
			
	        
		}
	    @Override
	    public void onCheckedChanged(CompoundButton buttonview,boolean isChecked) {
	    	// Exceptions thrown while updating the flags or the labels are swallowed, so a failed
	    	// refresh leaves the previous text.
	    	try {
	    		int id = buttonview.getId();
		    	switch (id) {
				case R.id.weekCheckBox1:
					dayFlags[0] = isChecked;
					break;
				case R.id.weekCheckBox2:
					dayFlags[1] = isChecked;
					break;
				case R.id.weekCheckBox3:
					dayFlags[2] = isChecked;
					break;
				case R.id.weekCheckBox4:
					dayFlags[3] = isChecked;
					break;
				case R.id.weekCheckBox5:
					dayFlags[4] = isChecked;
					break;
				case R.id.weekCheckBox6:
					dayFlags[5] = isChecked;
					break;
				case R.id.weekCheckBox7:
					dayFlags[6] = isChecked;
					break;

				default:
					break;
				}
		    	
		    	//刷新弹出框上的闹钟时间
		    	updateRepeatText();
		    	
		    	//刷新弹出框上的闹钟倒计时和即将响起的时间
		    	updateNextTime();
		    	
	    	} catch (Exception e) {
			}
	    	
			
		}
	    
	    
	    
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// The record and its broadcast are removed before the screen closes.
				case R.id.btnDelete:
					deleteAlarm();
					finish();
					break;
				case R.id.setting_alarm_five_layout:
					fiveCheckView.performClick();
					break;
				case R.id.setting_notify_weather_layout:
					vibrateCheckView.performClick();
					break;

				case R.id.setting_weather_btn_back:
					// Back reports RESULT_OK with no data and saves nothing.
					setResult(RESULT_OK, null);
					finish();
					break;
					
			
				case R.id.setting_alarm_btn_finish:	//保存设置闹钟的完成		
					Analytics.submitEvent(this, 340104);
					
					// Schedules and saves, then closes; nothing is returned to the caller.
					scheduleAlarm();
					finish();
					
					break;
				default:
					break;
			}
		}
		@Override
		public void onCreate(Bundle savedInstanceState) 
		{
			// Order matters: the layout must be set before bindViews, and the context must exist
			// before any save. loadAlarmState needs the bound views.
			super.onCreate(savedInstanceState);
			Analytics.submitEvent(this, 340103);
			setContentView(R.layout.set_voice_alarm_edit);
			// 获得界面的上下文
			calendarContext3 = CalendarContext.getInstance(getBaseContext());
			bindViews();
			
			// 载入闹钟到界面
			loadAlarmState();
			
			Runnable run = new Runnable() {
				@Override
				public void run() {
					showTimePicker();
				}
			};
			
			// The picker is added 20 ms later through the handler rather than directly inside
			// onCreate.
			handler.postDelayed(run, 20L);
			
			CommitOperatorLog("SettingWeather");
		} 
		
		
		/**
		 * Implemented in showTimePicker, where the popup hands back the chosen hour and minute.
		 */
		public interface setCallback {
			/**
			 * 设置时间
			 */
			public void setCallback(int hour, int minute);
		}

	}
