/*
 * Checks session start against the local ad server: which scenes get campaigns, the order of
 * campaigns, the dropping of campaigns for installed packages, and the error codes handed to the
 * delegate.
 */
package com.pridalor.sdk;

import static com.pridalor.sdk.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Test
	public void startsSessionWithScenesOfItsCampaigns() throws Exception {
		PridaLorAndroidPlugin plugin = PridaLorAndroidPlugin.instance(activity(), TESTING_KEY, new Events());

		waitUntil("the session starts", () -> plugin.hasInterstitial("1"));
		assertTrue(plugin.hasInterstitial(AdLocation.LOCATION_MAIN_MENU));
		assertFalse(plugin.hasInterstitial(AdLocation.LOCATION_QUIT));
		// For scene 1, campaign 102 is current because it has the higher priority.
		assertEquals("the higher priority comes first", 102, current("1").getCampaignId());
	}

	@Test
	public void dropsCampaignsOfInstalledApps() throws Exception {
		Activity activity = activity();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.racer";
		// Robolectric's package manager now reports com.example.racer as installed, so that
		// campaign is left out and the main menu gets none.
		shadowOf(activity.getPackageManager()).installPackage(installed);
		SDK sdk = new SDK();
		sdk.initPridaLor(activity, TESTING_KEY, DEVICE_ID, new Events());

		waitUntil("the session starts", () -> sdk.hasInterstitial("1"));
		assertFalse("racer's only campaign there", sdk.hasInterstitial(AdLocation.LOCATION_MAIN_MENU));
	}

	@Test
	public void reportsErrorsToDelegate() throws Exception {
		Activity activity = activity();
		Events events = new Events();

		new SDK().initPridaLor(activity, null, DEVICE_ID, events);
		new SDK().initPridaLor(activity, "unknown-key", DEVICE_ID, events);
		// The test waits for both server answers before cutting the network, so the network change
		// cannot affect the first two sessions.
		waitUntil("the server answers", () -> events.events.size() == 2);
		ConnectivityManager connectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		new SDK().initPridaLor(activity, TESTING_KEY, DEVICE_ID, events);

		assertEquals("error 102001-" + PridaLorError.Description_NullValuesProvided, events.events.get(0));
		assertEquals("error 102003-Invalid app key.", events.events.get(1));
		// The third error is read without waiting, so a missing network is reported before
		// initPridaLor returns.
		assertEquals("error 102004-" + PridaLorError.Description_InternetConnectivityError, events.events.get(2));
	}
}
