/*
 * Checks that ad events are counted per campaign and scene, kept between sessions, and sent to the
 * server when the next session starts. It also checks that testing mode keeps no stats and that
 * package-install broadcasts credit the campaign of that package. Server output is read from the
 * lines that Host collects from the ad server process.
 */
package com.pridalor.sdk;

import static com.pridalor.sdk.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's package is instrumented so that its clock is Robolectric's: a click is accidental by the clock the test sets. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pridalor.sdk")
public class StatsTest {

	private static final String SCENE = AdLocation.LOCATION_MAIN_MENU;

	/** Starts the next session as the code does, and returns the stats line that the stand-in printed. */
	private static String statsSentToServer(Activity activity) throws InterruptedException {
		// Clearing the output first means only a stats line printed for this new session can
		// match.
		serverOutput.clear();
		SDK sdk = new SDK();
		sdk.initPridaLor(activity, PRODUCTION_KEY, DEVICE_ID, new Events());
		waitUntil("the session starts and the server printed its stats", () -> sdk.hasInterstitial(SCENE)
				&& serverOutput.stream().anyMatch(line -> line.startsWith("stats")));
		return serverOutput.stream().filter(line -> line.startsWith("stats")).findFirst().get();
	}

	private static void broadcastInstall(Context context, String packageName) throws InterruptedException {
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		context.sendBroadcast(added.setClass(context, AppInstallationReceiver.class));
		// The condition is always true; the call only idles the main looper once, so the receiver
		// runs before the method returns.
		waitUntil("the broadcast is delivered", () -> true);
	}

	@Test
	public void countsEventsAndSendsThemAtNextSessionStart() throws Exception {
		Activity activity = activity();
		PridaLorAndroidPlugin plugin = PridaLorAndroidPlugin.instance(activity, PRODUCTION_KEY, new Events());
		waitUntil("the session starts", () -> plugin.hasInterstitial(SCENE));

		// The first ad is closed with its download button; the second is closed after 500 ms of
		// Robolectric time by a click on the view with id 3210.
		frameChild(showAd(SCENE, () -> plugin.showInterstitial(SCENE)), 1).performClick();
		Dialog second = showAd(SCENE, () -> plugin.showInterstitial(SCENE));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		second.findViewById(3210).performClick();
		plugin.onDestroy();

		// In the expected line, the Main Menu counts of campaigns 201 and 202 differ only in the
		// fifth count, 1 against 0, which comes from those two clicks; campaign 201 also lists
		// scene 2 with all zeros.
		assertEquals("stats of returning session: [{\"campaignID\": 201, \"packageID\": \"com.example.shooter\", "
				+ "\"sceneStats\": [{\"sceneID\": \"Main Menu\", \"eventStats\": \"1,1,1,0,1\"}, "
				+ "{\"sceneID\": \"2\", \"eventStats\": \"0,0,0,0,0\"}]}, "
				+ "{\"campaignID\": 202, \"packageID\": \"com.example.farm\", "
				+ "\"sceneStats\": [{\"sceneID\": \"Main Menu\", \"eventStats\": \"1,1,1,0,0\"}]}]",
				statsSentToServer(activity));
	}

	@Test
	public void savesNoStatsInTestingMode() throws Exception {
		SDK sdk = new SDK();
		sdk.initPridaLor(activity(), TESTING_KEY, DEVICE_ID, new Events());
		waitUntil("the session starts", () -> sdk.hasInterstitial("1"));

		frameChild(showAd("1", () -> sdk.showInterstitial("1")), 1).performClick();

		// In testing mode, a click leaves no stats in the preferences.
		assertNull(ApplicationPreferences.getInstance().getStats());
	}

	@Test
	public void creditsInstallsWithAndWithoutSession() throws Exception {
		Activity activity = activity();
		SDK sdk = new SDK();
		sdk.initPridaLor(activity, PRODUCTION_KEY, DEVICE_ID, new Events());
		waitUntil("the session starts", () -> sdk.hasInterstitial(SCENE));
		frameChild(showAd(SCENE, () -> sdk.showInterstitial(SCENE)), 1).performClick();
		sdk.onDestroy();

		broadcastInstall(activity, "com.example.shooter");
		// An install after the session has ended writes the package name to the file MyFile in the
		// app's files folder.
		assertEquals("com.example.shooter",
				new String(Files.readAllBytes(new File(activity.getFilesDir(), "MyFile").toPath())));
		// The next session sends shooter's Main Menu counts with the fourth count now 1, while
		// scene 2 stays at zeros.
		assertTrue(statsSentToServer(activity).contains("\"packageID\": \"com.example.shooter\", \"sceneStats\": "
				+ "[{\"sceneID\": \"Main Menu\", \"eventStats\": \"1,1,1,1,1\"}, {\"sceneID\": \"2\", \"eventStats\": \"0,0,0,0,0\"}]"));

		broadcastInstall(activity, "com.example.farm");
		// farm's install during the running session is stored in the preferences' stats right
		// away, as JSON without spaces, with only its fourth count set.
		assertTrue(ApplicationPreferences.getInstance().getStats().contains("\"packageID\":\"com.example.farm\","
				+ "\"sceneStats\":[{\"sceneID\":\"Main Menu\",\"eventStats\":\"0,0,0,1,0\"}]"));
	}
}
