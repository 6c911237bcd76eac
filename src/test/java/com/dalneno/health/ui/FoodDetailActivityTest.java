/*
 * Follows a food link through three screens. The detail page loads a food, a tap on the avoid
 * entry opens the relationship page, and the last list cell opens the nutrition page. Each
 * screen's data arrives asynchronously, so the test polls the main looper with
 * StartApp.runMainLooperUntil. Each next screen is built from the intent the previous one started,
 * taken with getNextStartedActivity.
 */
package com.dalneno.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dalneno.health.R;
import com.dalneno.health.ui.presenter.FoodDetailPresenterImpl;
import com.dalneno.health.ui.presenter.FoodRelationshipPresenterImpl;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoodDetailActivityTest {

    @Test
    public void aFoodLinkShowsItsDetailThenItsMatchesAndNutrition() throws Exception {
        // WebStandin is started before any page requests data.
        standin.WebStandin.start();
        CalendarApp.getInstance().onAgreementAccepted();
        // JumpUrlControl turns the cAct=273 link, with its id and name, into the detail-page
        // intent.
        FoodDetailActivity detail = Robolectric.buildActivity(FoodDetailActivity.class, JumpUrlControl.createIntentFromUrl(
                RuntimeEnvironment.getApplication(), "https://domain.com/?cAct=273&id=1&name=苹果")).setup().get();
        FoodDetailPresenterImpl presenter = (FoodDetailPresenterImpl) detail.getPresenter();
        // Waits for both the loaded detail and its avoid view, since the click below needs that
        // view.
        assertTrue(StartApp.runMainLooperUntil(() -> presenter.detail != null && detail.findViewById(R.id.htv_avoid) != null, 10));
        assertEquals("苹果", presenter.detail.name);
        assertEquals("53", presenter.detail.calories);
        // one match agrees with apple, one clashes
        assertEquals(1, presenter.detail.suitableFood);
        assertEquals(1, presenter.detail.avoidFood);

        detail.findViewById(R.id.htv_avoid).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // nutrition start.
        Intent matches = shadowOf(detail).getNextStartedActivity();
        FoodRelationshipActivity relationship = Robolectric.buildActivity(FoodRelationshipActivity.class, matches).setup().get();
        FoodRelationshipPresenterImpl related = (FoodRelationshipPresenterImpl) relationship.getPresenter();
        assertTrue(StartApp.runMainLooperUntil(() -> related.result != null, 10));
        assertEquals("燕麦", related.result.items.get(0).name);
        // The first match is 燕麦 and the second has type 1.
        assertEquals(1, related.result.items.get(1).type);

        RecyclerView cells = detail.findViewById(R.id.rv_list);
        cells.scrollToPosition(cells.getAdapter().getItemCount() - 1); // the nutrition button is the last cell
        // The button exists only once its cell has been bound after the scroll.
        assertTrue(StartApp.runMainLooperUntil(() -> detail.findViewById(R.id.tv_btn) != null, 5));
        detail.findViewById(R.id.tv_btn).performClick();
        FoodNutritionActivity nutrition = Robolectric.buildActivity(FoodNutritionActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The wait ends only when all three nutrient rows are there.
        assertTrue(StartApp.runMainLooperUntil(() -> nutrition.adapter.getData().size() == 3, 10));
        assertEquals("碳水化合物", nutrition.adapter.getData().get(2).name);

        // the title bar's back shows its image, and a tap on it closes the page
        android.widget.ImageView back = ((com.peltaren.calendar.UI.view.CommonTitleView) detail.findViewById(R.id.title_bar)).getBackView();
        assertTrue(back.getDrawable() != null);
        back.performClick();
        // isFinishing shows that the back tap called finish on the page.
        assertTrue(detail.isFinishing());
    }
}
