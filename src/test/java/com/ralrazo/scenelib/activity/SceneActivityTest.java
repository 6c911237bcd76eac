/*
 * Starts SceneActivity with a bare intent and checks its city grid fragment. With no city set, the
 * screen stays open and the fragment shows the hint asking for a city. A broadcast with the
 * scene-delete action that carries a scene removes the matching item from the adapter. Both tests
 * first advance the main looper by one second of virtual time, so work that setup delayed has run
 * before the checks.
 */
package com.ralrazo.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneInfo;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneActivityTest {

    @Test
    public void withoutACityTheSceneScreenAsksForOne() {
        SceneActivity activity = Robolectric.buildActivity(SceneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SceneActivity.class)).setup().get();
        // idleFor moves the Robolectric clock forward one second and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no city the screen stays open rather than finishing.
        assertFalse(activity.isFinishing());
        assertNotNull(activity.cityGridFragment.getView());
        // The hint is looked up inside the fragment's container, so a view with the same id
        // elsewhere is not picked up.
        TextView hint = activity.findViewById(R.id.fragment_city_grid).findViewById(R.id.tvNoDataHint);
        assertTrue(hint.isShown());
        assertEquals(activity.getString(R.string.scene_please_add_city_first), hint.getText().toString());
    }

    @Test
    public void aDeleteBroadcastRemovesTheSceneItCarries() {
        SceneActivity activity = Robolectric.buildActivity(SceneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SceneActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<SceneInfo> scenes = new ArrayList<SceneInfo>();
        for (String id : new String[] {"s1", "s2"}) {
            SceneInfo scene = new SceneInfo();
            scene.id = id;
            scenes.add(scene);
        }
        // Scenes are added to the adapter directly, so the test needs no network.
        activity.cityGridFragment.adapter.addScenes(scenes);
        Intent delete = new Intent("com.ralrazo.scene.delete");
        // The scene to delete travels in the broadcast the same way scenes travel in activity
        // intents.
        IntentUtils.putObject(delete, scenes.get(0));
        activity.sendBroadcast(delete);
        // Broadcast delivery runs on the main looper, so it must be idled before the adapter is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.cityGridFragment.adapter.items.size());
        assertEquals("s2", activity.cityGridFragment.adapter.items.get(0).id);
    }
}
