/*
 * Contract between the hour-detail screen and its presenter: the presenter can share a card view,
 * and the view shows or hides loading, shows an error, or renders hour entries.
 */
package com.peltaren.calendar.UI.huangli;

import android.view.ViewGroup;

import com.peltaren.calendar.UI.huangli.bean.LunarHourDetailItemEntity;
import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;

import java.util.List;

public class LunarHourDetailContract {
    public interface Presenter extends BasePresenter {
        void showShareCard(ViewGroup shareCard);
    }

    public interface View extends BaseView<Presenter> {
        void showLoading(String title);

        void hideLoading();

        void showError(String msg);

        void showHourDetails(List<LunarHourDetailItemEntity> itemList);
    }
}
