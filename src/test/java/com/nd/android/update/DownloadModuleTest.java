/*
 * Runs the download module against a local HTTP server that starts on a free loopback port before
 * each test and stops after it. setUp fills a 10000-byte payload, serves it only at /voice.zip and
 * answers 404 for any other path, then records the base URL. module() points a new module at that
 * URL and attaches the shared listener, which adds every reported percentage to one list. The
 * tests check the saved file and its progress sequence, then the failures for a missing file,
 * removed storage and a response cut off partway.
 */
package com.nd.android.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadModuleTest {
    /**
     * All bytes are zero except the last one, which setUp sets to 9, so a byte-for-byte compare
     * fails if the file is cut short by even one byte.
     */
    private final byte[] zip = new byte[10000];
    /**
     * Collects progress from every module built in one test; JUnit creates a new test instance per
     * method, so the list starts empty each time.
     */
    private final List<Integer> progress = new ArrayList<Integer>();
    private final IProgressListener listener = new IProgressListener() {
        @Override
        public void onProgress(int p) {
            progress.add(p);
        }
    };
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Storage has to report mounted before downloading, because one test switches it to
        // removed to force a failure.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        zip[9999] = 9;
        // Port 0 lets the system pick a free port, and backlog 0 uses the system default, so
        // parallel runs do not clash on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                boolean found = ex.getRequestURI().getPath().equals("/voice.zip");
                // A length of -1 tells the server that the 404 carries no body at all.
                ex.sendResponseHeaders(found ? 200 : 404, found ? zip.length : -1);
                if (found) {
                    ex.getResponseBody().write(zip);
                }
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private DownloadModule module(String path) {
        DownloadModule m = new DownloadModule(RuntimeEnvironment.getApplication());
        m.setTitle("语音包");
        m.setSubDir("voice");
        m.setFileName("temp.zip");
        m.setUrl(base + path);
        m.setProgressListener(listener);
        return m;
    }

    // 下载语音包/皮肤包(DownVoiceManager 的走法)：存到外部存储子目录，进度报到 100
    @Test
    public void downloadsFileIntoSubDirWithProgress() throws Exception {
        // The file and the progress list are checked as soon as this returns, so
        // startDownload(null) has finished the whole transfer by then.
        assertTrue(module("/voice.zip").startDownload(null));
        File saved = new File(Environment.getExternalStorageDirectory(), "voice/temp.zip");
        assertArrayEquals(zip, Files.readAllBytes(saved.toPath()));
        // The first report is 0 and the last is 100; the values in between are not checked.
        assertEquals(Integer.valueOf(0), progress.get(0));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        // After a successful download, no file with the .temp suffix remains beside the saved one.
        assertFalse(new File(saved.getPath() + ".temp").exists());
    }

    // 出错：服务器无此文件时失败；没有外部存储时不下载
    @Test
    public void failsOnMissingFileAndWithoutStorage() {
        assertFalse(module("/none.zip").startDownload(null));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DownloadModule m = module("/voice.zip");
        m.setShowNotification(false);
        assertFalse(m.startDownload(null));
        // Neither failed attempt reported any progress, not even a 0.
        assertTrue(progress.isEmpty());
    }

    // 下载中途断开：已收到部分数据也算失败，不当作下载完成
    @Test
    public void aDownloadCutOffMidwayFails() {
        server.createContext("/cut.zip", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                // A length of 0 selects chunked transfer, so the client gets no byte count to
                // compare against. Throwing after 5000 of the 10000 bytes drops the connection
                // before the final chunk, and the partial data must not count as a finished
                // download.
                ex.sendResponseHeaders(200, 0);
                ex.getResponseBody().write(zip, 0, 5000);
                ex.getResponseBody().flush();
                throw new java.io.IOException("connection lost"); // 分块传输未完即断开
            }
        });
        assertFalse(module("/cut.zip").startDownload(null));
    }
}
