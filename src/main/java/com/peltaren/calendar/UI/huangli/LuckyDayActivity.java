/*
 * Lists categories for a date as an expandable list. onCreate reads the date, the flag and the
 * banner position from the intent, builds a fixed popular category and starts a banner load. It
 * then has LuckyDayPresenterImpl fetch the categories, which come back through showYijiCategories.
 * The popular category is placed first and is the one that carries the banner ad, so it must exist
 * before either the banner or the categories arrive.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.ralrazo.CommData.DateInfo;
import com.peltaren.calendar.UI.huangli.adapter.LuckyDayAdapter;
import com.peltaren.calendar.UI.huangli.bean.YijiCategoryItem;
import com.peltaren.calendar.UI.huangli.bean.YijiItem;
import com.peltaren.calendar.base.AbstractActivity;
import com.jalveDex.CUIProxy;
import com.jalveDex.bean.AdWapper;
import com.jalveDex.listener.AdLoadListener;
import com.dalneno.calendar.almanac.R;
import com.nd.calendar.common.ConfigHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LuckyDayActivity extends AbstractActivity<LuckyDayContract.Presenter> implements LuckyDayContract.View {
    public ExpandableListView expandableListView;

    /**
     * Passed on to the adapter; it defaults to true when the intent has no value.
     */
    public boolean yijiFlag;
    public DateInfo dateInfo;
    public LuckyDayAdapter adapter;
    public YijiCategoryItem popularCategory;
    /**
     * Ad position key; when it is empty or missing, loadBanner requests nothing.
     */
    public String bannerPosition;

    public LuckyDayActivity() {
        super("APPEARANCE_ALMANC");
    }

    @Override
    public void showYijiCategories(List<YijiCategoryItem> yijiCategoryList) {
        // A new list is built so that the popular category sits at index 0, ahead of the loaded
        // categories.
        List<YijiCategoryItem> newList = new ArrayList<>();
        newList.add(popularCategory);
        newList.addAll(yijiCategoryList);
        adapter = new LuckyDayAdapter(this, newList, yijiFlag, dateInfo);
        expandableListView.setAdapter(adapter);
        // Passing null removes the default group indicator.
        expandableListView.setGroupIndicator(null);
        // Expands every group so that all items show without any taps.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cui_activity_lucky_day;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findListView();
        ConfigHelper.getInstance(getApplicationContext());
        Intent intent = getIntent();
        if (intent != null) {
            // A missing date is replaced with today's date below.
            dateInfo = (DateInfo) intent.getSerializableExtra("INTENT_KEY_DATE_INFO");
            yijiFlag = intent.getBooleanExtra("INTENT_KEY_YIJI_ID", true);
            bannerPosition = intent.getStringExtra("INTENT_KEY_BANNER_POSITION");
        }

        if (dateInfo == null)
            dateInfo = new DateInfo(new Date());
        initView();
        // Must run before loadBanner and the presenter, so that their callbacks find
        // popularCategory non-null.
        initPopularCategory();
        loadBanner();

        // The presenter keeps this view through its constructor, and loadCategories later calls
        // showYijiCategories on it.
        LuckyDayPresenterImpl presenter = new LuckyDayPresenterImpl(this, dateInfo);
        presenter.loadCategories();
    }

    public final void findListView() {
        expandableListView = (ExpandableListView) findViewById(R.id.lucky_list_view);
    }

    public final void initPopularCategory() {
        // The guard keeps the same instance if this is called again, so an ad already attached to
        // it is not lost.
        if (popularCategory == null) {
            popularCategory = new YijiCategoryItem();
            popularCategory.setName("热门");
            String[] popularItems = {"嫁娶", "搬家", "开业", "出行", "订婚", "理发", "走亲访友", "动土", "安葬"};
            List<YijiItem> items = new ArrayList<>();
            popularCategory.setItems(items);
            for (String item : popularItems) {
                YijiItem yijiItem = new YijiItem();
                yijiItem.setName(item);
                items.add(yijiItem);
            }
        }
    }

    public final void loadBanner() {
        // getAdLoader may return null; in that case no banner is requested.
        if (!TextUtils.isEmpty(bannerPosition) && CUIProxy.getAdLoader() != null) {
            CUIProxy.getAdLoader().preloadAd(this, bannerPosition, true, 1, new AdLoadListener() {
                @Override
                public void onAdLoaded(List<AdWapper> adWappers) {
                    if (adWappers != null && adWappers.size() > 0) {
                        // Only the first returned ad is used; an empty or null result clears any
                        // earlier ad.
                        popularCategory.setAd(adWappers.get(0));
                    } else {
                        popularCategory.setAd(null);
                    }
                    // The banner can arrive before the categories, while adapter is still null;
                    // the ad still shows once showYijiCategories builds the adapter, because it
                    // puts this same popularCategory object into the list.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public final void initView() {
    }

}
