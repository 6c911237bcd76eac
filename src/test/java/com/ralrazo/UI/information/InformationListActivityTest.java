/*
 * Opens the information list from a jump link with cAct=603 and id 10000. It checks that both tabs
 * are created and take their titles from informationBean. It also checks that the first tab
 * fetches its own channel's first page. WebStandin is started before the activity is built, so the
 * activity's requests are answered.
 */
package com.ralrazo.UI.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InformationListActivityTest {

    @Test
    public void anInformationLinkShowsItsTabsAndTheFirstTabsNews() throws Exception {
        standin.WebStandin.start();
        Intent link = JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(),
                "https://weatherapi.example/api/?act=501&cAct=603&id=10000");
        InformationListActivity info = Robolectric.buildActivity(InformationListActivity.class, link).setup().get();
        // The wait covers both the tab count and the first tab's news, since both arrive after
        // setup returns. It gives up when the limit of 10 passed to runMainLooperUntil runs out.
        assertTrue(StartApp.runMainLooperUntil(() -> info.fragments.size() == 2
                && ((InformationDetailFragment) info.fragments.get(0)).newsItems.size() > 0, 10));
        assertEquals("天气资讯", info.informationBean.items.get(0).title);
        assertEquals("生活", info.informationBean.items.get(1).title);
        // the first tab loads its own channel's first page
        InformationDetailFragment first = (InformationDetailFragment) info.fragments.get(0);
        // Four items make up the first channel's whole first page.
        assertEquals(4, first.newsItems.size());
        assertEquals("冷空气南下 江南气温将明显下降", first.newsItems.get(0).text);
    }
}
