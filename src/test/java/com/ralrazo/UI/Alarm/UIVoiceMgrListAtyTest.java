package com.ralrazo.UI.Alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.ralrazo.UI.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UIVoiceMgrListAtyTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    // 语音包列表来自服务；下载一个语音包，再点它即选为闹钟语音
    @Test
    public void voiceListShowsTheServicesPacksAndOneDownloadsAndIsChosen() throws InterruptedException {
        standin.WebStandin.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its storage
        UIVoiceMgrListAty aty = Robolectric.buildActivity(UIVoiceMgrListAty.class).setup().get();
        GridView grid = (GridView) aty.findViewById(R.id.voice_mgr_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals("标准女声", aty.voiceList.get(0).getName());

        View row = grid.getAdapter().getView(0, null, grid);
        row.findViewById(R.id.voice_intro_btn_download).performClick();
        waitFor(() -> DownVoiceManager.loadVoice("11") != null && !DownVoiceManager.isDownloading());
        assertEquals("标准女声", DownVoiceManager.loadVoice("11").getName());

        grid.getAdapter().getView(0, row, grid).findViewById(R.id.voice_intro_btn_download).performClick();
        assertEquals(11, SaveConfig.readConfigInt());
    }
}
