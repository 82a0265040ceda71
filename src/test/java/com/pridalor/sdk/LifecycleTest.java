/*
 * Checks what ending a session undoes: the lifecycle callback that the SDK registers on the
 * application, and, on a change of key, the cached campaign files.
 */
package com.pridalor.sdk;

import static com.pridalor.sdk.Host.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.pridalor.sdk.cache.CacheManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

	/**
	 * Starts an SDK session with the given key and returns once the main-menu scene has a
	 * campaign.
	 */
	private static SDK startSession(Activity activity, String appKey) throws InterruptedException {
		SDK sdk = new SDK();
		sdk.initPridaLor(activity, appKey, DEVICE_ID, new Events());
		waitUntil("the session starts", () -> sdk.hasInterstitial(AdLocation.LOCATION_MAIN_MENU));
		return sdk;
	}

	@Test
	public void onDestroyUnregistersCallbacksAndEndsSession() throws Exception {
		Activity activity = activity();
		PridaLorAndroidPlugin plugin = PridaLorAndroidPlugin.instance(activity, TESTING_KEY, new Events());
		assertSame(activity, plugin.getActivity());
		waitUntil("the session starts", () -> plugin.hasInterstitial("1"));
		// One session registers exactly one SDK lifecycle callback, and onDestroy removes it.
		assertEquals(1, sdkLifecycleCallbacks(activity));

		plugin.onDestroy();

		assertEquals(0, sdkLifecycleCallbacks(activity));
		assertFalse(plugin.hasInterstitial("1"));
	}

	@Test
	public void modeChangeDeletesCachedFiles() throws Exception {
		Activity activity = activity();
		SDK testing = startSession(activity, TESTING_KEY);
		waitUntil("the files are cached", () -> current("1").isFileCached()
				&& current(AdLocation.LOCATION_MAIN_MENU).isFileCached());
		String[] cached = CacheManager.getCacheFolder().list();
		// The current campaigns of the two scenes yield four cached files.
		assertEquals(4, cached.length);

		testing.onDestroy();
		startSession(activity, TESTING_KEY).onDestroy();
		// Restarting with the testing key leaves the file names as they were; only the later start
		// with the production key deletes each of them.
		assertArrayEquals("the same mode keeps them", cached, CacheManager.getCacheFolder().list());
		startSession(activity, PRODUCTION_KEY);

		for (String name : cached) {
			assertFalse(name, new File(CacheManager.getCacheFolder(), name).exists());
		}
	}
}
