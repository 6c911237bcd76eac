/*
 * Sets the active network through Robolectric's ConnectivityManager shadow. Then checks NetUtil's
 * availability flag, its network kind and the kind's name for Wi-Fi, LTE, EDGE and no network at
 * all.
 */
package com.ralrazo.ComFun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Whether pages may load from the network, and the network kind reported. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

    @Test
    public void networkStateAndKind() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow belongs to the application's own ConnectivityManager, so NetUtil sees each
        // network set below.
        ShadowConnectivityManager cm = Shadows.shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
        // newInstance takes detailed state, type, subtype, availability and state in that order;
        // Wi-Fi has no subtype, so it gets 0.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetUtil.isNetworkAvailable(app));
        // getNetworkType takes no Context, yet it reports the network set on the shadow above.
        assertEquals("WIFI", NetUtil.getNetworkTypeName(NetUtil.getNetworkType()));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // For mobile networks the subtype chooses the kind: LTE gives NETWORK_4G and EDGE gives
        // NETWORK_2G.
        assertEquals(NetUtil.NETWORK_4G, NetUtil.getNetworkType());
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetUtil.NETWORK_2G, NetUtil.getNetworkType());
        // With no active network, isNetworkAvailable is false and the kind is named NONE.
        cm.setActiveNetworkInfo(null);
        assertFalse(NetUtil.isNetworkAvailable(app));
        assertEquals("NONE", NetUtil.getNetworkTypeName(NetUtil.getNetworkType()));
    }
}
