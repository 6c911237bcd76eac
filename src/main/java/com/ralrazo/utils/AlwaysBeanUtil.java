/*
 * Classifies AlwaysBean entries by concrete subtype and opens the matching screen: the calendar
 * task editor, the JieQi jump URL, the JieRi explanation, or the date detail. Callers test with an
 * is... method and then call the opener that takes that subtype.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.calendar.UICalendarSetTaskAty;
import com.ralrazo.UI.huangli.UIHLiExplainAty;
import com.jalveDex.CUIIntentFactory;
import com.nd.todo.task.entity.AlwaysBean;
import com.nd.todo.task.entity.CalendarAlwaysBean;
import com.nd.todo.task.entity.CalendarBusiness;
import com.nd.todo.task.entity.JieQiAlwaysBean;
import com.nd.todo.task.entity.JieRiAlwaysBean;
import com.nd.todo.task.entity.PhenologyAlwaysBean;

/**
 * AlwaysBean 的类型判断及打开对应页面的处理逻辑
 *
 */
public class AlwaysBeanUtil {

    /**
     * instanceof makes each check false for a null bean.
     */
    public static boolean isCalendarBean(AlwaysBean bean){
        return bean instanceof CalendarAlwaysBean;
    }
    public static boolean isJieQiBean(AlwaysBean bean){
        return bean instanceof JieQiAlwaysBean;
    }
    public static boolean isJieRiBean(AlwaysBean bean){
        return bean instanceof JieRiAlwaysBean;
    }
    public static boolean isPhenologyBean(AlwaysBean bean){
        return bean instanceof PhenologyAlwaysBean;
    }

    /**
     * 打开日历任务设置页
     */
    public static void openCalendarTask(Context context, CalendarAlwaysBean bean){
        CalendarBusiness task = bean.calendarBusiness;
        Intent intent = new Intent(context, UICalendarSetTaskAty.class);
        // The CalendarBusiness travels under the extra key "task"; the receiving screen must read
        // that same key.
        intent.putExtra("task",task);
        context.startActivity(intent);
    }

    public static void openJieQiDetail(Context context, JieQiAlwaysBean bean){
        // jieQiName is used directly as the jump URL; an empty name, or a URL that JumpUrlControl
        // turns into no Intent, opens nothing.
        String url = bean.jieQiName;
        if (!TextUtils.isEmpty(url)){
            Intent i = JumpUrlControl.createIntentFromUrl(context, url);
            if (i != null){
                context.startActivity(i);
            }
        }
    }

    public static void openJieRiExplain(Context context, JieRiAlwaysBean bean){
        String name = bean.festivalName;
        int festivalType = 0;
        // The explanation screen gets a HuangLiInfo with a fixed title, the festival name as
        // content, and huangliType 9.
        HuangLiInfo huangli = new HuangLiInfo();
        huangli.setTitle("节日");
        huangli.setContent(name);
        huangli.setHuangliType(9);

        // holidayType maps 2 to 0, 3 to 4 and 4 to 5; any other value keeps festivalType at 0.
        if (bean.holidayType==2){
            festivalType = 0;
        }else if (bean.holidayType==3){
            festivalType = 4;
        }else if (bean.holidayType==4){
            festivalType = 5;
        }
        UIHLiExplainAty.startExplainByDate(context,festivalType,huangli,new DateInfo(bean.date));
    }

    public static void openDateDetail(Context context, DateInfo dateInfo){
        Intent i = CUIIntentFactory.phenologyDetailIntent(context, dateInfo);
        context.startActivity(i);
    }
}
