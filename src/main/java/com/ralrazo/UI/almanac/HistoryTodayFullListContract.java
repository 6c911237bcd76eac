/*
 * Pairs the screen and loader interfaces: the view receives items, loading and error calls, while
 * the presenter is given a date and loads.
 */
package com.ralrazo.UI.almanac;

import com.ralrazo.request.HistoryTodayRequest.HistoryTodayResult;
import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;

import java.util.ArrayList;

public class HistoryTodayFullListContract {

    public interface View extends BaseView<Presenter> {

        void showItems(ArrayList<HistoryTodayResult.Response.Result.Items> list);

        void showLoading(String text);

        void hideLoading();

        void showError(String text);
    }

    public interface Presenter extends BasePresenter {
        /**
         * Returns the concrete class so callers can chain setUrl and load, which this interface
         * does not declare.
         */
        HistoryTodayFullListPresenterImpl setDate(String date);

    }
}
