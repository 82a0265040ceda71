/*
 * Drives interstitials end to end under Robolectric against the local ad server that Host starts.
 * A session is opened with the production key, and the current campaign of a scene is fetched and
 * shown. Clicks on the dialog's buttons are then checked against the delegate's recorded events
 * and the activity that was started.
 */
package com.pridalor.sdk;

import static com.pridalor.sdk.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;

import com.pridalor.sdk.cache.CacheManager;
import com.pridalor.sdk.model.Campaign;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

	private static final String SCENE = AdLocation.LOCATION_MAIN_MENU;

	@Test
	public void loadsShowsAndRotatesInterstitials() throws Exception {
		Activity activity = activity();
		Events delegate = new Events();
		PridaLorAndroidPlugin plugin = PridaLorAndroidPlugin.instance(activity, PRODUCTION_KEY, delegate);
		waitUntil("the session starts", () -> plugin.hasInterstitial(SCENE));

		Campaign first = current(SCENE);
		waitUntil("its files are cached", first::isFileCached);
		plugin.loadInterstitial(SCENE);
		waitUntil("the campaign is loaded", first::isCached);
		Dialog dialog = showAd(SCENE, () -> plugin.showInterstitial(SCENE));
		assertNotNull(((ImageView) dialog.findViewById(3210)).getDrawable());
		// frameChild 1 is the second-to-last child of the frame, which is the download button of
		// template 2.
		Button download = (Button) frameChild(dialog, 1);
		assertEquals("DOWNLOAD NOW", download.getText().toString());
		download.performClick();

		// The click is recorded before the display in the delegate's list, and the download click
		// also closes the dialog and opens the store listing.
		assertEquals(Arrays.asList("click " + SCENE, "display " + SCENE), delegate.events);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?referrer=pridalor&id=com.example.shooter", store.getDataString());
		assertFalse(dialog.isShowing());

		Campaign second = current(SCENE);
		// After one show, the scene's current campaign is a different one.
		assertNotSame("campaigns take turns", first, second);
		dialog = showAd(SCENE, () -> plugin.showInterstitial(SCENE));
		assertTrue("the default frame", ((BitmapDrawable) ((ImageView) dialog.findViewById(1122))
				.getDrawable()).getBitmap().getWidth() > 0);
		// frameChild 0, the last child, is the close button; clicking it adds display and then
		// close as the third and fourth events.
		frameChild(dialog, 0).performClick();
		assertEquals(Arrays.asList("display " + SCENE, "close " + SCENE), delegate.events.subList(2, 4));
	}

	@Test
	public void cachesCampaignAndShowsNoAdWithoutItsImage() throws Exception {
		SDK sdk = new SDK();
		sdk.initPridaLor(activity(), PRODUCTION_KEY, DEVICE_ID, new Events());
		waitUntil("the session starts", () -> sdk.hasInterstitial("2"));
		Campaign campaign = current("2");
		sdk.cacheInterstitial("2");
		waitUntil("the campaign is cached", campaign::isCached);

		// Waiting until no background fetch is running stops one from writing the files again
		// after they are deleted below.
		waitUntil("no fetch is running", () -> !campaign.isRequestedForDownload());
		String cdnPath = ApplicationPreferences.getInstance().getCDNPath();
		// Pointing the CDN path at a missing folder makes the re-fetch at show time fail, so the
		// campaign gets no image.
		ApplicationPreferences.getInstance().setCDNPath(cdnPath + "missing/");
		FileUtils.deleteFiles();
		CacheManager.getInstance().clearCache();
		sdk.showInterstitial("2");
		// The request for scene 2 is still counted once, but no dialog appears.
		waitUntil("the ad is requested", () -> campaign.getCampaignStats().get("2").getRequestCount() == 1);

		assertNull(ShadowDialog.getLatestDialog());
		assertNull(campaign.getImage());
	}
}
