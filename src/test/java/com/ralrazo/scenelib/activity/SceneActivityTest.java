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

import java.time.Duration;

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
}
