/*
 * Checks two download helpers: a task executor whose queued tasks can be withdrawn before they
 * start, and file helpers that create config files, report why creation fails and preallocate
 * files. Latches decide when the running task ends, and the file cases run in a temporary folder
 * that JUnit deletes afterwards.
 */
package com.belnevio.mobomarket.download.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a task that blocks until gate opens and then counts down done, so a test can keep the
     * executor busy and later see whether a task ran.
     */
    private static Runnable waitingOn(final CountDownLatch gate, final CountDownLatch done) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // The timeout keeps a gate that never opens from hanging the test; done is
                    // counted down either way after at most 5 seconds.
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                done.countDown();
            }
        };
    }

    // 执行器：移除或清空的排队任务不再执行(并发上限见 TaskMgrTest)
    @Test
    public void removedAndCancelledWaitingTasksNeverRun() throws Exception {
        // The test needs this executor to start only the first task while b and c wait in its
        // queue; if b or c started at once, the last assertion would fail.
        NewTaskExcutor ex = new NewTaskExcutor(Executors.defaultThreadFactory(), "t", 1);
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch never = new CountDownLatch(1);
        ex.execute(waitingOn(gate, first));
        // b and c share the never latch and their gates are already open, so either one running
        // would count it down at once.
        Runnable b = waitingOn(new CountDownLatch(0), never), c = waitingOn(new CountDownLatch(0), never);
        ex.execute(b);
        ex.execute(c);
        ex.removeTask(b);
        assertFalse(ex.isRunning(b));
        // The first task is still blocked here, so c is still queued and is what cancelAll must
        // drop.
        ex.cancelAll();
        gate.countDown();
        assertTrue(first.await(5, TimeUnit.SECONDS));
        // never staying above zero for 300 ms shows that neither b nor c ran once the first task
        // freed the executor.
        assertFalse(never.await(300, TimeUnit.MILLISECONDS));
    }

    // 配置文件能否生成：可用为 TRUE，父目录建不了为 -1，建文件出错返回异常；预分配文件大小
    @Test
    public void fileUtilsReportWhyAFileCannotBeCreated() throws Exception {
        File dir = tmp.newFolder("dl");
        assertEquals(Boolean.TRUE, FileUtils.tryCreate(new File(dir, "sub/a.cfg")));
        assertTrue(FileUtils.exists(new File(dir, "sub/a.cfg")));
        File plain = tmp.newFile("plain");
        // plain is an ordinary file, so the parent plain/x cannot be made and tryCreate answers -1
        // instead of TRUE.
        assertEquals(Integer.valueOf(-1), FileUtils.tryCreate(new File(plain, "x/a.cfg")));
        // The parent is a file itself, and the failure comes back as the Exception object rather
        // than being thrown.
        assertTrue(FileUtils.tryCreate(new File(plain, "a.cfg")) instanceof Exception);
        File apk = new File(dir, "deep/app.APK");
        // The missing deep folder is created as well, and the file is sized to 4096 bytes before
        // anything is written to it.
        FileUtils.createFile(apk, 4096);
        assertEquals(4096, apk.length());
        // The upper-case .APK extension still counts as an APK.
        assertTrue(FileUtils.isApkFile(apk));
        assertFalse(FileUtils.exists(null));
    }
}
