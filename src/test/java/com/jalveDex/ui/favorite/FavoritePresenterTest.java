/*
 * Runs FavoritePresenterImpl against a real FavoriteModel and a proxy view. It checks that start()
 * delivers the stored favourites and that selection works only in edit mode. It also checks that
 * deleting shrinks both the shown list and the database, and that edit mode ends once nothing is
 * left. start() delivers its list asynchronously, so the test polls the main looper until the view
 * has received it.
 */
package com.jalveDex.ui.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalveDex.bean.FavoriteBean;
import com.jalveDex.database.DataBaseModule;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritePresenterTest {
    private final List<String> calls = new ArrayList<>();
    private List<FavoriteBean> shown;

    /**
     * Builds the view as a dynamic proxy: every call is logged by method name and returns null,
     * and showFavorites also keeps its list in shown.
     */
    private FavoriteContract.View view() {
        return (FavoriteContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{FavoriteContract.View.class}, (p, m, args) -> {
                    calls.add(m.getName());
                    if (m.getName().equals("showFavorites")) {
                        // A copy, so shown holds the list exactly as it was passed in that call.
                        shown = new ArrayList<>((List<FavoriteBean>) args[0]);
                    }
                    return null;
                });
    }

    @Test
    public void favouritesScreenListsAndDeletesTheSelectedOnes() throws Exception {
        DataBaseModule.initDatabase(RuntimeEnvironment.getApplication());
        FavoriteModel model = new FavoriteModel();
        model.addFavorite("天气", "a.png", "https://m.example/w");
        model.addFavorite("黄历", "b.png", "https://m.example/h");
        FavoritePresenterImpl presenter = new FavoritePresenterImpl(view());

        presenter.start();
        // Up to 250 rounds of idle plus a 20 ms sleep, about 5 seconds, waiting for showFavorites
        // to set shown.
        for (int i = 0; i < 250 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, shown.size());

        // Nothing can be selected outside edit mode; in edit mode a tap selects.
        presenter.toggleSelection(shown.get(0));
        assertFalse(presenter.isSelected(shown.get(0)));
        presenter.enterEditMode();
        presenter.onItemClick(shown.get(0));
        assertTrue(presenter.isSelected(shown.get(0)));
        // Deleting the one selected item leaves 黄历 in the view and one row in the database, and
        // edit mode stays on because items remain.
        presenter.deleteSelected();
        assertEquals(1, shown.size());
        assertEquals("黄历", shown.get(0).getTitle());
        assertEquals(1, model.count());
        assertTrue(presenter.editMode);

        // Selecting and deleting everything empties the database; with nothing left the presenter
        // leaves edit mode, and its last view call is onEditModeExited.
        presenter.selectAll(shown);
        presenter.deleteSelected();
        assertEquals(0, model.count());
        assertFalse(presenter.editMode);
        assertEquals("onEditModeExited", calls.get(calls.size() - 1));
    }
}
