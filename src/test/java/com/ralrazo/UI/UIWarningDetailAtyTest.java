package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.request.WarningRequest.WarningResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UIWarningDetailAtyTest {

    @Test
    public void withTheServerUnreachableTheScreenAsksForANetwork() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIWarningDetailAty.class).putExtra("situs", "101010100");
        UIWarningDetailAty warning = Robolectric.buildActivity(UIWarningDetailAty.class, intent).setup().get();
        TextView state = warning.findViewById(R.id.tv_nodate_state);
        String expected = warning.getString(R.string.please_connect_network);
        for (int i = 0; i < 50 && !expected.contentEquals(state.getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(expected, state.getText().toString());
        assertEquals(View.VISIBLE, warning.findViewById(R.id.layout_family_nodate).getVisibility());
        assertEquals(View.GONE, warning.findViewById(R.id.warning_list).getVisibility());
    }

    @Test
    public void aWarningPageShowsTheWarningAndItsLevels() {
        WarningResult.Response.Result.Items item = new WarningResult.Response.Result.Items();
        item.title = "北京市气象台发布暴雨蓝色预警";
        item.content = "预计未来12小时有暴雨";
        item.defend = "注意防范";
        item.pubtime = "2026-12-15 08:05:00";
        item.levelIndex = 1;
        item.levelColors = new ArrayList<>(Arrays.asList("#3399FF", "#FFCC00", "#FF6600", "#FF0000"));
        WarningPagerAdapter adapter = new WarningPagerAdapter(RuntimeEnvironment.getApplication());
        adapter.setItems(Arrays.asList(item));

        View page = (View) adapter.instantiateItem((View) new ViewPager(RuntimeEnvironment.getApplication()), 0);
        assertEquals(item.title, ((TextView) page.findViewById(R.id.warning_detail_title)).getText().toString());
        assertEquals("2026-12-15 08:05", ((TextView) page.findViewById(R.id.warning_public_time)).getText().toString());
        assertEquals("注意防范", ((TextView) page.findViewById(R.id.warning_defence_content)).getText().toString());
        LinearLayout levels = page.findViewById(R.id.level_layout);
        assertEquals(4, levels.getChildCount());
        assertEquals(View.VISIBLE, levels.getChildAt(1).findViewById(R.id.indicate).getVisibility());
        assertEquals(View.INVISIBLE, levels.getChildAt(0).findViewById(R.id.indicate).getVisibility());
        assertNotNull(page.findViewById(R.id.share_view));
    }
}
