/*
 * Checks NetworkUtil's three answers (network available, Wi-Fi connected, connection fast) for
 * Wi-Fi, EDGE, LTE and a Wi-Fi that is still connecting. Each test first installs a fake active
 * network on the shadow ConnectivityManager through activeNetwork, then reads the three answers
 * from the same context.
 */
package com.fentatix.sync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkUtilTest {

	/**
	 * The application context whose connectivity service the shadow replaces.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Only the CONNECTED detailed state marks the info as connected with state CONNECTED; any
	 * other state gives a disconnected info with state DISCONNECTED.
	 */
	private void activeNetwork(NetworkInfo.DetailedState state, int type, int subType) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connected = state == NetworkInfo.DetailedState.CONNECTED;
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, type, subType, connected,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	@Test
	public void wifiIsFastAndNeedsNoMobileData() {
		// For Wi-Fi the subtype is passed as 0.
		activeNetwork(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0);
		assertTrue(NetworkUtil.isNetworkAvailable(context));
		assertTrue(NetworkUtil.isWifiConnected(context));
		assertTrue(NetworkUtil.isConnectedFast(context));
	}

	@Test
	public void edgeIsAvailableButSlowMobile() {
		// EDGE counts as available but not fast, and it is not Wi-Fi.
		activeNetwork(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		assertTrue(NetworkUtil.isNetworkAvailable(context));
		assertFalse(NetworkUtil.isWifiConnected(context));
		assertFalse(NetworkUtil.isConnectedFast(context));
	}

	@Test
	public void lteIsFastMobile() {
		// LTE counts as fast even though it is mobile.
		activeNetwork(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertFalse(NetworkUtil.isWifiConnected(context));
		assertTrue(NetworkUtil.isConnectedFast(context));
	}

	@Test
	public void aWifiStillConnectingAllowsNothing() {
		// Because the network is still connecting, the info is not connected, so all three answers
		// are false.
		activeNetwork(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0);
		assertFalse(NetworkUtil.isNetworkAvailable(context));
		assertFalse(NetworkUtil.isWifiConnected(context));
		assertFalse(NetworkUtil.isConnectedFast(context));
	}
}
