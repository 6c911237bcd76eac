/*
 * Loads categories from YijiCategoryModel through the deferred manager and hands the result to the
 * view's showYijiCategories.
 */
package com.peltaren.calendar.UI.huangli;

import com.ralrazo.CommData.DateInfo;
import com.peltaren.calendar.base.AbstractPresenter;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.module.YijiCategoryModel;

import java.util.List;

public class LuckyDayPresenterImpl extends AbstractPresenter<LuckyDayContract.View> implements LuckyDayContract.Presenter {
    public YijiCategoryModel yijiModel;

    public LuckyDayPresenterImpl(LuckyDayContract.View view, DateInfo dateInfo) {
        super(view);
        yijiModel = new YijiCategoryModel();
    }

    /**
     * dispatchCategories is attached only through done, so it runs only when fetchCategories
     * returns without throwing; no failure callback is registered.
     */
    public void loadCategories() {
        UiKit.getDeferredManager().when(this::fetchCategories)
                .done(this::dispatchCategories);
    }

    private List fetchCategories() throws Exception {
        return yijiModel.getCategories();
    }

    private void dispatchCategories(List categoryList) {
        getView().showYijiCategories(categoryList);
    }

}
