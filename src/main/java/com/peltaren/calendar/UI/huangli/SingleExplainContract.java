/*
 * Contract whose view receives one list of title and description pairs, each carrying an attached
 * object; the presenter declares nothing beyond BasePresenter.
 */
package com.peltaren.calendar.UI.huangli;

import android.util.Pair;

import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;

import java.util.List;

public class SingleExplainContract {

    public interface View extends BaseView<Presenter> {
        void showExplains(List<Pair<Pair<String, String>, Object>> data);
    }

    public interface Presenter extends BasePresenter {

    }
}
