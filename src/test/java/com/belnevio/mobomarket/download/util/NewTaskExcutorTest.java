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

public class NewTaskExcutorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Runnable waitingOn(final CountDownLatch gate, final CountDownLatch done) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                done.countDown();
            }
        };
    }

    // 下载执行器同时只跑2个任务，其余排队；任务结束后排队的接着跑
    @Test
    public void runsAtMostTwoAndStartsQueuedOnesAfterwards() throws Exception {
        NewTaskExcutor ex = new NewTaskExcutor(Executors.defaultThreadFactory(), "DownloadExcutor", 2);
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(3);
        Runnable a = waitingOn(gate, done), b = waitingOn(gate, done), c = waitingOn(gate, done);
        ex.execute(a);
        ex.execute(b);
        ex.execute(c);
        ex.execute(c);
        assertEquals(2, ex.getRunningTasks().size());
        assertEquals(1, ex.getWaitingTasks().size());
        assertTrue(ex.isRunning(c));
        gate.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 50 && ex.isRunning(c); i++) {
            Thread.sleep(20);
        }
        assertFalse(ex.isRunning(c));
    }

    // 取消：移除或清空的排队任务不再执行
    @Test
    public void removedAndCancelledWaitingTasksNeverRun() throws Exception {
        NewTaskExcutor ex = new NewTaskExcutor(Executors.defaultThreadFactory(), "t", 1);
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch never = new CountDownLatch(1);
        ex.execute(waitingOn(gate, first));
        Runnable b = waitingOn(new CountDownLatch(0), never), c = waitingOn(new CountDownLatch(0), never);
        ex.execute(b);
        ex.execute(c);
        ex.removeTask(b);
        assertFalse(ex.isRunning(b));
        ex.cancelAll();
        gate.countDown();
        assertTrue(first.await(5, TimeUnit.SECONDS));
        assertFalse(never.await(300, TimeUnit.MILLISECONDS));
    }

    // 配置文件能否生成：可用为 TRUE，父目录建不了为 -1，建文件出错返回异常；预分配文件大小
    @Test
    public void fileUtilsReportWhyAFileCannotBeCreated() throws Exception {
        File dir = tmp.newFolder("dl");
        assertEquals(Boolean.TRUE, FileUtils.tryCreate(new File(dir, "sub/a.cfg")));
        assertTrue(FileUtils.exists(new File(dir, "sub/a.cfg")));
        File plain = tmp.newFile("plain");
        assertEquals(Integer.valueOf(-1), FileUtils.tryCreate(new File(plain, "x/a.cfg")));
        assertTrue(FileUtils.tryCreate(new File(plain, "a.cfg")) instanceof Exception);
        File apk = new File(dir, "deep/app.APK");
        FileUtils.createFile(apk, 4096);
        assertEquals(4096, apk.length());
        assertTrue(FileUtils.isApkFile(apk));
        assertFalse(FileUtils.exists(null));
    }
}
