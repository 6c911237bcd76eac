package com.ralrazo.UI.audio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalneno.audioxm.XmlySdk;
import com.ralrazo.UI.R;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmPlayerActivityTest {

    @Test
    public void anAlbumWithoutHistoryOpensOnItsFirstTrack() {
        Intent intent = XmPlayerActivity.createIntent(RuntimeEnvironment.getApplication(), 0, 101);
        assertNotNull(intent);
        XmPlayerActivity activity = Robolectric.buildActivity(XmPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.isFinishing());
        assertEquals("西游记（少儿版）", ((TextView) activity.findViewById(R.id.tvAlbumName)).getText().toString());
        assertEquals("第一回 灵根育孕源流出", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // album 101 of the local catalogue has three tracks, all listed
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rvVoice)).getAdapter().getItemCount());
        Track current = (Track) XmPlayerManager.getInstance(activity).getCurrSound();
        assertEquals(10101, current.getDataId());
    }

    @Test
    public void aPreviousPageArrivingAfterTheScreenClosedIsIgnored() {
        XmPlayerActivity activity = Robolectric.buildActivity(XmPlayerActivity.class,
                XmPlayerActivity.createIntent(RuntimeEnvironment.getApplication(), 0, 101)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the user pulled down for the previous page, then left before it came
        activity.finish();
        activity.new RefreshLoadDataComplete(activity.viewHolder.refreshLayout).onSuccess(Arrays.asList(new Track()), false);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePlayerStaysConnectedAfterTheConnectListenerRuns() {
        XmPlayerManager.release();
        XmPlayerManager player = XmPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        XmlySdk.InitConnectListener listener = new XmlySdk.InitConnectListener();
        listener.context = RuntimeEnvironment.getApplication();
        player.addOnConnectedListerner(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(player, XmPlayerManager.getInstance(RuntimeEnvironment.getApplication()));
        assertTrue(player.isConnected());
    }
}
