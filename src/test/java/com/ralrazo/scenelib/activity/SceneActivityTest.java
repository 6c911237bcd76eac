package com.ralrazo.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailView;
import com.ralrazo.scenelib.http.SceneCom;
import com.ralrazo.scenelib.http.SceneHttpRequest;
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        assertNotNull(activity.cityGridFragment.getView());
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
        activity.cityGridFragment.adapter.addScenes(scenes);
        Intent delete = new Intent("com.ralrazo.scene.delete");
        IntentUtils.putObject(delete, scenes.get(0));
        activity.sendBroadcast(delete);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.cityGridFragment.adapter.items.size());
        assertEquals("s2", activity.cityGridFragment.adapter.items.get(0).id);
    }

    @Test
    public void aLoadedSceneDetailShowsItsPhotoViewCount() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SceneCom.instance = null;
        SceneCom.getInstance(activity).httpRequest = new SceneHttpRequest(activity) {
            @Override
            public int get(String url, StringBuilder result) {
                if (!url.endsWith("/scenes/s1")) return 404;
                result.append("{\"id\":\"s1\",\"c_comment_on\":1,\"desc\":\"晚霞\",\"create_time\":1700000000,"
                        + "\"photos\":{\"num\":1,\"data\":[{\"id\":\"p1\",\"favors\":{\"num\":2,\"mine\":0},\"see\":{\"num\":37}}]},"
                        + "\"location\":{\"type\":\"\",\"address\":\"西湖\",\"longitude\":120.1,\"latitude\":30.2},"
                        + "\"favors\":{\"num\":2},\"comments\":{\"num\":0},\"creator\":{\"id\":5}}");
                return 200;
            }
        };
        SceneInfo scene = new SceneInfo();
        scene.id = "s1";
        scene.cover = "p1";
        scene.creator = 5;
        scene.from_net = SceneInfo.FROM_NET;
        SceneDetailView view = new SceneDetailView(activity);
        view.setData(scene, 0, 100);
        String expected = activity.getString(R.string.scene_see, 37);
        for (long end = System.currentTimeMillis() + 10000;
                !expected.contentEquals(view.mTvSeeNum.getText()) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        SceneCom.instance = null;
        assertEquals(expected, view.mTvSeeNum.getText().toString());
    }
}
