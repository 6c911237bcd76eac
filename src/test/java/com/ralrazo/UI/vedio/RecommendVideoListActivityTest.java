package com.ralrazo.UI.vedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.StartApp;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendVideoListActivityTest {

    private static String title(GetVideoListRequestResult.Response.Data.List row) {
        return ((GetVideoListRequestResult.Response.Data.List_Style_7) row).title;
    }

    @Test
    public void aTappedVideoOpensItsRecommendationsTwoPagesDeep() throws Exception {
        standin.WebStandin.start();
        // the video a news card showed, as NewsBaseAdapter.startVideoList hands it on
        String first = "{\"style\":7,\"id\":\"v0\",\"title\":\"今日天气早知道\",\"catNames\":\"天气\","
                + "\"playUrl\":\"https://files.example/video/v0.mp4\",\"recommendUrl\":\"https://api.example/api/video/list\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendVideoListActivity.class).putExtra("param_first", first);
        RecommendVideoListActivity videos = Robolectric.buildActivity(RecommendVideoListActivity.class, intent).setup().get();
        assertEquals("天气", ((TextView) videos.findViewById(R.id.tvTitle)).getText().toString());
        // the tapped video heads the list, then the service's pages of three: the short first page leaves the
        // list's end in sight, so the list asks for the second one by itself
        assertTrue(StartApp.runMainLooperUntil(() -> videos.adapter.videoList.size() == 6, 10));
        assertEquals("今日天气早知道", title(videos.adapter.videoList.get(0)));
        assertEquals("延时摄影：云卷云舒", title(videos.adapter.videoList.get(1)));
        assertEquals("彩虹为什么是弯的", title(videos.adapter.videoList.get(5)));
    }

    @Test
    public void aVideoWithoutPlayUrlOpensTheRecommendationsWithoutIt() throws Exception {
        standin.WebStandin.start();
        String first = "{\"style\":7,\"id\":\"v0\",\"title\":\"今日天气早知道\",\"catNames\":\"天气\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendVideoListActivity.class).putExtra("param_first", first);
        RecommendVideoListActivity videos = Robolectric.buildActivity(RecommendVideoListActivity.class, intent).setup().get();
        assertEquals("推荐", ((TextView) videos.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(StartApp.runMainLooperUntil(() -> videos.adapter.videoList.size() >= 3, 10));
        assertEquals("延时摄影：云卷云舒", title(videos.adapter.videoList.get(0)));
    }
}
