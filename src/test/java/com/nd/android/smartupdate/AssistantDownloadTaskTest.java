package com.nd.android.smartupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.nd.android.smartupdate.util.HttpRequestUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AssistantDownloadTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String base;
    private String lastBody;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                ByteArrayOutputStream in = new ByteArrayOutputStream();
                InputStream is = ex.getRequestBody();
                for (int b; (b = is.read()) >= 0; ) {
                    in.write(b);
                }
                lastBody = in.toString("UTF-8");
                String path = ex.getRequestURI().getPath();
                byte[] body = path.equals("/pkg.apk") ? new byte[20000]
                        : path.equals("/info") ? "{\"Result\":[{\"fsize\":9}]}".getBytes("UTF-8") : new byte[0];
                ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static class Recorder implements IUpdateCallback {
        final StringBuilder log = new StringBuilder();
        @Override public void onDownloadStarted(long total) { log.append("start:").append(total).append(' '); }
        @Override public void onDownloadProgress(long done, long total) { if (done == total) log.append("all:").append(done).append(' '); }
        @Override public void onDownloadSucceeded() { log.append("ok "); }
        @Override public void onDownloadFailed() { log.append("failed"); }
        @Override public void onInstallStarted() { log.append("install"); }
        @Override public void onUpdateCancelled() { log.append("cancelled"); }
    }

    private Recorder run(String url, File apk) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Recorder r = new Recorder();
        new AssistantDownloadTask(app, url, apk.getPath(), null, new CallbackHandler(r), "pkg", r, null).execute();
        for (int i = 0; i < 250 && !r.log.toString().matches(".*(install|failed)$"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return r;
    }

    // 下载升级安装包：报告开始、进度、完成，随后打开系统安装界面
    @Test
    public void downloadsPackageThenStartsInstaller() throws Exception {
        File apk = new File(tmp.getRoot(), "dl/pkg.apk");
        Recorder r = run(base + "/pkg.apk", apk);
        assertEquals("start:20000 all:20000 ok install", r.log.toString());
        assertEquals(20000, apk.length());
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", i.getType());
    }

    // Android 7 起安装界面只收 content Uri：安装包经 FileProvider 交出，并授予读权限
    @Test
    public void installerGetsContentUriOfPackage() throws Exception {
        // FileProvider 按 authority 在整个进程里缓存根目录，而这里每个测试的数据目录各不相同
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        File apk = new File(UpdateEngine.getApkPath(RuntimeEnvironment.getApplication()));
        assertEquals("start:20000 all:20000 ok install", run(base + "/pkg.apk", apk).log.toString());
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", i.getData().getScheme());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    // 出错：服务器无此包时报失败、不留文件；升级信息接口非200为 null，正常时 POST 参数并解析 JSON
    @Test
    public void failedDownloadAndUpdateInfoRequest() throws Exception {
        File apk = new File(tmp.getRoot(), "none.apk");
        assertEquals("failed", run(base + "/none.apk", apk).log.toString());
        assertFalse(apk.exists());
        assertNull(HttpRequestUtil.requestJson(RuntimeEnvironment.getApplication(), base + "/none", "a=1"));
        JSONObject info = HttpRequestUtil.requestJson(RuntimeEnvironment.getApplication(), base + "/info", "installedSofts=p,1,v");
        assertEquals(9, info.getJSONArray("Result").getJSONObject(0).getLong("fsize"));
        assertEquals("installedSofts=p,1,v", lastBody);
    }
}
