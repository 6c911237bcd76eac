/*
 * Declares the MVP pair for the food pairing screen: the presenter only reloads, and the view
 * shows loading, the cell list, a failure message, an empty state or content.
 */
package com.dalneno.health.ui.mvp;

import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;
import com.dalneno.health.ui.entity.FoodRelationshipCellEntity;

import java.util.List;

public class FoodRelationshipContract {
    public interface Presenter extends BasePresenter {
        void reload();
    }

    public interface View extends BaseView<Presenter> {
        void showLoading();

        void showList(List<FoodRelationshipCellEntity> cells);

        void showFaild(String message);

        void showEmpty();

        void showContent();
    }
}
