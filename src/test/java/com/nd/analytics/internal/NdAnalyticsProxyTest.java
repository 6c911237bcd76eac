/*
 * Exercises NdAnalyticsProxy and NdAnalytics with no active network, so every event ends up in the
 * local buffer and is read back through NdBufferData. setUp resets the static impl, the database
 * handle and the pending-event queue, because statics outlive a single test; without the reset, an
 * earlier test's setup or queued events would leak in. storedEvents first drains the impl
 * handler's looper, so that the writes posted there have run before the buffer is read.
 */
package com.nd.analytics.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.nd.analytics.NdAnalytics;
import com.nd.analytics.internal.entity.DbList;
import com.nd.analytics.internal.entity.Event;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NdAnalyticsProxyTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // 离线：事件只存本地，不上传
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Clearing these statics makes each test start uninitialised with an empty queue.
        NdAnalytics.impl = null;
        NdBufferData.db = null;
        NdAnalyticsProxy.pendingEvents.clear();
    }

    private DbList<Event> storedEvents() {
        // Works only after initialize, because impl is null until then; idling runs the queued
        // database writes.
        shadowOf(NdAnalytics.impl.handler.getLooper()).idle();
        return NdBufferData.loadEvents();
    }

    // 初始化前的事件先排队，初始化后补发；之后的事件直接记入本地库
    @Test
    public void eventsBeforeAndAfterInitAreBufferedLocally() {
        // Queued before initialisation; initialize must replay it into the database ahead of any
        // later event.
        NdAnalyticsProxy.queueEvent(101, "early");
        NdAnalyticsProxy.initialize(app, 3, "key");
        NdAnalyticsProxy.onEvent(app, 102, "late");
        DbList<Event> events = storedEvents();
        assertEquals(2, events.items.size());
        // Order is kept: the early event, id 101, comes first.
        assertEquals(101, events.items.get(0).id);
        assertEquals("early", events.items.get(0).label);
        assertEquals("late", events.items.get(1).label);
        // The replay also empties the queue.
        assertEquals(0, NdAnalyticsProxy.pendingEvents.size());
    }

    // 限制：排队最多11条；参数最多10个、键值截到20字、空值丢弃；附加数据截到200字
    @Test
    public void limitsOnQueuedEventsParamsAndExtraData() throws Exception {
        for (int i = 0; i < 15; i++) {
            NdAnalyticsProxy.queueEvent(i, null);
        }
        // 15 events offered, 11 kept: the queue is capped.
        assertEquals(11, NdAnalyticsProxy.pendingEvents.size());
        NdAnalyticsProxy.pendingEvents.clear();

        NdAnalyticsProxy.initialize(app, 3, "key");
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Fourteen params in insertion order: k0 to k11, the long key and the empty value. The
        // assertions below show nine stored, with k3 absent and k4 present, which is the last ten
        // kept and the empty value dropped.
        for (int i = 0; i < 12; i++) {
            params.put("k" + i, "v" + i);
        }
        params.put("key_longer_than_twenty", "value_longer_than_twenty");
        params.put("empty", "");
        StringBuilder extra = new StringBuilder();
        for (int i = 0; i < 250; i++) {
            extra.append('x');
        }
        // A null label is stored as an empty string, as asserted below.
        NdAnalytics.onEvent(app, 7, null, params, extra.toString());
        Event e = storedEvents().items.get(0);
        JSONObject json = new JSONObject(e.params);
        assertEquals(9, json.length());
        assertNull(json.opt("k3"));
        assertEquals("v4", json.getString("k4"));
        // Both the key and the value are cut to their first 20 characters.
        assertEquals("value_longer_than_tw", json.getString("key_longer_than_twen"));
        // The 250 characters of extra data are cut to 200.
        assertEquals(200, e.extentData.length());
        assertEquals("", e.label);
    }

    // 会话：首次开始记一条启动(离线存本地)；间隔内重开接着原会话；超时后上次会话入库并算新启动
    @Test
    public void sessionsResumeWithinIntervalAndAreStoredAfterIt() {
        NdAnalyticsProxy.initialize(app, 3, "key");
        NdAnalyticsProxy.onStartSession(app);
        // Start time of the first session, used to tell whether later starts resume it.
        long begin = NdAnalytics.impl.sessionRelayer.getSessionStartTime();
        NdAnalyticsProxy.onStopSession(app);
        NdAnalyticsProxy.onStartSession(app);
        // Restarting within the interval resumes the same session and keeps its start time.
        assertEquals(begin, NdAnalytics.impl.sessionRelayer.getSessionStartTime());
        NdAnalyticsProxy.onStopSession(app);
        long interval = Constant.sessionIntervalMillis;
        // An interval of zero makes the next start count as past the timeout; finally puts the
        // real interval back for other tests.
        Constant.sessionIntervalMillis = 0;
        try {
            NdAnalyticsProxy.onStartSession(app);
        } finally {
            Constant.sessionIntervalMillis = interval;
        }
        // Called only to drain the handler, so the session and login writes are stored.
        storedEvents();
        assertEquals(begin, NdBufferData.loadSessions().items.get(0).beginTime);
        // Two logins, from the first start and the start after the timeout; the resumed start adds
        // none.
        assertEquals(2, NdBufferData.getLogins().items.size());
    }
}
