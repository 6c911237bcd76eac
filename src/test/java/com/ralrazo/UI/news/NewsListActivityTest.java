package com.ralrazo.UI.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ralrazo.UI.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

    @Test
    public void aNewsLinkOpensTheListWhichKeepsItsLoadingPanelWhileTheServerIsUnreachable() throws Exception {
        NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class, NewsListActivity.createIntent(
                RuntimeEnvironment.getApplication(), "https://weatherapi.example/api/?act=501&cAct=601&id=1")).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(activity.isFinishing());
        // a failed load gives the adapter no data, so no card is shown and the panel stays
        assertTrue(activity.findViewById(R.id.refreshContianer).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pulltorefreshlv).getVisibility());
        assertEquals(0, activity.listView.getAdapter() == null ? 0 : activity.cards.size());
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
