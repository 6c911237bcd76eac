package com.jalveDex.ui.favorite;

import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;
import com.jalveDex.bean.FavoriteBean;

import java.util.List;

/**
 * Interfaces between the favorites screen and its presenter; FavoriteActivity and
 * FavoritePresenterImpl implement them.
 */
public class FavoriteContract {

    public interface View extends BaseView<FavoriteContract.Presenter> {

        /**
         * 根据数据刷新列表（注意！这里是直接使用整个数据集来刷新）
         *
         * @param favorites 收藏夹
         */
        void showFavorites(List<FavoriteBean> favorites);

        /**
         * 进入编辑状态
         */
        void onEditModeEntered();

        /**
         * 刷新某个项目
         *
         * @param favorite 收藏夹
         */
        void refreshItem(FavoriteBean favorite);

        /**
         * 刷新全部
         */
        void refreshAll();

        /**
         * 退出编辑状态
         */
        void onEditModeExited();
    }

    /**
     * In FavoritePresenterImpl, a selection exists only between enterEditMode and exitEditMode,
     * and each entry into edit mode starts with it empty.
     */
    public interface Presenter extends BasePresenter {

        /**
         * 进入编辑状态
         */
        void enterEditMode();

        /**
         * 退出编辑状态
         */
        void exitEditMode();

        /**
         * 点击项目：编辑状态下切换选中状态，否则打开该项目
         *
         * @param favorite 指定项目
         */
        void onItemClick(FavoriteBean favorite);

        /**
         * 是否已选择项目
         *
         * @param favorite 指定项目
         * @return 是否已选择
         */
        boolean isSelected(FavoriteBean favorite);

        /**
         * 删除选中的
         */
        void deleteSelected();

        /**
         * 选择/取消选择全部
         * @param favorites 列表
         */
        void selectAll(List<FavoriteBean> favorites);
    }
}
