/*
 * Pairs the explanation screen's view and presenter; the presenter adds nothing to BasePresenter,
 * and the view only receives the finished section list.
 */
package com.peltaren.calendar.UI.huangli;

import android.util.Pair;

import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;

import java.util.List;

public class ExplainContract {

    public interface Presenter extends BasePresenter {

    }

    public interface View extends BaseView<Presenter> {

        void showExplainList(List<Pair<Pair<String, String>, Object>> explainList);
    }
}
