package com.pridalor.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pridalor.sdk.model.Campaign;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: the ad server stand-in (one a JVM), a delegate that records what
 * it is told, and waiting on the main looper.
 */
final class Host {

	static final String TESTING_KEY = "test-app-key";
	static final String PRODUCTION_KEY = "prod-app-key";
	static final String DEVICE_ID = "test-device";

	/** What the stand-in printed. */
	static final List<String> serverOutput = Collections.synchronizedList(new ArrayList<String>());
	private static boolean serverStarted = false;

	/**
	 * Synchronized and flagged so all tests in one JVM share a single server process.
	 */
	static synchronized void startAdServer() throws IOException {
		if (serverStarted) {
			return;
		}
		// The script's first output line must be "port N"; readLine below blocks until it comes.
		final Process server = new ProcessBuilder("python3", "stubs/ad_server.py", "0")
				.redirectErrorStream(true).start();
		// Nothing else stops the server, so this hook ends it when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		final BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String port = output.readLine().substring("port ".length());
		System.setProperty("pridalor.serverRoot", "http://127.0.0.1:" + port + "/admin");
		// The daemon reader keeps draining the server's output, so the pipe never fills, and keeps
		// each line for the tests.
		Thread reader = new Thread(() -> output.lines().forEach(serverOutput::add));
		reader.setDaemon(true);
		reader.start();
		serverStarted = true;
	}

	static Activity activity() throws IOException {
		startAdServer();
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		// Up to 500 tries 20 ms apart, about ten seconds of sleeping before the test fails.
		for (int i = 0; i < 500; i++) {
			// Runs the main-looper tasks posted so far, including those from background threads,
			// before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting until " + what);
	}

	static Campaign current(String scene) {
		return PridaLorCampaignsManager.instance().getCurrentCampaign(scene);
	}

	/** Runs show once the scene's current campaign is in the file cache; returns the dialog shown. */
	static Dialog showAd(String scene, Runnable show) throws InterruptedException {
		waitUntil("the files of " + scene + " are cached", () -> current(scene).isFileCached());
		Dialog before = ShadowDialog.getLatestDialog();
		show.run();
		// Compared with the dialog from before show, so one left by an earlier ad does not count.
		waitUntil("an ad is shown", () -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The dialog's frame holds the creative, the frame, a download button (template 2), the close button. */
	static View frameChild(Dialog dialog, int fromEnd) {
		ViewGroup frameLayout = dialog.findViewById(121);
		// Counted from the end: 0 is the close button, 1 the download button when the template has
		// one.
		return frameLayout.getChildAt(frameLayout.getChildCount() - 1 - fromEnd);
	}

	/** How many of the SDK's lifecycle callbacks the activity's application holds. */
	static long sdkLifecycleCallbacks(Activity activity) {
		// Reads the framework's private field by reflection, so it depends on that field's name.
		List<?> callbacks = ReflectionHelpers.getField(activity.getApplication(), "mActivityLifecycleCallbacks");
		return callbacks.stream().filter(callback -> callback instanceof SDK.LifecycleHandler).count();
	}

	/** A delegate that records what it is told, as "event scene". */
	static class Events implements PridaLorDelegateInterface {
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());

		@Override
		public void didCloseInterstitial(String scene) {
			events.add("close " + scene);
		}

		@Override
		public void didDisplayInterstitial(String scene) {
			events.add("display " + scene);
		}

		@Override
		public void didClickInterstitial(String scene) {
			events.add("click " + scene);
		}

		@Override
		public void onError(String message) {
			events.add("error " + message);
		}
	}
}
