/*
 * Opens the news list from jump links and checks its paging and its empty state. open turns a link
 * into an intent through JumpUrlControl and builds the activity from it, and WebStandin is started
 * before every test so those requests are answered. The first test waits for the four cards of the
 * first page and then loads the second page by hand. The second test uses an unknown channel and
 * checks that the list stays empty while the no-network panel shows, until back is pressed.
 */
package com.ralrazo.UI.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

    @Before
    public void services() {
        standin.WebStandin.start();
    }

    private static NewsListActivity open(String link) {
        return Robolectric.buildActivity(NewsListActivity.class,
                JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(), link)).setup().get();
    }

    @Test
    public void aNewsLinkShowsTheChannelTitleAndItsCardsTwoPagesDeep() throws Exception {
        NewsListActivity news = open("https://weatherapi.example/api/?act=501&cAct=601&id=1");
        assertTrue(StartApp.runMainLooperUntil(() -> news.cards.size() == 4, 10));
        assertEquals("天气资讯", ((TextView) news.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("冷空气南下 江南气温将明显下降", news.cards.get(0).text);
        // a pull-up loads the next page the service linked (what onPullUpToRefresh does)
        news.refresh = false;
        news.loadNews();
        assertTrue(StartApp.runMainLooperUntil(() -> news.cards.size() == 6, 10));
        assertEquals("气象专家解读今冬气候趋势", news.cards.get(5).text);
    }

    @Test
    public void anUnknownChannelLeavesTheListEmptyWithItsNoNetworkPanel() throws Exception {
        NewsListActivity news = open("https://weatherapi.example/api/?act=501&cAct=602&id=99");
        // The wait ends on whichever comes first: a page counter above zero or the no-network
        // panel being shown.
        assertTrue(StartApp.runMainLooperUntil(() -> news.page > 0 || news.findViewById(R.id.refreshContianer).isShown(), 10));
        // The condition never holds, so this only runs the looper for its full limit of 1 and lets
        // any late response land before the list is checked.
        StartApp.runMainLooperUntil(() -> false, 1);
        assertEquals(0, news.cards.size());
        assertTrue(news.findViewById(R.id.refreshContianer).isShown());
        assertFalse(news.isFinishing());
        news.findViewById(R.id.btn_back).performClick();
        assertTrue(news.isFinishing());
        // The panel is still visible after back is pressed, because finishing does not hide it.
        assertEquals(View.VISIBLE, news.findViewById(R.id.refreshContianer).getVisibility());
    }
}
