/*
 * Shows the yi or ji list for one day. loadDate bumps a sequence number and starts a background
 * thread that fills a YjcInfo through the CoustoModule and formats the week label. The thread
 * posts itself to the handler, which applies the result only if its sequence still equals loadSeq,
 * so a slower earlier load cannot overwrite a newer one. showYiJiType turns the YjcInfo into
 * category groups in categoryNames order, hands them to a fresh YijiAllView and toggles the yi/ji
 * tabs. While scroll listening is on, scroll changes are forwarded to the hosting activity.
 */
package com.ralrazo.UI.huangli.hlAll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Ctrl.MainScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.YijiAllView;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.module.CoustoModule;
import com.nd.calendar.module.ICoustoModule;

import java.util.ArrayList;
import java.util.HashMap;

public class HuangLiYiJiView implements View.OnClickListener, MainScrollView.OnScrollChangeListener {
	public Context context = null;
	public CalendarContext calendarContext = null;
	public DateInfo date;
	public View rootView;
	public YjcInfo yjcInfo;
	public MainScrollView scrollView;
	public View yiLayout;
	public View jiLayout;
	public boolean weekModeOn = true;

	public YijiAllView yijiAllView;
	/**
	 * Shared result of buildYiJiMap; it is cleared and refilled on each call, so a map returned
	 * earlier changes on the next build.
	 */
	public HashMap<String, ArrayList<HuangLiInfo>> huangliMap = new HashMap<String, ArrayList<HuangLiInfo>>();
	public ConfigHelper configHelper;

	/**
	 * 宜忌分类名称，按显示顺序排列
	 */
	public static final String [] categoryNames = {"生活", "婚嫁", "工商", "求医", "建筑", "祭祀", "丧葬", "其他"};

	/**
	 * 宜忌类型
	 */
	public int yiJiType = 1;

	/**
	 * Counts loadDate calls so only the latest load is shown
	 */
	private int loadSeq = 0;

	public HuangLiYiJiView(Context context){
		this.context = context;
		configHelper = ConfigHelper.getInstance(context);
		rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.huangli_detail_yiji, null, false);
		date = new DateInfo();
		calendarContext = CalendarContext.getInstance(this.context);
		initViews();
	}

	public DateInfo getDate(){
		return date;
	}

	public View getRootView(){
		return rootView;
	}
	
	/**
	 * type2 1 reads the yi list and 2 the ji list; any other value yields an empty map. Each title
	 * is resolved by isHuangLiValid into an explain record, and the record's context name becomes
	 * the group key. For example, two titles whose records both name 生活 end up in one list under
	 * 生活.
	 */
	public final HashMap<String, ArrayList<HuangLiInfo>> buildYiJiMap(YjcInfo mYjcInfo,int type2) {
		ArrayList<String> tarrayYi = null;
		huangliMap.clear();
		
		if (type2 == 1) {
			tarrayYi = mYjcInfo.getArrayYi();
		}

		if (type2 == 2) {
			tarrayYi = mYjcInfo.getArrayJi();
		}
		
		if (tarrayYi != null && tarrayYi.size() > 0){
			int count = tarrayYi.size();
			for (int j = 0; j < count; j++) {
				HuangLiInfo hf = new HuangLiInfo();
				hf.setTitle(tarrayYi.get(j));
				hf.setHuangliType(type2);
				
				HuangLiExplainInfo hlEplainInfo = new HuangLiExplainInfo();
				ICoustoModule cm = calendarContext.getCoustoModule();
				cm.isHuangLiValid(0, hf.getTitle(), hlEplainInfo);
				hf.setContextName(hlEplainInfo.getContextName());
				hf.setContextNameId(hlEplainInfo.getContextId());
				hf.setId(hlEplainInfo.getAutoCode());

				ArrayList<HuangLiInfo> cur_huangliInfoList_Y = huangliMap.get(hlEplainInfo.getContextName());
				if(cur_huangliInfoList_Y==null){
					cur_huangliInfoList_Y = new ArrayList<HuangLiInfo>();
				}
				cur_huangliInfoList_Y.add(hf);

				huangliMap.put(hlEplainInfo.getContextName(), cur_huangliInfoList_Y);
			}
		}

		return huangliMap;
	}
	
	public class GetDataThread implements Runnable{
		public DateInfo date;
		public YjcInfo yjcInfo;
		/**
		 * Captured when the runnable is built, which loadDate does right after incrementing
		 * loadSeq, so it equals that load's number.
		 */
		private final int seq = loadSeq;

		public GetDataThread(DateInfo date) {
			this.date = date;
			yjcInfo = new YjcInfo();
		}

		@Override
		public void run() {
			try {
				ICoustoModule cm = calendarContext.getCoustoModule();
				cm.isYiJiMatch(date, yjcInfo);//获取显示单日的数据信息yjcInfo
				// Inverse of the stored Week setting, which hl_week_view uses to choose a
				// Sunday-first header.
				weekModeOn = !configHelper.getBoolean("Week", false);
				yjcInfo.setWeekOfYear(CoustoModule.formatDateLabel(weekModeOn, this.date, context));//this.date 年月日信息       yjcInfo 宜忌详细信息
				// Sent with the message so the handler can tell whether this is still the latest load.
				handler.obtainMessage(10, this).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handler() with no looper binds to the looper of the thread that constructs this view, so
	 * setDateAndInfo runs there rather than on the loader thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10 && ((GetDataThread) msg.obj).seq == loadSeq){
				// Uses the view's current date, which loadDate has already set to the date of this
				// latest load.
				setDateAndInfo(HuangLiYiJiView.this.date, ((GetDataThread) msg.obj).yjcInfo);
			}
		}
	};

	public void loadDate(DateInfo date){
		this.date = date;
		loadSeq++;
		// Each load gets a fresh thread, so several can be in flight at once; only the one whose
		// seq matches is shown.
		new Thread(new GetDataThread(date)).start();
	}

	public void scrollTo(int scrollY){
		scrollView.scrollTo(0, scrollY);
	}

	@Override
	public void onScrollStopped() {

	}

	/**
	 * Passes the scroll position to the host as the huangli type; context must be a
	 * UICalendarHuLiAllAty or the cast throws.
	 */
	@Override
	public void onScrollChanged(int currentPostion) {
		((UICalendarHuLiAllAty) context).setHuangliType(currentPostion);
	}

	@Override
	public void onClick(View view) {
		try {
			view.getId();
		}
		catch (Exception e) {
			
		}
		
	}

	public final void initViews() {
		scrollView = rootView.findViewById(R.id.calendar_contetns);

		yiLayout = rootView.findViewById(R.id.calendar_yi_layout);
		yiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both tabs redraw from the most recently delivered yjcInfo without reloading.
				showYiJiType(yjcInfo, 1);// 加载显示单日的宜数据信息
			}
		});

		jiLayout = rootView.findViewById(R.id.calendar_ji_layout);
		jiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showYiJiType(yjcInfo, 2);//加载忌数据信息
			}
		});
	}

	public final void setDateAndInfo(DateInfo date,YjcInfo yjcInfo){
		this.date = date;
		this.yjcInfo = yjcInfo;
		showInfo(this.yjcInfo);
	}

	public final void showInfo(YjcInfo yjcInfo){
		showYiJiType(yjcInfo, yiJiType);
	}

	public void setYiJiType(int type){
		this.yiJiType = type;
	}

	public final void showYiJiType(YjcInfo mYjcInfo,int itype){//加载显示单日的数据信息

		ArrayList<ArrayList<HuangLiInfo>> huangliInfoList_total = new ArrayList<>();
		ArrayList<HuangLiInfo> huangliInfoList_class = new ArrayList<HuangLiInfo>();

		HashMap<String, ArrayList<HuangLiInfo>> buildYiJiMap = buildYiJiMap(mYjcInfo, itype);//YjcInfo 有宜忌的数据信息

		// Groups whose context name is not in categoryNames are left out, and empty groups are
		// skipped, so the groups shown follow categoryNames order.
		for(int i = 0;i < categoryNames.length ;i++){
			ArrayList<HuangLiInfo> huangliInfos = buildYiJiMap.get(categoryNames[i]);
			if(huangliInfos != null && huangliInfos.size()>0)
				huangliInfoList_total.add(huangliInfos);
		}

		// A new YijiAllView is built over rootView on every call.
		yijiAllView = new YijiAllView(context,rootView);
		yijiAllView.setData(huangliInfoList_total,this.date);

		if (itype == 1) {
			rootView.findViewById(R.id.calendar_yi_bottom_tab).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.calendar_ji_bottom_tab).setVisibility(View.GONE);
			Analytics.submitEvent(context, 160201);
		} else {
			rootView.findViewById(R.id.calendar_yi_bottom_tab).setVisibility(View.GONE);
			rootView.findViewById(R.id.calendar_ji_bottom_tab).setVisibility(View.VISIBLE);
			Analytics.submitEvent(context, 160202);
		}
	}

	/**
	 * HLDatePageAdapter.setSelectedPage turns this on for the selected slot and off for the
	 * others.
	 */
	public void setScrollListening(boolean isListen){
		if(isListen)
			scrollView.setOnScrollChangeListener(this);
		else
			scrollView.clearScrollListener();
	}

}
