package com.nd.todo.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.nd.todo.common.Const;
import com.nd.todo.task.atomoperation.OperTask;
import com.nd.todo.task.business.MainPro;
import com.nd.todo.task.dbreposit.CfgDBHelper;
import com.nd.todo.task.entity.DayTaskInfo;
import com.nd.todo.task.entity.Task;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TodoTaskPlatformTest {
    private Context ctx;
    private TodoTaskPlatform p;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        MainPro.instance = null;
        CfgDBHelper.instance = null;
        OperTask.instance = null;
        p = TodoTaskPlatform.getInstance();
    }

    private Task newTask(String name, String uid, String endtime) {
        Task t = new Task();
        t.id = "";
        t.name = name;
        t.uid = uid;
        t.endtime = endtime;
        t.status = Const.STATUS.ACTIVE;
        return t;
    }

    private List<Task> activeOf(String uid) {
        return p.queryTasksByDate(ctx, uid, 2);
    }

    // 新建、修改、删除任务并读回(TaskModule.submitTask/saveTask 的走法)
    @Test
    public void storesEditsAndDeletesATask() {
        Task t = newTask("买菜", "u1", "2026-03-05 09:00:00");
        assertEquals(0, p.updateTaskStatus(ctx, t, "token"));
        assertFalse(t.id.isEmpty());
        List<Task> got = activeOf("u1");
        assertEquals(1, got.size());
        assertEquals("买菜", got.get(0).name);
        assertEquals(t.id, got.get(0).id);

        t.name = "买水果";
        assertEquals(0, p.updateTask(ctx, t));
        assertEquals("买水果", activeOf("u1").get(0).name);

        assertEquals(0, p.addTask(ctx, t));
        assertEquals(0, activeOf("u1").size());
    }

    // 状态筛选、本地(无用户)任务、按 id/按用户删除、月视图按天计数(year=日, day=条数, month=已过期未完成)
    @Test
    public void filtersByStatusAndOwnerAndCountsPerDay() {
        p.updateTaskStatus(ctx, newTask("a", "u1", "2026-03-05 09:00:00"), null);
        Task done = newTask("b", "u1", "2026-03-05 18:00:00");
        done.status = 1;
        p.updateTaskStatus(ctx, done, null);
        Task gone = newTask("c", "u1", "2026-03-06 08:00:00");
        gone.status = Const.STATUS.INACTIVE;
        p.updateTaskStatus(ctx, gone, null);
        p.updateTaskStatus(ctx, newTask("local", null, "2026-03-07 08:00:00"), null);

        assertEquals(1, activeOf("u1").size());
        assertEquals("b", p.queryTasksByDate(ctx, "u1", 1).get(0).name);
        assertEquals(2, p.queryTasksByDate(ctx, "u1", 0).size());
        assertEquals("local", activeOf(null).get(0).name);

        // deleteTask 只删除该 id 的任务,本地任务仍是本地的;deleteTasksByUser 删除该用户的全部任务,其他用户的任务不动
        Task x = newTask("x", "u2", "2026-03-08 08:00:00");
        p.updateTaskStatus(ctx, x, null);
        p.updateTaskStatus(ctx, newTask("y", "u2", "2026-03-08 09:00:00"), null);
        p.deleteTask(ctx, x.id);
        assertEquals(1, activeOf(null).size());
        assertEquals("y", activeOf("u2").get(0).name);
        p.deleteTasksByUser(ctx, "u2");
        assertEquals(0, activeOf("u2").size());
        assertEquals(1, activeOf(null).size());
        assertEquals(1, activeOf("u1").size());

        ArrayList<DayTaskInfo> days = new ArrayList<DayTaskInfo>();
        p.saveDayTasks(ctx, "u1", "2026-03-01", "2026-03-31", days);
        assertEquals(1, days.size());
        assertEquals(5, days.get(0).year);
        assertEquals(2, days.get(0).day);
        assertEquals(1, days.get(0).month);
    }
}
