/*
 * Exercises ProtectedContext, a Context wrapper that can swap selected system services and the
 * PackageManager for versions that withhold device and package data. Protection is switched on per
 * service with addProtectService and off with removeProtectedService, and for the package manager
 * with startProtectedPackageManager and stopProtectedPackageManager. Whenever nothing is switched
 * on, the asserts show calls passing straight through to the wrapped context, checked by object
 * identity.
 */
package com.ralrazo.system.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtectedContextTest {

    @Test
    public void protectedPhoneServiceHidesDeviceIdsUntilRemoved() {
        // the plain context under the app, whose own privacy guard also protects the phone service
        Context app = RuntimeEnvironment.getApplication().getBaseContext();
        ProtectedContext ctx = new ProtectedContext(app);
        // From here getSystemService hands back a ProtectedTelephonyManager, whose IMEI,
        // subscriber id and line number read as null.
        ctx.addProtectService(app, Context.TELEPHONY_SERVICE);

        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        assertTrue(tm instanceof ProtectedTelephonyManager);
        assertNull(tm.getImei());
        assertNull(tm.getSubscriberId());
        assertNull(tm.getLine1Number());

        // After removal the lookup falls back to the wrapped context's own telephony manager.
        ctx.removeProtectedService(Context.TELEPHONY_SERVICE);
        assertFalse(ctx.getSystemService(Context.TELEPHONY_SERVICE) instanceof ProtectedTelephonyManager);
    }

    @Test
    public void onlyPhoneAndWifiAreProtectedAndPackageListIsHidden() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProtectedContext ctx = new ProtectedContext(app);
        // isProtectService is static, so the protectable set is fixed for the class and not per
        // instance.
        assertTrue(ProtectedContext.isProtectService(Context.WIFI_SERVICE));
        assertFalse(ProtectedContext.isProtectService(Context.ALARM_SERVICE));
        // ALARM_SERVICE is not in the protectable set, so adding it has no effect and the wrapped
        // context's own instance comes back.
        ctx.addProtectService(app, Context.ALARM_SERVICE);
        assertSame(app.getSystemService(Context.ALARM_SERVICE), ctx.getSystemService(Context.ALARM_SERVICE));

        // Before startProtectedPackageManager the wrapper hands out the very same PackageManager
        // as the wrapped context.
        assertSame(app.getPackageManager(), ctx.getPackageManager());
        ctx.startProtectedPackageManager();
        // With protection on, the installed package and application lists come back empty, yet a
        // lookup of the app's own package still resolves.
        assertTrue(ctx.getPackageManager().getInstalledPackages(0).isEmpty());
        assertTrue(ctx.getPackageManager().getInstalledApplications(0).isEmpty());
        assertEquals(app.getPackageName(), ctx.getPackageManager()
                .getApplicationInfo(app.getPackageName(), 0).packageName);
        // Stopping restores the original manager instance.
        ctx.stopProtectedPackageManager();
        assertSame(app.getPackageManager(), ctx.getPackageManager());
    }
}
