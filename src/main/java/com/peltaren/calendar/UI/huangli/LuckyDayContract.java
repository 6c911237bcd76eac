/*
 * Pairs the lucky-day screen's view, which receives the loaded category list, with a presenter
 * interface that adds nothing to BasePresenter.
 */
package com.peltaren.calendar.UI.huangli;

import com.peltaren.calendar.UI.huangli.bean.YijiCategoryItem;
import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;

import java.util.List;

public class LuckyDayContract {
    public interface View  extends BaseView<LuckyDayContract.Presenter>{

        void showYijiCategories(List<YijiCategoryItem> yijiCategoryList);
    }

    public interface Presenter extends BasePresenter {

    }
}
