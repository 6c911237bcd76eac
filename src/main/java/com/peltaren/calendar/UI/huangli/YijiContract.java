/*
 * Defines the interfaces that connect the yi/ji screen and its presenter: the view renders
 * results, and the presenter holds the date range, filters and zodiac choices.
 */
package com.peltaren.calendar.UI.huangli;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;

import java.util.Date;
import java.util.Vector;

public class YijiContract {

    public interface View extends BaseView<Presenter> {

        void showYiJi(HuangLiExplainInfo explainInfo,
                      Vector<DateInfo> dates, Vector<YjcInfo> items);

        void showZodiac(String manZodiac, String womanZodiac);
    }

    public interface Presenter extends BasePresenter {

        /**
         * Index 0 is the begin date and index 1 is the end date.
         */
        DateInfo[] getDateRange();

        String[] getDateRangeText();

        boolean isSelectedDate(Date date);

        /**
         * isBeginTime selects which end of the range is replaced.
         */
        void setDateRange(DateInfo date, boolean isBeginTime);

        void setToggleChecked(boolean toggleChecked);

        void setLuckyChecked(boolean luckyChecked);

        boolean isZodiacVisible();

        void setManZodiac(String zodiac);

        void setWomanZodiac(String zodiac);
    }
}
