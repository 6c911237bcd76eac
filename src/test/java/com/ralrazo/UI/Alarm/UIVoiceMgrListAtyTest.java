/*
 * Checks the voice pack screen against the app's web services answered locally. The test resets
 * the storage paths kept in static fields and waits for the service's list of three packs. It
 * downloads the first pack and waits until DownVoiceManager can load it. A second tap on the same
 * row then selects it as the alarm voice in SaveConfig. Each wait goes through LooperWait, which
 * fails the test after 20 seconds.
 */
package com.ralrazo.UI.Alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.nd.calendar.util.FileHelp;
import com.ralrazo.UI.LooperWait;
import com.ralrazo.UI.R;


import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UIVoiceMgrListAtyTest {


    // 语音包列表来自服务；下载一个语音包，再点它即选为闹钟语音
    @Test
    public void voiceListShowsTheServicesPacksAndOneDownloadsAndIsChosen() throws InterruptedException {
        standin.WebStandin.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its storage
        // the storage that earlier tests of this run kept in static fields is gone
        FileHelp.setBaseDir(null, Environment.getExternalStorageDirectory().getAbsolutePath());
        DownVoiceManager.voiceRootPath = FileHelp.getVoicePath() + File.separator;
        UIVoiceMgrListAty aty = Robolectric.buildActivity(UIVoiceMgrListAty.class).setup().get();
        GridView grid = (GridView) aty.findViewById(R.id.voice_mgr_gridview);
        // The list arrives from a background request, so the main looper is run until the grid
        // holds exactly three entries.
        LooperWait.until(() -> grid.getAdapter().getCount() == 3);
        assertEquals("标准女声", aty.voiceList.get(0).getName());

        View row = grid.getAdapter().getView(0, null, grid);
        row.findViewById(R.id.voice_intro_btn_download).performClick();
        // Both conditions are needed: the pack must be loadable, and no download may still be
        // running, before its name is checked.
        LooperWait.until(() -> DownVoiceManager.loadVoice("11") != null && !DownVoiceManager.isDownloading());
        assertEquals("标准女声", DownVoiceManager.loadVoice("11").getName());

        // The row view from the first `getView` is passed back in for position 0. Once the pack is
        // installed, the same button selects it instead of downloading it again.
        grid.getAdapter().getView(0, row, grid).findViewById(R.id.voice_intro_btn_download).performClick();
        assertEquals(11, SaveConfig.readConfigInt());
    }
}
