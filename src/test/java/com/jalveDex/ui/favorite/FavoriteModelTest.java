/*
 * Checks FavoriteModel against the database opened by DataBaseModule. It covers adding, finding by
 * title and icon, listing, counting and removing favourites, the rejection of incomplete input,
 * and how a missing icon is matched.
 */
package com.jalveDex.ui.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jalveDex.bean.FavoriteBean;
import com.jalveDex.database.DataBaseModule;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteModelTest {
    private FavoriteModel model;

    @Before
    public void openDatabase() {
        // The database is opened before the model is created, so every model call has storage to
        // use.
        DataBaseModule.initDatabase(RuntimeEnvironment.getApplication());
        model = new FavoriteModel();
    }

    @Test
    public void favouriteIsStoredReadBackAndRemoved() {
        model.addFavorite("天气", "a.png", "https://m.example/w?showFavorite=true");

        FavoriteBean bean = model.findFavorite("天气", "a.png");
        assertNotNull(bean);
        assertEquals("https://m.example/w?showFavorite=true", bean.getUrlString());
        // The stored date is today's, written as year年month月day日 with no padding. The month is
        // Calendar's zero-based MONTH plus one, so a MONTH of 1 is written as 2.
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"
                + now.get(Calendar.DAY_OF_MONTH) + "日", bean.getDateString());
        assertEquals(1, model.loadAll().size());

        // Removal uses the bean that was read back; afterwards both the lookup and the count find
        // nothing.
        model.remove(bean);
        assertNull(model.findFavorite("天气", "a.png"));
        assertEquals(0, model.count());
    }

    @Test
    public void titleAndUrlAreRequiredAndAMissingIconIsOneKey() {
        // An empty title and a null URL are both rejected, so neither call stores a row.
        model.addFavorite("", "a.png", "https://m.example/x");
        model.addFavorite("黄历", "a.png", null);
        assertEquals(0, model.count());

        // Stored without an icon, found again with a null icon (and not with another icon).
        model.addFavorite("黄历", null, "https://m.example/h");
        assertNotNull(model.findFavorite("黄历", null));
        // An empty icon finds the row stored with a null icon, so null and empty are treated as
        // the same key.
        assertNotNull(model.findFavorite("黄历", ""));
        assertNull(model.findFavorite("黄历", "b.png"));

        model.addFavorite("星座", "c.png", "https://m.example/c");
        assertEquals(2, model.count());
        // removeAll is given the full list from loadAll and clears every row.
        model.removeAll(model.loadAll());
        assertEquals(0, model.count());
    }
}
