/*
 * Opens the audio tab page from a cAct=279 link and checks the pages its pager receives. There are
 * three pages: the first is titled 推荐 and carries a banner ad id, and the third uses
 * COLUMN_CONTENT_ALBUMS. The pager's adapter is set only once the tab list has arrived, so the
 * main looper is run until it appears.
 */
package com.ralrazo.UI.audio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.StartApp;
import com.ralrazo.UI.circle.CircleAudioTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioTabActivityTest {

    @Test
    public void theAudioLinkShowsTheTabsTheServiceAssembles() throws Exception {
        standin.WebStandin.start();
        AudioTabActivity tabs = Robolectric.buildActivity(AudioTabActivity.class,
                JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(), "https://domain.com/?cAct=279")).setup().get();
        // Waits at most 10 seconds until the pager exists and has an adapter, because the cast and
        // the counts below need a non-null adapter.
        assertTrue(StartApp.runMainLooperUntil(() -> tabs.findViewById(R.id.vp_list_pager) != null
                && ((ViewPager) tabs.findViewById(R.id.vp_list_pager)).getAdapter() != null, 10));
        CircleAudioTabFragment.InnerPagerAdapter pages =
                (CircleAudioTabFragment.InnerPagerAdapter) ((ViewPager) tabs.findViewById(R.id.vp_list_pager)).getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals("推荐", pages.tabs.get(0).title);
        assertEquals("COLUMN_CONTENT_ALBUMS", pages.tabs.get(2).xmApiType);
        // the first tab carries the banner ad id the fragment sets
        assertEquals("102105", pages.tabs.get(0).dalnenoBusinessBannerAdPid);
    }
}
