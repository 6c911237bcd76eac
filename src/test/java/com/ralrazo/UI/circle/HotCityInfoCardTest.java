package com.ralrazo.UI.circle;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;

import com.pullrefresh.lib.PullRefreshBase.ILoadingLayout;
import com.pullrefresh.lib.Widget.PullRefreshLibListView;
import com.ralrazo.UI.LooperWait;
import com.ralrazo.scenelib.model.SceneInfo;
import com.nd.todo.common.ToR;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotCityInfoCardTest {

    @Test
    public void aFailedRefreshKeepsTheShownScenes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ToR.initStringIds(app); // the error codes, as the task and login modules set them up
        PullRefreshLibListView list = new PullRefreshLibListView(app);
        HotCityInfoCard card = new HotCityInfoCard(new FrameLayout(app), list);
        card.attachContext(app, null);
        card.bindData(new ArrayList<>(Arrays.asList(new SceneInfo())));
        // pulled down: the hot-scene service has no host here, so the refresh fails
        list.getHeaderLoadingLayout().setState(ILoadingLayout.State.REFRESHING);
        card.refresh();
        LooperWait.until(() -> list.getHeaderLoadingLayout().getState() != ILoadingLayout.State.REFRESHING);
        assertEquals(1, card.scenes.size());
    }
}
