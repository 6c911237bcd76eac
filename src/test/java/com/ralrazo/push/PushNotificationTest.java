/*
 * Checks how MyMessageReceiver's push callbacks reach the app through PushManager's single
 * notification listener, and PushManager's init states. Each callback is logged as a line in seen,
 * so a whole sequence can be compared as one string. The init test uses an IPush that holds each
 * init listener until the test answers it. After every test the manager is destroyed and the
 * listener removed, because the instance is shared.
 */
package com.ralrazo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ralrazo.aliyunmpush.component.MyMessageReceiver;
import com.ralrazo.push.listener.OnNotificationListener;
import com.ralrazo.push.protocol.IPush;
import com.ralrazo.push.protocol.IPushInitListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Each test gets a new instance, so the log starts empty.
     */
    private final List<String> seen = new ArrayList<String>();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // Clears the instance's init state and listener, so the next test starts from scratch.
        PushManager.getInstance().destroy();
        PushManager.getInstance().setNotificationListener(null);
    }

    private void listen() {
        PushManager.getInstance().setNotificationListener(new OnNotificationListener() {
            public void onNotification(Context c, String title, String summary, String url, String msgId, boolean show) {
                // Lines are built as "kind title|url|msgId|show", and a missing value prints as
                // null.
                seen.add("open " + title + "|" + url + "|" + msgId + "|" + show);
            }

            public void onNotificationClick(Context c, String title, String summary, String url, String msgId) {
                seen.add("click " + title + "|" + url + "|" + msgId);
            }

            public void onNotificationCleared(Context c, String msgId) {
                seen.add("cleared " + msgId);
            }
        });
    }

    @Test
    public void openedNotificationHandsUrlAndMessageIdToTheApp() {
        listen();
        new MyMessageReceiver().onNotificationOpened(context, "t", "s",
                "{\"url\":\"calendar://almanac\",\"msgId\":\"77\"}");
        // The url and msgId come from the JSON extra string, and an opened notification arrives
        // with show false.
        assertEquals("[open t|calendar://almanac|77|false]", seen.toString());
    }

    @Test
    public void extrasMapBadJsonAndOtherEvents() {
        MyMessageReceiver receiver = new MyMessageReceiver();
        PushManager.getInstance().setNotificationListener(null);
        // This event is sent with no listener set, so nothing should be logged; the expected list
        // below has no entry for it.
        receiver.onNotificationOpened(context, "t", "s", "{\"url\":\"x\"}"); // no listener: dropped
        listen();
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("url", "https://m.example/a");
        receiver.onNotification(context, "t", "s", extras);
        receiver.onNotificationClickedWithNoAction(context, "t", "s", "not json");
        receiver.onNotificationRemoved(context, "9");
        // The extras map reaches the listener as a click, with msgId null because the map has
        // none. Text that is not JSON still reaches the listener as an open, with url and msgId
        // null and show true. A removal arrives as cleared, carrying its id.
        assertEquals("[click t|https://m.example/a|null, open t|null|null|true, cleared 9]", seen.toString());
    }

    @Test
    public void initRunsOnceUnlessItFailed() {
        // Each init call's listener is stored here, so the test decides when and how each init
        // ends.
        final List<IPushInitListener> pending = new ArrayList<IPushInitListener>();
        IPush service = new IPush() {
            public void init(Application app, IPushInitListener l) {
                pending.add(l);
            }

            public String getClientId() {
                return "cid";
            }

            public String getType() {
                return "test";
            }

            public void destroy() {
            }
        };
        final boolean[] got = {false};
        PushManager pm = PushManager.getInstance();
        pm.init(RuntimeEnvironment.getApplication(), service, new IPushInitListener() {
            public void onResult(boolean success) {
                // This reads the status inside the callback, so it proves the status is set to
                // failed before the caller's listener runs.
                got[0] = PushManager.status == PushManager.STATUS_INIT_FAIL;
            }
        });
        // While the first init is still running, a second call never reaches the service, so only
        // one listener is stored.
        pm.init(RuntimeEnvironment.getApplication(), service, null); // still initing: ignored
        assertEquals(1, pending.size());
        pending.get(0).onResult(false);
        assertTrue(got[0]);
        // After a failure, init may run again; after a success it may not.
        assertTrue(pm.canInit());
        pm.init(RuntimeEnvironment.getApplication(), service, null);
        pending.get(1).onResult(true);
        assertFalse(pm.canInit());
        assertEquals(PushManager.STATUS_INIT_SUCCESS, PushManager.status);
    }
}
