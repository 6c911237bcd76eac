/*
 * Round-trips DownloadDatabase.DownloadTask records: insertTask stores a task and fills in its
 * rowId, getTask and deleteTask then find the record by that id, and getAllTasks lists what
 * remains.
 */
package com.sohu.android.plugin.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDatabaseTest {

    @Test
    public void aStoredTaskComesBackWithItsMd5AndRowId() {
        DownloadDatabase db = new DownloadDatabase(RuntimeEnvironment.getApplication());
        DownloadDatabase.DownloadTask task = new DownloadDatabase.DownloadTask();
        task.url = "https://files.example/plugin/news.apk";
        task.md5 = "0cc175b9c0f1b6a831c399e269772661";
        task.tag = "news";
        // insertTask sets task.rowId, which is compared below with the id read back.
        db.insertTask(task);
        List<DownloadDatabase.DownloadTask> tasks = db.getAllTasks();
        assertEquals(1, tasks.size());
        assertEquals(task.md5, tasks.get(0).md5);
        assertEquals(task.rowId, tasks.get(0).rowId);
        assertEquals("news", tasks.get(0).tag);

        // a record is found and deleted by its own row id
        DownloadDatabase.DownloadTask other = new DownloadDatabase.DownloadTask();
        other.url = "https://files.example/plugin/video.apk";
        db.insertTask(other);
        assertEquals(other.url, db.getTask(other.rowId).url);
        // deleteTask goes by the task's own rowId, so the other record survives and becomes the
        // only one listed.
        db.deleteTask(task);
        assertNull(db.getTask(task.rowId));
        assertEquals(other.url, db.getAllTasks().get(0).url);
        assertEquals(1, db.getAllTasks().size());
    }
}
