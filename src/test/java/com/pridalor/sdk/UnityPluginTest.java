/*
 * Drives the Unity plugin, where scene numbers are passed as integers and delegate events reach
 * the game as messages logged under the Unity tag, in the form object.method(argument).
 */
package com.pridalor.sdk;

import static com.pridalor.sdk.Host.*;
import static org.junit.Assert.*;

import android.app.Activity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {

	/** What the game received through the Unity stand-in. */
	private static List<String> unityMessages() {
		return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void gameGetsAdEventsThroughUnity() throws Exception {
		Activity activity = activity();
		PridaLorUnityPlugin unity = PridaLorUnityPlugin.instance();
		assertTrue(unity.init("unknown-key", "secret", activity, "AdListener"));
		waitUntil("the error reaches the game", () -> !unityMessages().isEmpty());
		assertEquals("AdListener.onPridaLorErrorEvent(102003-Invalid app key.)", unityMessages().get(0));
		// While the first init is still in place, a second init returns false and starts no
		// session.
		assertFalse("a second init is refused", unity.init(TESTING_KEY, "secret", activity, "AdListener"));
		assertFalse("the refused init leaves no session", unity.hasInterstitial(1));
		unity.showInterstitial(1);

		assertTrue(unity.init(TESTING_KEY, "secret", activity, "AdListener"));
		waitUntil("the session starts", () -> unity.hasInterstitial(1));
		assertTrue(unity.hasInterstitialForScene(1));
		assertFalse(unity.hasInterstitial(7));
		waitUntil("the files are cached", () -> current("1").isFileCached());
		unity.loadInterstitialForScene(1);
		waitUntil("the campaign is loaded", () -> current("1").isCached());
		// Closing the ad with frameChild 0 produces the display and close messages that are
		// checked below.
		frameChild(showAd("1", () -> unity.showInterstitial(1)), 0).performClick();
		unity.pause(true);
		unity.pause(false);
		assertFalse(unity.onBackPressed());
		long callbacks = sdkLifecycleCallbacks(activity);
		// destroy removes exactly one SDK lifecycle callback and ends the session.
		unity.destroy();

		// Index 0 holds the invalid-key error, so the ad's two events follow it.
		assertEquals(List.of("AdListener.didDisplayInterstitialEvent(1)", "AdListener.didCloseInterstitialEvent(1)"),
				unityMessages().subList(1, 3));
		assertFalse(unity.hasInterstitial(1));
		assertEquals(callbacks - 1, sdkLifecycleCallbacks(activity));
	}
}
