/*
 * Routes a chosen almanac item to the screen that explains it, and shows a list of explanations
 * for items that need one. The static start methods run in order: startExplain first checks the
 * intent type (4 and 5 go to a separate explain screen), then the item's type. Simple types open
 * the calendar's own explain module at a mapped subtype, type 9 opens a festival screen, and
 * anything else launches this activity with the type, the date string and the item in a bundle. On
 * create, the activity binds its views, reads that bundle back and fills the list from the
 * module's parsed entries. It also logs the visit and reports a push event when the intent asks
 * for one.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.ComFun.PushSubmitEvent;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.HLiExplainListAdapter;
import com.ralrazo.UI.Accessibility.common.SystemUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.jalveDex.CUIIntentFactory;
import com.nd.calendar.common.ComDataDef;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class UIHLiExplainAty extends UIBaseAty implements View.OnClickListener
{
    public TextView		dateView	= null;
    public TextView        titleView;
    public ImageView       iconView    = null;
    public ListView				listView	= null;
    public HLiExplainListAdapter	adapter		= null;
    /**
     * Filled by loadData from the item's content; entries with an empty noun are dropped before it
     * reaches the adapter.
     */
    public Vector<HuangLiExplainInfo> explainInfos = null;
    /**
     * Static, so one value is shared by every instance; when non-empty, fillExplainInfo puts it in
     * front of the first entry's description for type 3 items.
     */
    public static String prefix;
    
    public static void setPrefix(String _prefix) {
    	prefix = _prefix;
    }
    
    /**
     * Turns the date into the "year-MM-dd" text that startCalendarYiJi and startFestivalExplain
     * split on "-". Month and day are zero-padded, for example month 3 and day 5 become "03" and
     * "05", which parseInt later reads back as 3 and 5. A null date passes a null string on.
     */
    public static void startExplainByDate(Context ctx, int intentType,  HuangLiInfo huangliInfo, DateInfo date) {
    	String dateStr = null;
    	if (date != null) {
    		dateStr = String.format("%d-%02d-%02d", date.year, date.month, date.day);
    	}
    	startExplain(ctx, intentType, huangliInfo, dateStr);
    }

    /**
     * An intent type of -1 or a null item starts nothing. Intent types 4 and 5 are tested before
     * the item's type, so they win over every other branch.
     */
    public static void startExplain(Context ctx, int intentType, HuangLiInfo huangliInfo, String dateStr)
    {
         
        if (intentType == -1 || huangliInfo == null)
        {
            return;
        }
                        
        if (intentType == 4)
        {
            Intent intent = CUIIntentFactory.foDaoExplainIntent(ctx, huangliInfo.getContent(),0);
            SystemUtil.startIntentSafely(ctx, intent);
        }
        else if (intentType ==5)
        {
            Intent intent = CUIIntentFactory.foDaoExplainIntent(ctx, huangliInfo.getContent(),1);
            SystemUtil.startIntentSafely(ctx, intent);   
        }
        
        // Simple jump to calendar explain module
        else if (isSimpleType(huangliInfo.getHuangliType())) {
        	startCalendarYiJi(ctx, huangliInfo.getHuangliType(), dateStr);
        }
        
        else if (isFestivalType(huangliInfo.getHuangliType())) {
        	startFestivalExplain(ctx, huangliInfo, dateStr);
        }
        
        else {
        // otherwise show the explain list in this activity
        	startExplainActivity(ctx, intentType, huangliInfo, dateStr);
        }
    }

	/**
	 * Builds a type-13 item from the day's ji-xiong list. Each entry is cut to its first two
	 * characters and the pieces are joined with single spaces, so entries "ab12" and "cd34" give
	 * content "ab cd". Every entry must have at least two characters, because substring(0, 2)
	 * throws otherwise. Type 13 is neither simple nor festival, so the item opens this activity.
	 * favPosition rides along as the ext object, and loadData scrolls the list to that row. If the
	 * list is null, nothing starts.
	 */
	public static void startJiXiongList(Context ctx, DateInfo date, YjcInfo yjcInfo, int favPosition) {
		StringBuilder sb = new StringBuilder();
		HuangLiInfo huangLiInfo = new HuangLiInfo();
		huangLiInfo.setTitle(ComDataDef.CoustomData.auspiciousItems[12]);
		ArrayList<String> jiXiongList = yjcInfo.getArrayJiXiong();
		if (jiXiongList != null) {
			int len = jiXiongList.size();
			for (int i = 0; i < len; i++) {
				if (sb.length() > 0)
					sb.append(" ");
				String tempStr = jiXiongList.get(i).substring(0, 2);
				sb.append(tempStr);
			}
			huangLiInfo.setContent(sb.toString());
			huangLiInfo.setHuangliType(13);
			huangLiInfo.setExtObject(favPosition);
			startExplainByDate(ctx, 0, huangLiInfo, date);
		}
		
	}


	/**
	 * These are the types startCalendarYiJi can map; every type listed here has its own case in
	 * that switch.
	 */
	public static boolean isSimpleType(int type) {
		switch (type) {
			case 0:
			case 8:
			case 2:
			case 3:
			case 4:
			case 5:
			case 11:
			case 12:
			case 14:
			case 15:
				return true;
		}
		return false;
	}
	
	public static boolean isFestivalType(int type) {
		if(type == 9) {
			return true;
		}
		return false;
	}
	
	/**
	 * Maps the item type to the explain module's subtype, so for example type 8 gives 7 and type 2
	 * gives 8. A type outside the switch leaves -1. The date is parsed only when the string has
	 * exactly three "-" parts; otherwise, or when it is null, today's date is used.
	 */
	public static void startCalendarYiJi(Context ctx, int type, String dateStr) {
		int subType = -1;
		switch (type) {
		case 0:
			subType = 0;
			break;
		case 8:
			subType = 7;
			break;
		case 3:
			subType = 6;
			break;
		case 2:
			subType = 8;
			break;
		case 11:
			subType = 3;
			break;
		case 5:
			subType = 9;
			break;
		case 12:
			subType = 5;
			break;
		case 4:
			subType = 4;
			break;
		case 14:
			subType = 1;
			break;
		case 15:
			subType = 2;
			break;
		}
		
		DateInfo date = null;
		if (dateStr != null && dateStr.contains("-")) {
			String[] ss = dateStr.split("-");
			if (ss.length == 3) {
				date = new DateInfo(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]), Integer.parseInt(ss[2]));
			}
		}
		
		Intent intent;
		if (date == null) {
			date = CalendarInfo.now();
		}
		intent = CUIIntentFactory.explainIntent(ctx, date, null, subType);
		SystemUtil.startIntentSafely(ctx, intent);
	}

    
    /**
     * Empty or null content starts nothing. NEW_TASK lets the activity start from a context that
     * is not an activity, and CLEAR_TOP clears any activities that sit above an existing instance
     * of this one. The keys "hlType", "hlDate" and "data" must match what loadData reads.
     */
    public static void startExplainActivity(Context ctx, int intentType, HuangLiInfo huangliInfo, String dateStr) {
        String content = huangliInfo.getContent();
        if (content == null || content.length() < 1)
        {
            return;
        }

        Intent i = new Intent(ctx, UIHLiExplainAty.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = new Bundle();
        b.putInt("hlType", intentType);
        if (dateStr != null)
        	b.putString("hlDate", dateStr);
        b.putSerializable("data", huangliInfo);

        i.putExtras(b);
        ctx.startActivity(i);		
	}

    /**
     * Only type 9 items go through, and the date string must split into exactly three parts. Any
     * failure in parsing or in building the intent is caught and printed, so nothing opens.
     */
    public static void startFestivalExplain(Context ctx, HuangLiInfo huangliInfo, String dateStr) {
    	if (huangliInfo == null || huangliInfo.getHuangliType() != 9) {
    		return;
    	}
   
		DateInfo date = null;
		String[] ss = dateStr.split("-");
		if (ss.length != 3) {
			return;
		}
		
		try {
			date = new DateInfo(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]), Integer.parseInt(ss[2]));
            // 用HuangLiInfo里面的content字段作为节日说明
           final Intent intent = CUIIntentFactory.singleExplainIntentWithContent(ctx, date,
                       "EXPLAIN_TYPE_FESTIVAL", huangliInfo.getContent());
           CUIIntentFactory.withTitle(intent, "节日解释");
           ctx.startActivity(intent);
       } catch (Exception e) {
           e.printStackTrace();
       }
	}

	/**
	 * Removes entries in place through the iterator, which avoids a concurrent-modification error
	 * during the loop.
	 */
	public final void removeEmptyNouns() {
		Iterator<HuangLiExplainInfo> iter = explainInfos.iterator();
		while(iter.hasNext()) {
			HuangLiExplainInfo item = iter.next();
			if (TextUtils.isEmpty(item.getNoun())) {
				iter.remove();
			}
		}
	}

	/**
	 * The views must already be bound, so initView has to run first. Type 1 items hide the whole
	 * title row and never read the date. For other items, intent types 1 to 3 show an icon in
	 * place of the text title. The ext object is read back through toString as a list position.
	 */
	public void loadData()
    {
        Bundle b = this.getIntent().getExtras();

        int intentType = b.getInt("hlType");
        String date = null;
        HuangLiInfo huangLiInfo = (HuangLiInfo) b.getSerializable("data");
        if (huangLiInfo == null)
        {
            return;
        }
        int huangliType = huangLiInfo.getHuangliType();
        if (huangliType == 1) {
        	findViewById(R.id.type_title).setVisibility(View.GONE);
        }
        else {
        	if(intentType == 2 ||intentType == 1 || intentType == 3) {
        		this.iconView.setImageResource(getIconRes(intentType));
        		this.titleView.setVisibility(View.GONE);
        		this.iconView.setVisibility(View.VISIBLE);
        	}else {
        		this.titleView.setVisibility(View.VISIBLE);
        		this.iconView.setVisibility(View.GONE);
        		this.titleView.setText(huangLiInfo.getTitle());
        	}

        	date = b.getString("hlDate");
        	dateView.setText(date);
        }
        
        String content = huangLiInfo.getContent();
        explainInfos = new Vector<HuangLiExplainInfo>();
        calendarContext.getCoustoModule().fillHuangLiList(huangliType, content, explainInfos);
        adapter = new HLiExplainListAdapter(listView.getContext());
        removeEmptyNouns();
        if (huangliType == 3 && explainInfos.size() > 0) {
        	fillExplainInfo(explainInfos.firstElement()); 
        }
        adapter.setData(explainInfos);
        listView.setAdapter(adapter);
        if (huangLiInfo.getExtObject() != null) {
        	int i = Integer.valueOf(huangLiInfo.getExtObject().toString());
            listView.setSelection(i);
        }
    }

	/**
	 * The two checks both use the noun as it was before it was cut. A 9-character noun becomes its
	 * first two characters, and characters 3 to 6 become the original name. A noun of 3 to 7
	 * characters is only shortened.
	 */
	public final void fillExplainInfo(HuangLiExplainInfo explain) {
		String noun = explain.getNoun();
		if (noun.length() > 2) {
			explain.setNoun(noun.substring(0, 2));
		}
		if (noun.length() > 7) {
			explain.setOrigName(noun.substring(3, 7));
		}
		explain.setModernName("1");
		if (!TextUtils.isEmpty(prefix))
			explain.setDescribe(prefix + explain.getDescribe());
	}
    
    /**
     * Returns -1 for any type other than 1 to 3; loadData calls it only for those three.
     */
    public final int getIconRes(int intentType) {
    	int res= -1;
    	switch (intentType) {
		case 1:
			res = R.drawable.yi_text;
			break;
		case 2:
			res = R.drawable.ji_text;
			break;
		case 3:
			res = R.drawable.chong_text;
			break;
		
    	}
		return res;
	}

	public void initView()
    {
        dateView = (TextView) this.findViewById(R.id.hlDateId);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        iconView = (ImageView) this.findViewById(R.id.icon_type);
        listView = (ListView) this.findViewById(R.id.hlExplanListId);
        View backId = this.findViewById(R.id.hlExplainbackId);
        backId.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        switch (id)
        {
            case R.id.hlExplainbackId:
                this.setResult(RESULT_OK, null);
                finish();
        }
    }

    /**
     * The views are bound before loadData, because loadData writes into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hl_explain);
        initView();
        loadData();

        CommitOperatorLog("HL_Explain");
        handleSubmit();
    }

    /**
     * The push event is reported only when the "submit" extra is true, and the item type defaults
     * to 0.
     */
    public final void handleSubmit() {
        if (getIntent().getBooleanExtra("submit", false)) {
            int itemType = getIntent().getIntExtra("push_item_type", 0);
            PushSubmitEvent.submitPushEvent(this, itemType);
        }
    }

}
