/*
 * Checks PermissionHandlerHelper. checkPermissions is true only when every listed permission is
 * granted. getHandler picks a handler by the device manufacturer on first use and keeps it in the
 * static handler field until that field is cleared. Clearing it after each test stops one test's
 * choice from leaking into the next.
 */
package com.ralrazo.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PermissionHandlerHelperTest {

    @After
    public void reset() {
        // The cached handler is static, so without this the next test would get this test's
        // handler.
        PermissionHandlerHelper.handler = null;
    }

    @Test
    public void locationPermissionIsReportedAsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PermissionHandlerHelper.checkPermissions(app, Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(PermissionHandlerHelper.checkPermissions(app, Manifest.permission.ACCESS_FINE_LOCATION));
        // One missing permission, here the camera, makes the whole check false.
        assertFalse(PermissionHandlerHelper.checkPermissions(app,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA));
    }

    @Test
    public void handlerFollowsTheDeviceBrandOnce() {
        ShadowBuild.setManufacturer("Xiaomi");
        assertTrue(PermissionHandlerHelper.getHandler() instanceof XiaomiPermissionHandler);
        ShadowBuild.setManufacturer("HUAWEI");
        // Changing the manufacturer alone changes nothing, because the handler chosen first is
        // still cached.
        assertTrue(PermissionHandlerHelper.getHandler() instanceof XiaomiPermissionHandler);
        PermissionHandlerHelper.handler = null;
        assertTrue(PermissionHandlerHelper.getHandler() instanceof HuaweiPermissionHandler);
        PermissionHandlerHelper.handler = null;
        ShadowBuild.setManufacturer("Google");
        // With the cache cleared and an unlisted manufacturer, neither brand handler is chosen.
        // The second call below reuses what this call cached.
        assertFalse(PermissionHandlerHelper.getHandler() instanceof XiaomiPermissionHandler);
        assertFalse(PermissionHandlerHelper.getHandler() instanceof HuaweiPermissionHandler);
    }
}
