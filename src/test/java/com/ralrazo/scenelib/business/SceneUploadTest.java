package com.ralrazo.scenelib.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.dbreposit.SceneSqliteHelper;
import com.ralrazo.scenelib.http.SceneCom;
import com.ralrazo.scenelib.http.SceneHttpRequest;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.Uploading;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

/** The scene server's transport is replaced; request building and reply handling are the app's. */
@RunWith(RobolectricTestRunner.class)
public class SceneUploadTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private String photoReply;
    private JSONObject posted;
    private HttpServer server;
    private volatile String cookie;

    @Before
    public void setUp() {
        CalendarApp.appContext = app;
        SceneSqliteHelper.instance = null;
        SceneCom.instance = null;
        SceneCom.getInstance(app).httpRequest = new SceneHttpRequest(app) {
            @Override
            public int uploadMultipartPhoto(String url, String file, String md5, String name, StringBuilder result) {
                result.append(photoReply);
                return photoReply == null ? 500 : 200;
            }

            @Override
            public int postJson(String url, JSONObject json, StringBuilder result) {
                posted = json;
                result.append("{\"scene_id\":\"s77\"}");
                return 200;
            }
        };
    }

    @After
    public void tearDown() {
        SceneCom.instance = null;
        if (server != null) server.stop(0);
    }

    /** A local server that answers every request with status and reply (null: no body). */
    private String serve(int status, String reply) throws Exception {
        if (server != null) server.stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            cookie = ex.getRequestHeaders().getFirst("Cookie");
            byte[] out = reply == null ? new byte[0] : reply.getBytes("UTF-8");
            ex.sendResponseHeaders(status, reply == null ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private Uploading pendingPhoto() throws Exception {
        File photo = new File(app.getCacheDir(), "g1.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[] {1, 2, 3});
        out.close();
        Uploading up = new Uploading();
        up.pic_guid = "g1";
        up.cache_path = photo.getAbsolutePath();
        up.desc = "晚霞";
        up.channel_id = 2;
        up.latitude = 30.25;
        up.citycode = "101210101";
        up.tags = new String[] {"云"};
        up.weatherJson = new JSONObject("{\"t\":\"晴\"}");
        up.watermarkJson = new JSONObject("{}");
        return up;
    }

    @Test
    public void uploadedSceneMovesFromPendingToMyScenes() throws Exception {
        photoReply = "{\"id\":\"p1\"}";
        assertEquals(0, ScenePro.getInstance().uploadScene(app, 42, pendingPhoto(), new StringBuilder()));

        assertEquals("p1", posted.getJSONArray("photos").getString(0));
        assertEquals("晚霞", posted.getString("desc"));
        assertEquals(2, posted.getLong("channel_id"));
        assertEquals(30.25, posted.getJSONObject("location").getDouble("latitude"), 0);
        assertEquals("云", posted.getJSONArray("tags").getString(0));
        assertEquals("晴", posted.getJSONObject("weather").getString("t"));

        ArrayList<SceneInfo> mine = new ArrayList<SceneInfo>();
        ScenePro.getInstance().loadLocalUserScenes(app, 42, mine);
        assertEquals(1, mine.size());
        assertEquals("s77", mine.get(0).id);
        assertEquals("晚霞", mine.get(0).desc);
        ArrayList<Uploading> pending = new ArrayList<Uploading>();
        ScenePro.getInstance().loadUploadingList(app, pending);
        assertEquals(0, pending.size());
        assertTrue(new File(CalendarApp.getSceneCacheDir(), "s77.jpg").exists());
    }

    @Test
    public void failedPhotoUploadKeepsThePendingRecord() throws Exception {
        photoReply = null;
        assertEquals(R.string.scene_upload_photo_failed,
                ScenePro.getInstance().uploadScene(app, 42, pendingPhoto(), new StringBuilder()));
        ArrayList<Uploading> pending = new ArrayList<Uploading>();
        ScenePro.getInstance().loadUploadingList(app, pending);
        assertEquals(1, pending.size());
        assertEquals("晚霞", pending.get(0).desc);
        ArrayList<SceneInfo> mine = new ArrayList<SceneInfo>();
        ScenePro.getInstance().loadLocalUserScenes(app, 42, mine);
        assertEquals(0, mine.size());
    }

    @Test
    public void base64UploadSendsTheSessionCookie() throws Exception {
        String url = serve(200, "{}");
        StringBuilder result = new StringBuilder();
        assertEquals(200, new SceneHttpRequest(app).uploadBase64Image(url, pendingPhoto().cache_path, "sid=s1", result));
        assertEquals("sid=s1", cookie);
        assertEquals("{}", result.toString());
    }

    @Test
    public void uploadsAnsweredWithABodilessErrorGiveTheirCode() throws Exception {
        assertEquals(500, new SceneHttpRequest(app).uploadBase64Image(serve(500, null), pendingPhoto().cache_path,
                "sid=s1", new StringBuilder()));
        assertEquals(500, new SceneHttpRequest(app).uploadMultipartPhoto(serve(500, null), pendingPhoto().cache_path,
                "m1", "g1.jpg", new StringBuilder()));
    }

    @Test
    public void photoUploadRepliesAreReadAsUtf8() throws Exception {
        String reply = "{\"id\":\"p1\",\"msg\":\"上传成功\"}";
        StringBuilder result = new StringBuilder();
        assertEquals(200, new SceneHttpRequest(app).uploadMultipartPhoto(serve(200, reply), pendingPhoto().cache_path,
                "m1", "g1.jpg", result));
        assertEquals(reply, result.toString());
        // the error reply too
        String failed = "{\"msg\":\"上传失败\"}";
        result.setLength(0);
        assertEquals(500, new SceneHttpRequest(app).uploadMultipartPhoto(serve(500, failed), pendingPhoto().cache_path,
                "m1", "g1.jpg", result));
        assertEquals(failed, result.toString());
    }
}
