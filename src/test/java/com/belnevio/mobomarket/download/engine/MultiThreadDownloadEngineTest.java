package com.belnevio.mobomarket.download.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belnevio.mobomarket.download.mgr.Enviroment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MultiThreadDownloadEngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final byte[] content = new byte[50000];
    private final List<String> ranges = new CopyOnWriteArrayList<String>();
    private HttpServer server;
    private String url;
    private File dir;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        dir = tmp.newFolder("apps");
        // 外部存储已挂载且有空间(写文件线程会检查)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Enviroment.context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // 支持 HEAD 取大小与 Range 分段的下载服务器
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                if (!ex.getRequestURI().getPath().equals("/a.apk")) {
                    ex.sendResponseHeaders(404, -1);
                } else if (ex.getRequestMethod().equals("HEAD")) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(content.length));
                    ex.sendResponseHeaders(200, -1);
                } else {
                    String range = ex.getRequestHeaders().getFirst("Range");
                    ranges.add(range);
                    String[] p = range.substring(6).split("-");
                    int from = Integer.parseInt(p[0]), to = Integer.parseInt(p[1]);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
                    ex.sendResponseHeaders(206, to - from + 1);
                    OutputStream os = ex.getResponseBody();
                    os.write(content, from, to - from + 1);
                    os.close();
                }
                ex.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static class Log implements IEngineObserver {
        final StringBuilder events = new StringBuilder();
        long lastDone;
        @Override public void onStart() { events.append("start "); }
        @Override public void onStop() { events.append("stop "); }
        @Override public void onProgress(long total, long done, double speed) { lastDone = done; }
        @Override public void onError(int step, String msg) { events.append("error "); }
        @Override public void onSuccess() { events.append("success"); }
    }

    private Log download(String path) throws Exception {
        Log log = new Log();
        new MultiThreadDownloadEngine(url + path, dir.getPath(), "a.apk", log).start();
        return log;
    }

    // 下载一个安装包：完成后得到完整文件，配置与临时文件不留
    @Test
    public void downloadsWholeFile() throws Exception {
        Log log = download("/a.apk");
        assertEquals("start success", log.events.toString());
        assertEquals(content.length, log.lastDone);
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "a.apk").toPath()));
        assertEquals(Arrays.asList("bytes=0-49999"), ranges);
        assertFalse(new File(dir, "a.apk.md.cfg").exists());
        assertFalse(new File(dir, "a.apk.md").exists());
    }

    // 断点续传：已记下载到 20000 字节时，只请求剩下的部分并拼出完整文件
    @Test
    public void resumesFromSavedProgress() throws Exception {
        MultiThreadDownloadEngine.MultiTaskInfo info = new MultiThreadDownloadEngine(url, dir.getPath(), "a.apk", null)
                .createTaskInfo(content.length);
        info.singleTaskInfo.haveDoneSize = 20000;
        MultiThreadDownloadEngine.saveTaskInfo(new File(dir, "a.apk.md.cfg"), info);
        RandomAccessFile part = new RandomAccessFile(new File(dir, "a.apk.md"), "rw");
        part.setLength(content.length);
        part.write(content, 0, 20000);
        part.close();

        Log log = download("/a.apk");
        assertEquals("start success", log.events.toString());
        assertEquals(Arrays.asList("bytes=20000-49999"), ranges);
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "a.apk").toPath()));
    }

    // 出错：地址不存在时报错，不生成文件
    @Test
    public void missingFileReportsError() throws Exception {
        Log log = download("/none.apk");
        assertTrue(log.events.toString(), log.events.toString().endsWith("error "));
        assertFalse(log.events.toString().contains("success"));
        assertFalse(new File(dir, "a.apk").exists());
    }
}
