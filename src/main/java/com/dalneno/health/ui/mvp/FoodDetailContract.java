/*
 * Declares the MVP pair for the food detail screen: the presenter takes the food id and name,
 * reloads data and opens the pairing and nutrition screens, while the view shows loading, failure,
 * cells, content and ad slots.
 */
package com.dalneno.health.ui.mvp;

import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;
import com.dalneno.health.ui.entity.FoodDetailCellEntity;

import java.util.List;

public class FoodDetailContract {
    public interface Presenter extends BasePresenter {
        void setArguments(long id, String name);

        void reload();

        void openRelationship();

        void openNutrition();
    }

    public interface View extends BaseView<Presenter> {
        void showAdPid(String pid);

        void showBannerAd(String pid);

        void showLoading();

        void showFaild(String message);

        void showCells(List<FoodDetailCellEntity> cells);

        void showContent();
    }
}
