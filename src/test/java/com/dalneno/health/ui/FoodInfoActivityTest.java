package com.dalneno.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalneno.health.R;
import com.dalneno.health.request.FoodRankConfigRequest.FoodRankConfigResult;
import com.dalneno.health.ui.adapter.FoodCategoryAdapter;
import com.dalneno.health.ui.adapter.FoodListRightAdapter;
import com.dalneno.health.ui.adapter.FoodSearchAdapter;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.StartApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FoodInfoActivityTest {

    private FoodInfoActivity food;

    @Before
    public void openTheFoodCategories() {
        standin.WebStandin.start();
        CalendarApp.getInstance().onAgreementAccepted(); // the health module starts once the user agrees
        food = Robolectric.buildActivity(FoodInfoActivity.class,
                JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(), "https://domain.com/?cAct=270")).setup().get();
    }

    private List<String> searchResults() {
        List<String> names = new ArrayList<>();
        FoodSearchAdapter adapter = (FoodSearchAdapter) ((RecyclerView) food.findViewById(R.id.search_food_result)).getAdapter();
        if (adapter.items != null) adapter.items.forEach(item -> names.add(item.name));
        return names;
    }

    @Test
    public void theCategoryLinkShowsTheFirstCategorysFoodsAndASearchShowsTheMatches() throws Exception {
        assertTrue(StartApp.runMainLooperUntil(() -> {
            RecyclerView page = food.findViewById(R.id.food_list_right_recyclerView);
            return page != null && page.getAdapter() != null && ((FoodCategoryAdapter) page.getAdapter()).items != null;
        }, 10));
        List<String> fruit = new ArrayList<>();
        ((FoodCategoryAdapter) ((RecyclerView) food.findViewById(R.id.food_list_right_recyclerView)).getAdapter())
                .items.forEach(item -> fruit.add(item.name));
        assertTrue(fruit.toString(), fruit.contains("苹果") && fruit.contains("香蕉") && !fruit.contains("菠菜"));

        EditText word = food.findViewById(R.id.search_food);
        word.requestFocus();
        word.setText("苹果");
        food.findViewById(R.id.search_or_cancel).performClick();
        assertTrue(StartApp.runMainLooperUntil(() -> searchResults().size() == 2, 10));
        assertEquals("苹果醋", searchResults().get(1));
        assertEquals(View.GONE, food.findViewById(R.id.layout_content).getVisibility());
    }

    @Test
    public void anEmptyWordIsRefusedAndCancelBringsTheCategoriesBack() throws Exception {
        food.findViewById(R.id.search_food).requestFocus();
        food.findViewById(R.id.search_or_cancel).performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, food.findViewById(R.id.search_food_result).getVisibility());

        ((EditText) food.findViewById(R.id.search_food)).setText("燕麦");
        food.findViewById(R.id.search_or_cancel).performClick();
        assertTrue(StartApp.runMainLooperUntil(() -> searchResults().size() == 1, 10));
        food.findViewById(R.id.search_or_cancel).performClick(); // now labelled 取消
        assertEquals(View.VISIBLE, food.findViewById(R.id.layout_content).getVisibility());
        assertEquals("", ((EditText) food.findViewById(R.id.search_food)).getText().toString());
    }

    @Test
    public void cancellingAFoundSearchHidesTheMatches() throws Exception {
        EditText word = food.findViewById(R.id.search_food);
        word.requestFocus();
        word.setText("燕麦");
        food.findViewById(R.id.search_or_cancel).performClick();
        assertTrue(StartApp.runMainLooperUntil(() -> searchResults().size() == 1, 10));
        food.findViewById(R.id.search_or_cancel).performClick(); // now labelled 取消
        assertEquals(View.GONE, food.findViewById(R.id.search_food_result).getVisibility());
        assertEquals(View.GONE, food.findViewById(R.id.load_fail).getVisibility());
    }

    /** The pager page whose ranked list has arrived. */
    private static FoodListRightAdapter rankedPage(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.food_list_right_recyclerView);
            if (list != null && list.getAdapter() instanceof FoodListRightAdapter
                    && ((FoodListRightAdapter) list.getAdapter()).rankResult != null) {
                return (FoodListRightAdapter) list.getAdapter();
            }
        }
        return null;
    }

    @Test
    public void theRankLinkOpensOnItsTypeAndListsFoodsByThatValue() throws Exception {
        FoodInfoActivity rank = Robolectric.buildActivity(FoodInfoActivity.class,
                JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(), "https://domain.com/?cAct=271&type=gi")).setup().get();
        FoodListRightAdapter[] ranked = new FoodListRightAdapter[1];
        assertTrue(StartApp.runMainLooperUntil(() -> (ranked[0] = rankedPage(rank.findViewById(R.id.layout_content))) != null, 10));
        // the second tab (升糖指数) is shown, lowest GI first
        assertEquals(1, rank.tabLayout.getCurrentTab());
        assertEquals("菠菜", ranked[0].rankResult.items.get(0).name);
        assertEquals("燕麦", ranked[0].rankResult.items.get(ranked[0].rankResult.items.size() - 1).name);
    }

    @Test
    public void theCategoryFilterIdOfTheRankLinkIsApplied() throws Exception {
        FoodInfoActivity rank = Robolectric.buildActivity(FoodInfoActivity.class, JumpUrlControl.createIntentFromUrl(
                RuntimeEnvironment.getApplication(), "https://domain.com/?cAct=271&type=gi&categoryFilterId=2")).setup().get();
        assertTrue(StartApp.runMainLooperUntil(() -> rankedPage(rank.findViewById(R.id.layout_content)) != null, 10));
        // a rank type whose config has filter items takes the link's category filter
        rank.rankConfigItems.get(1).filterItems.add(new FoodRankConfigResult.Response.Result.Items.FilterItems());
        assertEquals(2, rank.findCategoryFilterIndex(1));
    }

    @Test
    public void aCategoryTappedOnARankPageWithFilterItemsKeepsTheChosenFilterItem() throws Exception {
        FoodInfoActivity rank = Robolectric.buildActivity(FoodInfoActivity.class,
                JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(), "https://domain.com/?cAct=271&type=gi")).setup().get();
        assertTrue(StartApp.runMainLooperUntil(() -> rankedPage(rank.findViewById(R.id.layout_content)) != null, 10));
        FoodRankConfigResult.Response.Result.Items.FilterItems item = new FoodRankConfigResult.Response.Result.Items.FilterItems();
        item.id = 7;
        rank.rankConfigItems.get(1).filterItems.add(item);
        View page = LayoutInflater.from(rank).inflate(R.layout.food_list_content, null, false);
        rank.loadRankPage(page, 1);
        FoodListRightAdapter ranked = (FoodListRightAdapter) ((RecyclerView) page.findViewById(R.id.food_list_right_recyclerView)).getAdapter();
        assertTrue(StartApp.runMainLooperUntil(() -> ranked.rankResult != null, 10)); // the page's own request is answered
        // what a tap in the right list's categories sends as the filter item
        assertEquals(7, ranked.selectedCategory);
    }

    @Test
    public void openedWithoutALinkTheScreenClosesInsteadOfCrashing() {
        FoodInfoActivity none = Robolectric.buildActivity(FoodInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FoodInfoActivity.class)).setup().get();
        assertTrue(none.isFinishing());
    }

    @Test
    public void aNewIntentWithoutALinkClosesTheScreenInsteadOfCrashing() throws Exception {
        assertTrue(StartApp.runMainLooperUntil(() -> { // the screen has shown its first category, nothing is still asked
            RecyclerView page = food.findViewById(R.id.food_list_right_recyclerView);
            return page != null && page.getAdapter() != null && ((FoodCategoryAdapter) page.getAdapter()).items != null;
        }, 10));
        food.onNewIntent(new Intent(RuntimeEnvironment.getApplication(), FoodInfoActivity.class));
        assertTrue(food.isFinishing());
    }
}
