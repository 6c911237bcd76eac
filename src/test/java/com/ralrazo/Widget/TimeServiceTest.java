package com.ralrazo.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.nd.calendar.common.ConfigHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/** Widget refresh requests reach the time service only after the user accepted the service. */
@RunWith(RobolectricTestRunner.class)
public class TimeServiceTest {

    @After
    public void tearDown() {
        ConfigHelper.instance = null;
    }

    @Test
    public void refreshWaitsForAcceptance() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication sa = Shadows.shadowOf(app);
        ConfigHelper.instance = null;
        sa.clearStartedServices();
        TimeService.refresh(app);
        TimeService.startIfAccepted(app);
        assertNull(sa.getNextStartedService());

        ConfigHelper.getInstance(app).putBoolean("SERVICE_USER_ACCEPT", true);
        TimeService.refresh(app);
        Intent s = sa.getNextStartedService();
        assertEquals(TimeService.class.getName(), s.getComponent().getClassName());
        assertEquals(40, s.getIntExtra("action_type", 0));
    }

    @Test
    public void requestsCarryTheirAction() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication sa = Shadows.shadowOf(app);
        sa.clearStartedServices();
        TimeService.updateWidget(app, 7);
        Intent s = sa.getNextStartedService();
        assertEquals(100, s.getIntExtra("action_type", 0));
        assertEquals(7, s.getIntExtra("update_action", 0));
        TimeService.sendUpdateAction(app, 7, true);
        assertEquals(190, sa.getNextStartedService().getIntExtra("action_type", 0));
        TimeService.updateCity(app, "");
        assertNull(sa.getNextStartedService());
        TimeService.updateCity(app, "101010100");
        s = sa.getNextStartedService();
        assertEquals(50, s.getIntExtra("action_type", 0));
        assertEquals("101010100", s.getStringExtra("city_code"));
    }

    // 定位请求：GPS 开着、网络可用时，每一次请求都交给天气更新服务
    @Test
    public void everyLocationRequestGoesOut() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication sa = Shadows.shadowOf(app);
        TimeService service = Robolectric.buildService(TimeService.class).get();
        sa.clearStartedServices();
        for (int i = 0; i < 2; i++) {
            service.requestLocationUpdate();
            Intent s = sa.getNextStartedService();
            assertEquals("000000000", s.getStringExtra("code"));
        }
    }
}
