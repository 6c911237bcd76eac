package com.ralrazo.UI.Alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIVoiceMgrListAtyTest {

    @Test
    public void voiceListTellsTheListFailedWhenTheServerIsUnreachable() throws InterruptedException {
        UIVoiceMgrListAty aty = Robolectric.buildActivity(UIVoiceMgrListAty.class).setup().get();
        TextView tips = (TextView) aty.findViewById(R.id.voice_mgr_tips);
        String failure = aty.getString(R.string.wSkin_mgr_list_failure);
        // the page is fetched on a background thread; the server host does not resolve here
        for (int i = 0; i < 100 && !failure.contentEquals(tips.getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(failure, tips.getText().toString());
        assertTrue(aty.findViewById(R.id.voice_mgr_ll_tips).getVisibility() == View.VISIBLE);
        assertEquals(0, ((android.widget.GridView) aty.findViewById(R.id.voice_mgr_gridview)).getAdapter().getCount());
    }
}
