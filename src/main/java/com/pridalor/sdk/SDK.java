/*
 * Starts an ad session and shows full-screen interstitial ads for named scenes. It also counts
 * requests, impressions, clicks and accidental clicks per campaign and scene. initPridaLor checks
 * its inputs and connectivity, sets up the database, and asks NetworkManager for a session. When a
 * Production session token is already stored, it first adds an install to the saved stats. The
 * session only becomes usable in the onStartNewAdSession callback, which sets initialized;
 * showInterstitial, hasInterstitialForScene and loadInterstitialForScene all check that flag.
 * Shown dialogs call back into onAdImpression and onAdClick, which update counts and notify the
 * delegate.
 */
package com.pridalor.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridalor.sdk.cache.CacheManager;
import com.pridalor.sdk.db.DatabaseManager;
import com.pridalor.sdk.db.Persistable;
import com.pridalor.sdk.model.ApplicationMode;
import com.pridalor.sdk.model.Campaign;
import com.pridalor.sdk.model.InstallCountMapping;
import com.pridalor.sdk.model.InstallCountSceneStats;
import com.pridalor.sdk.model.NewAdSessionResponseData;
import com.pridalor.sdk.net.ErrorMessage;
import com.pridalor.sdk.net.NetworkManager;
import com.pridalor.sdk.net.NetworkResponseListener;
import com.solmetix.extras.Parameters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK This will be the starting point of interaction of the SDK
 *
 */

class SDK implements NetworkResponseListener {

	/**
	 * Database name and schema version handed to DatabaseManager.initialize during initPridaLor.
	 */
	private static final String DB_NAME = "pridalor";
	private static final int DB_VERSION = 1;

	/**
	 * Receives display, click, close and error callbacks; onError skips it when null, but
	 * onAdImpression, onAdClick and the close handlers call it directly.
	 */
	private PridaLorDelegateInterface _delegate = null;
    /**
     * Holds the campaigns most recently parsed by creditInstallInStats, one entry per element of
     * the stored stats array.
     */
    InstallCountMapping[] objArrInstallCountMapping;
	private Context context = null;

	/**
	 * False from the start of initPridaLor until onStartNewAdSession completes, and false again
	 * after onDestroy; the show and load paths do nothing while it is false.
	 */
	private boolean initialized = false;

	private Bitmap defaultCloseImage = null;
	private Bitmap defaultFrameImage = null;
	/**
	 * Milliseconds timestamp taken just after the last dialog was shown, or 0 before any dialog;
	 * onAdClick measures click delay from it.
	 */
	private long impressionTime = 0;
	/**
	 * Package id read from the last line of the install file, compared with each campaign's
	 * packageID when installs are credited.
	 */
	String packageIdInstall = null;
	private LifecycleHandler lifecycleHandler;
    private final String TAG = "SDK";
    private OrientationEventListener myOrientationEventListener;
	/**
	 *
	 * @param context
	 *            Context This will be the context of calling activity
	 * @param appKey
	 *            String This will be the appKey provided by ConsoliAds
	 * @param deviceID
	 *            String This will be the deviceID that is unique for this
	 *            device
	 * @param delegate
	 *            PridaLorDelegateInterface This will be used by SDK to notify
	 *            the calling application about ad display status
	 * @return boolean
	 */
	protected boolean initPridaLor(Context context, String appKey,
			String deviceID, PridaLorDelegateInterface delegate) {

        Log.d(TAG, "In SDK initPridaLor method called with: appKey:" + appKey);
		// Cleared first so that a repeated call leaves the SDK unusable until the new session
		// callback arrives.
		initialized = false;
		// The delegate is stored before validation so that the onError calls below can reach it.
		this._delegate = delegate;

		boolean result = true;

		// On any null argument it reports an error and returns false, without touching any state
		// other than the delegate.
		if (context == null || appKey == null || deviceID == null) {
            Log.d(TAG,
					"In SDK initPridaLor method called with either Context as null or appKey as null or deviceID as null.");
			onError(new ErrorMessage(
					PridaLorError.Description_NullValuesProvided,
					PridaLorError.Code_NullValuesProvided,
					PridaLorError.Description_NullValuesProvided));
			result = false;
		} else if (!DeviceUtils.networkAvailable(context)) {
			// Without a network connection the session request would fail, so it reports an error
			// and returns false.
			onError(new ErrorMessage(
					PridaLorError.Description_InternetConnectivityError,
					PridaLorError.Code_InternetConnectivityError,
					PridaLorError.Description_InternetConnectivityError));
			result = false;
		} else {
			this.context = context;
			// Also kept in a static field so other classes in the SDK can reach the context.
			ApplicationConstants.context = context;

			// The context is cast to Activity here and in onDestroy, so callers must pass an
			// Activity.
			lifecycleHandler = new LifecycleHandler();
			((Activity) this.context).getApplication()
					.registerActivityLifecycleCallbacks(lifecycleHandler);

			// Clears the cache before the new session's campaigns are loaded.
			CacheManager.getInstance().clearCache();

			ArrayList<Class<? extends Persistable>> persistables = new ArrayList<Class<? extends Persistable>>();
			persistables.add(ApplicationPreferences.PreferenceDAO.class);

			// Registers PreferenceDAO as the only persistable type; every ApplicationPreferences
			// read below comes after this setup.
			DatabaseManager.initialize(context, DB_NAME, DB_VERSION,
					persistables);
            // Starts the orientation listener, which needs this.context to be set already.
            OrientationModule();
          //Get Session token from local cache
			String oldSessionToken = ApplicationPreferences.getInstance().getSessionToken();
			int width = DeviceUtils.screenWidth(context);
			int height = DeviceUtils.screenHeight(context);
			// Restores the mode saved by the last onStartNewAdSession so it can be compared with
			// the server's answer later.
			ApplicationConstants.applicationMode = ApplicationPreferences.getInstance().getApplicationMode();
			Log.d("ConsoliMy", "SDK initPridaLor()1");
			// Stats are reused only in Production mode with a saved token; otherwise a fresh
			// session is requested with the screen size.
			if(ApplicationConstants.applicationMode == ApplicationMode.Production && oldSessionToken != null ){
				String sessionStats = ApplicationPreferences.getInstance().getStats();
				Log.d("ConsoliMy", "SDK sessionStats = " + sessionStats);
				if(sessionStats != null){
					Log.d("ConsoliMy", "SDK sessionStats not null ");
					// The install file lives in the app's private files directory; when it is
					// absent, the stats are sent unchanged.
					File file = new File(context.getFilesDir(), "MyFile");
					   if(file.exists())
					   {
						   Log.d("ConsoliMy", "SDK file.exists() yes ");
						   BufferedReader input;
						try {
							// Each read overwrites packageIdInstall, so after the loop it holds
							// the last line; an empty file leaves the earlier value.
							input = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
							String line;

							// The last line of the file holds the installed package id
							while ((line = input.readLine()) != null) {
                                packageIdInstall = line;
							}
							
							Log.d("ConsoliMy", "SDK packageIdInstall = " + packageIdInstall);
						} catch (IOException e) {
							// On a read error, packageIdInstall keeps whatever value it had
							// before, and the file is still deleted below.
							e.printStackTrace();
						}
						   
						 // Delete file
						 file.delete();
						 // Runs after the file is deleted, so a later start does not credit the
						 // same file again; a parse failure turns the stats into null.
						 sessionStats = creditInstallInStats(sessionStats);
						 Log.d("ConsoliMy", "SDK sessionStats = " + sessionStats);
					   }
					   else{
						   Log.d("ConsoliMy", "SDK file not found");
					   }
					
				}
				
				
				Log.d("ConsoliMy", "SDK if 1");
				
				// On this path width and height go out as 0, together with the old token and the
				// possibly updated stats.
				NetworkManager.startNewAdSession(appKey, deviceID, 0, 0, oldSessionToken, sessionStats, this);
				
			}
			
			
			else{
				Log.d("ConsoliMy", "SDK else 1");
				// First-session request: it sends the measured screen size, with no token and no
				// stats.
				NetworkManager.startNewAdSession(appKey, deviceID, width,
						height, null, null, SDK.this);
				Log.d("ConsoliMy", "SDK else 2");
				
			}
			
			

		}
		// True only means the session request was sent; the SDK is usable only after
		// onStartNewAdSession sets initialized.
		return result;

		
		
	}
	
	/**
	 * Parses the stored stats JSON, marks installs for the installed package, and serialises the
	 * result back through convertStatsToJSON; it returns null if any expected key is missing or
	 * the JSON is malformed.
	 */
	public String creditInstallInStats(String response) {

		try {
			// The top level must be an array of campaign objects, each with campaignID, packageID
			// and sceneStats.
			JSONArray jsonarray = new JSONArray(response);
			objArrInstallCountMapping = new InstallCountMapping[jsonarray.length()];
			for (int i = 0; i < jsonarray.length(); i++) {
				objArrInstallCountMapping[i] = new InstallCountMapping();

				JSONObject jsonobject = jsonarray.getJSONObject(i);

				objArrInstallCountMapping[i].setCampaignID(jsonobject
						.getString("campaignID"));

				objArrInstallCountMapping[i].setPackageID(jsonobject
						.getString("packageID"));

				// sceneStats is read as a string and parsed again, so it may hold either a nested
				// array or its JSON text.
				JSONArray arrScene = new JSONArray(
						jsonobject.getString("sceneStats"));

				InstallCountSceneStats[] arr = new InstallCountSceneStats[arrScene
						.length()];

				for (int j = 0; j < arrScene.length(); j++) {
					JSONObject tempJsonObject = arrScene.getJSONObject(j);

					arr[j] = new InstallCountSceneStats();

					arr[j].setSceneID(tempJsonObject.getString("sceneID"));
					// Each scene keeps its counts as one comma-separated string, in the order
					// written by convertStatsToJSON.
					arr[j].setEventStats(tempJsonObject
							.getString("eventStats"));
				}

				objArrInstallCountMapping[i].setSceneStats(arr);
				
				Log.d("ConsoliMy", "getSceneID = " + objArrInstallCountMapping[i].getSceneStats()[0].getSceneID());
				Log.d("ConsoliMy", "getClickCount = " + objArrInstallCountMapping[i].getSceneStats()[0].getClickCount());

			}
			// Mark an install for every clicked scene of the installed package
			for (int i = 0; i < objArrInstallCountMapping.length; i++) {

				// When packageIdInstall is null, equals returns false, so no install is credited.
				if (objArrInstallCountMapping[i].getPackageID().equals(packageIdInstall)) {

					InstallCountMapping objCompare = objArrInstallCountMapping[i];

					for (int j = 0; j < objCompare.getSceneStats().length; j++) {
						// Only scenes with at least one click get an install. For example, if the
						// package matches, a scene with 2 clicks gets installCount 1, while a
						// scene with 0 clicks keeps its install count.
						if (objCompare.getSceneStats()[j].getClickCount() > 0) {
							objCompare
									.getSceneStats()[j]
											.setInstallCount(1);
						}

					}
				}

			}
			
			// Re-serialises every campaign, so the whole array is returned and not only the
			// matching ones.
			response = convertStatsToJSON(objArrInstallCountMapping);
			
			

		} catch (JSONException e) {
			// A null result is what initPridaLor sends as stats in this case.
			response = null;
			e.printStackTrace();
			
		}
		return response;
	}

	
	/**
	 * Builds an array with one object per campaign; each scene's counts are packed into one
	 * eventStats string.
	 */
	public String convertStatsToJSON(
			InstallCountMapping[] campaignStats) {
		JSONArray campaignsStatsArray = new JSONArray();
		try {
			for (int index = 0; index < campaignStats.length; index++) {
				JSONObject campaignJSONObject = new JSONObject();
				campaignJSONObject.put("campaignID",
						campaignStats[index].getCampaignID());
				campaignJSONObject.put("packageID",
						campaignStats[index].getPackageID());
				JSONArray sceneStatsArray = new JSONArray();
				for (int i = 0; i < campaignStats[index].getSceneStats().length; i++) {
					InstallCountSceneStats sceneStats = campaignStats[index]
							.getSceneStats()[i];
					JSONObject sceneStatsObj = new JSONObject();
					sceneStatsObj.put("sceneID", sceneStats.getSceneID());
					int requests = sceneStats.getRequestCount();
					int impression = sceneStats.getImpressionCount();
					int clicks = sceneStats.getClickCount();
					int accidentalClicks = sceneStats
							.getAccidentalClickCount();
					int installs = sceneStats.getInstallCount();
					// The order is requests, impressions, clicks, installs, accidental clicks; for
					// example 10 requests, 4 impressions, 2 clicks, 1 install and 0 accidental
					// clicks give "10,4,2,1,0".
					String eventStats = requests + "," + impression + ","
							+ clicks + "," + installs + ","
							+ accidentalClicks;
					sceneStatsObj.put("eventStats", eventStats);
					Log.d("ConsoliMy", "convert into string eventStats = " + eventStats);
					sceneStatsArray.put(sceneStatsObj);
				}
				campaignJSONObject.put("sceneStats", sceneStatsArray);
				campaignsStatsArray.put(campaignJSONObject);
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		// If a put throws, the array built up to that point is still returned.
		return campaignsStatsArray.toString();
	}

	/**
	 * Fills the default frame and close images used by campaigns that do not supply their own; a
	 * missing asset leaves that bitmap unchanged.
	 */
	public void LoadDefaultBitmaps() {
		AssetManager assetManager = context.getAssets();
		InputStream istr;

		try {
            Log.d(TAG, "Loading from assets: " + ApplicationConstants.aspectRatio
                + "_frame.png");
			// The asset name is the current aspect ratio followed by "_frame.png", so aspectRatio
			// must be set before this runs.
			istr = assetManager.open(ApplicationConstants.aspectRatio
					+ "_frame.png");
			defaultFrameImage = BitmapFactory.decodeStream(istr);
		} catch (IOException e) {
		}

		try {
            Log.d(TAG, "Loading from assets: close_button.png");
			// The close button image does not depend on the aspect ratio.
			istr = assetManager.open("close_button.png");
			defaultCloseImage = BitmapFactory.decodeStream(istr);
		} catch (IOException e) {
		}
	}

	/**
	 * Session success callback from NetworkManager. It stores the server's settings, replaces the
	 * campaign list, and loads the default images before marking the SDK initialized.
	 */
	@Override
	public void onStartNewAdSession(String appKey,
			NewAdSessionResponseData newAdSessionResponseData) {
		// Stored files are deleted when the server's mode differs from the mode restored in
		// initPridaLor.
		if (ApplicationConstants.applicationMode != newAdSessionResponseData
				.getApplicationMode())
			FileUtils.deleteFiles();

		
		ApplicationConstants.appKey = appKey;
		ApplicationConstants.applicationMode = newAdSessionResponseData
				.getApplicationMode();
		// Must be set before LoadDefaultBitmaps below, which uses it to name the frame asset.
		ApplicationConstants.aspectRatio = newAdSessionResponseData
				.getAspectRatio();
		

		// Save necessary items
		ApplicationPreferences.getInstance().setCDNPath(
				newAdSessionResponseData.getCdnPath());
		ApplicationPreferences.getInstance().setApplicationMode(
				newAdSessionResponseData.getApplicationMode());
		ApplicationPreferences.getInstance().setSessionToken(
				newAdSessionResponseData.getSessionToken());
		// The saved stats have now been sent with this session request, so they are cleared.
		ApplicationPreferences.getInstance().setStats(null);
		
		// Save Campaigns
		PridaLorCampaignsManager.instance().updateCampaignsData(
				newAdSessionResponseData.getCampaigns());

		// Load default images
		LoadDefaultBitmaps();
		// Set last, so the show and load paths cannot run before the campaigns and default images
		// are in place.
		initialized = true;

        Log.d(TAG, "ConsoliAds AdNetwork SDK Initialized");

	}

	/**
	 * Shows the current campaign for the scene. A cached campaign is shown at once; an uncached
	 * one is first cached on a background thread. Errors and skipped cases are logged, or reported
	 * through onError when there is no network.
	 */
	public void showInterstitial(String scene) {
        Log.d(TAG, "showing Interstitial of SDK with scenID:" + scene);
		// The network check runs before the initialized check, so an offline device reports an
		// error even before a session exists.
		if (!DeviceUtils.networkAvailable(context)) {
			onError(new ErrorMessage(
					PridaLorError.Description_InternetConnectivityError,
					PridaLorError.Code_InternetConnectivityError,
					PridaLorError.Description_InternetConnectivityError));
			Log.d("ConsoliMy", "SDK showInterstitial network not available.");
		} else if (initialized) {
			Log.d("ConsoliMy", "SDK showInterstitial 1");
			final Campaign currentCampaign = PridaLorCampaignsManager.instance()
					.getCurrentCampaignForView(scene);
			if (currentCampaign != null) {
				Log.d("ConsoliMy", "SDK showInterstitial 2");
				if (currentCampaign.isCached()) {
					Log.d("ConsoliMy", "SDK showInterstitial 3");
					Campaign nextCampaign = PridaLorCampaignsManager.instance()
							.getNextCampaign(scene);

					// Compares references; the next campaign is pre-cached only when it is a
					// different object from the one being shown.
					if (nextCampaign != null && nextCampaign != currentCampaign) {
						Log.d("ConsoliMy", "SDK showInterstitial 4");
						CacheManager.getInstance().updateCampaignFileCache(
								nextCampaign);
					}
					Log.d("ConsoliMy", "SDK showInterstitial 5");
					// The request is counted before the dialog is built, so it is counted even if
					// the dialog then has no image to show.
					PridaLorCampaignsManager.instance()
							.increaseRequestCountByOne(currentCampaign, scene);

					// Handle Dialog display
					showAdWithTemplate(currentCampaign, scene);
					// Runs the load path for the scene after showing, so the scene's campaigns are
					// ready for the next call.
					loadInterstitialForScene(scene);
					Log.d("ConsoliMy", "SDK showInterstitial 6");
				} else {
					Log.d("ConsoliMy", "SDK Ad not loaded, loading ad");
					// doInBackground caches off the main thread; onPostExecute runs on the main
					// thread, where the dialog can be shown.
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							Log.d("ConsoliMy", "SDK showInterstitial doInBackground");
							CacheManager.getInstance().cacheCampaign(
									currentCampaign);

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							Log.d("ConsoliMy", "SDK onPostExecute result = " + result);
							// Same steps as the cached path, but the request is counted and the ad
							// shown only after caching finishes.
							PridaLorCampaignsManager.instance()
									.increaseRequestCountByOne(currentCampaign,
											scene);

							// Handle Dialog display
							showAdWithTemplate(currentCampaign, scene);

							Campaign nextCampaign = PridaLorCampaignsManager
									.instance().getNextCampaign(scene);

							if (nextCampaign != null
									&& nextCampaign != currentCampaign) {
								CacheManager.getInstance()
										.updateCampaignFileCache(nextCampaign);
								Log.d("ConsoliMy", "SDK onPostExecute if");
							}
						}

					}.execute();
				}
			} else {
                Log.d(TAG, "hasInterstitialForScene result: False");
			}
		} else {
            Log.d(TAG, "ConsoliAds ad network SDK is not initialized");
		}

	}

	/**
	 * True when the SDK is initialized and the scene has a current campaign; whether its files are
	 * cached is not checked.
	 */
	public boolean hasInterstitialForScene(String scene) {
		boolean result = false;

		if (initialized) {
			final Campaign currentCampaign = PridaLorCampaignsManager.instance()
					.getCurrentCampaignForView(scene);
			if (currentCampaign != null) {
				result = true;
			}

		}

		return result;
	}

	/**
	 * Same caching steps as showInterstitial, without counting or showing anything; an uncached
	 * current campaign is cached in the background, then the next one is pre-cached.
	 */
	public void loadInterstitialForScene(final String scene) {
		if (initialized) {
			final Campaign currentCampaign = PridaLorCampaignsManager.instance()
					.getCurrentCampaignForView(scene);
			if (currentCampaign != null) {
				if (currentCampaign.isCached()) {
					// Get the next campaign and update cache, as the current
					// campaign is already cached
					Campaign nextCampaign = PridaLorCampaignsManager.instance()
							.getNextCampaign(scene);
					if (nextCampaign != null && nextCampaign != currentCampaign) {
						CacheManager.getInstance().updateCampaignFileCache(
								nextCampaign);
					}
				} else {
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {

							// Load currentCampaign(Next campaign to show) ad in
							// cache
							CacheManager.getInstance().cacheCampaign(
									currentCampaign);

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {

							Campaign nextCampaign = PridaLorCampaignsManager
									.instance().getNextCampaign(scene);

							if (nextCampaign != null
									&& nextCampaign != currentCampaign) {
								CacheManager.getInstance()
										.updateCampaignFileCache(nextCampaign);
							}
						}

					}.execute();

				}
			} else {
                Log.d(TAG, "hasInterstitialForScene result: False");
			}

		} else {
            Log.d(TAG, "ConsoliAds ad network SDK is not initialized");
		}
	}

    /**
     * Impressions are counted only in Production mode, but the delegate is notified in every mode
     * and must not be null.
     */
    protected void onAdImpression(Campaign campaign, String sceneID) {
		if (ApplicationConstants.applicationMode == ApplicationMode.Production) {
			PridaLorCampaignsManager.instance()
					.increaseImpressionByOne(campaign, sceneID);
		}

		_delegate.didDisplayInterstitial(sceneID);
	}

    /**
     * Counts a click and, in Production mode, also an accidental click when it comes within 500 ms
     * of saveImpressionTime.
     */
    protected void onAdClick(Campaign campaign, String sceneID) {

		long clickTime = System.currentTimeMillis();
        Log.d(TAG, "Click received TIME: " + clickTime);

		// For example, a dialog shown at 1000 ms and tapped at 1300 ms gives 300, which counts
		// both a click and an accidental click; a tap at 1600 ms gives 600 and counts only the
		// click.
		long timeDiff = clickTime - impressionTime;
        Log.d(TAG, "TIME Difference: " + timeDiff);
		if (ApplicationConstants.applicationMode == ApplicationMode.Production) {
            Log.d(TAG, "Increasing click count by one");
			PridaLorCampaignsManager.instance()
					.increaseClickCountByOne(campaign, sceneID);

			// A click right after the ad appeared counts as accidental
			if(timeDiff < 500){
				PridaLorCampaignsManager.instance()
				.increaseAccidentalClickCountByOne(campaign, sceneID);
							
				Log.d(TAG, "Increasing accidental click count");
			}
			
		}

		_delegate.didClickInterstitial(sceneID);
	}

	/**
	 * Watches device rotation and keeps the last angle, snapped to a quarter turn, in the
	 * listener's own field.
	 */
	protected void OrientationModule() {
		myOrientationEventListener = new OrientationEventListener(this.context,
				SensorManager.SENSOR_DELAY_NORMAL) {

			int mAlwaysChangingPhoneOrientation = 0;

			@Override
			public void onOrientationChanged(int orientation) {

				// Ignores readings where the device lies flat and no angle is known.
				if (ORIENTATION_UNKNOWN == orientation) {
					return;
				}

				int newOrientation = 0;

				// Snaps the angle to the nearest quarter turn: 30 or 330 give 0, 100 gives 90, 200
				// gives 180, and 315 itself gives 270, because only values above 315 wrap to 0.
				if (orientation < 45 || orientation > 315)
					newOrientation = 0;
				else if (orientation < 135)
					newOrientation = 90;
				else if (orientation < 225)
					newOrientation = 180;
				else
					newOrientation = 270;

				// A reading in the same bucket as before changes nothing.
				if (mAlwaysChangingPhoneOrientation == newOrientation) {
					return;
				}

				mAlwaysChangingPhoneOrientation = newOrientation;

			}

		};

		if (myOrientationEventListener.canDetectOrientation()) {
			myOrientationEventListener.enable();
		}
	}

	/**
	 * Passes errors to the delegate as "code-message"; it returns quietly when no delegate is set.
	 */
	@Override
	public void onError(ErrorMessage errorMessage) {
		if (_delegate == null) {
			return;
		}
		_delegate.onError(errorMessage.getErrorCode() + "-"
				+ errorMessage.getErrorMessage());
	}

	/**
	 * Any template other than the download-button one falls back to the plain image dialog.
	 */
	private void showAdWithTemplate(Campaign campaign, String sceneID) {
		switch (campaign.getShowTemplate()) {
		case Campaign.TEMPLATE_DOWNLOAD_BUTTON:
			showInterstitialDialogWithDownloadButton(campaign, sceneID);
			break;

		default:
			showInterstitialDialog(campaign, sceneID);
			break;
		}
	}

	/**
	 * Builds a full-screen dialog from a centred frame holding the ad image, the frame bitmap and
	 * a close button. Tapping the image counts a click and opens the store page; the close button
	 * fades the dialog out.
	 */
	private void showInterstitialDialog(final Campaign campaign,
			final String sceneID) {
		LogUtils.Log("Show Dialog Called");

		RelativeLayout mainLayout = new RelativeLayout(context);
		RelativeLayout frameLayout = new RelativeLayout(context);
		ImageView frameView = new ImageView(context);
		ImageView imageView = new ImageView(context);
		ImageView closeButtonView = new ImageView(context);

		// Fixed ids let the close button's layout rules point at frameView through getId.
		frameLayout.setId(121);
		frameView.setId(1122);
		imageView.setId(3210);

		RelativeLayout.LayoutParams mainParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		RelativeLayout.LayoutParams frameLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		frameLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		frameLayout.setLayoutParams(frameLayoutParam);

		RelativeLayout.LayoutParams frameViewParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		frameViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		frameView.setLayoutParams(frameViewParam);

		RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(imageViewParam);

		RelativeLayout.LayoutParams closeButtonViewParam = new RelativeLayout.LayoutParams(
				100, 100);

		// Close button size depends on screen density; densities not listed here, such as XXHIGH,
		// keep the 100 by 100 pixel size set just above.
		switch (context.getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			closeButtonViewParam = new RelativeLayout.LayoutParams(100, 100);
			break;

		case DisplayMetrics.DENSITY_LOW:
			closeButtonViewParam = new RelativeLayout.LayoutParams(40, 40);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			closeButtonViewParam = new RelativeLayout.LayoutParams(120, 120);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			closeButtonViewParam = new RelativeLayout.LayoutParams(50, 50);
			closeButtonViewParam.rightMargin = 30;
			break;
		}

		// Places the close button in the top right corner of the frame image.
		closeButtonViewParam.addRule(RelativeLayout.ALIGN_TOP, frameView.getId());
		closeButtonViewParam.addRule(RelativeLayout.ALIGN_RIGHT,
				frameView.getId());
		closeButtonViewParam.leftMargin = 0;

		closeButtonView.setLayoutParams(closeButtonViewParam);

		final Bitmap imageBitmap = campaign.getImage();
		final Bitmap frameBitmap;
		final Bitmap closeButtonBitmap;

		// Without a campaign image nothing is shown, although showInterstitial has already counted
		// the request.
		if (imageBitmap == null) {
            Log.d(TAG, "Can not show ad, image not found");
		} else {

			// Setup image
			if (campaign.isUsesDefaultFrameImage()) {
				// Uses the asset loaded by LoadDefaultBitmaps when the campaign asks for the
				// default frame.
				frameBitmap = defaultFrameImage;
			} else {
				frameBitmap = campaign.getFrame();
			}

			if (campaign.isUsesDefaultCloseImage()) {
				closeButtonBitmap = defaultCloseImage;
			} else {
				closeButtonBitmap = campaign.getCloseButton();
			}

			// Bitmaps are chosen by the orientation value from Parameters. "B" and "P" use the
			// frame as is, and "L" rotates the frame a quarter turn clockwise; the image and close
			// button are never rotated. Any other value leaves all three views empty.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (Parameters.Constants.creativeOrientation.equalsIgnoreCase("B")
						|| Parameters.Constants.creativeOrientation.equalsIgnoreCase("P")) {
					frameView.setImageBitmap(frameBitmap);
					imageView.setImageBitmap(imageBitmap);
					closeButtonView.setImageBitmap(closeButtonBitmap);
				} else if (Parameters.Constants.creativeOrientation.equalsIgnoreCase("L")) {

					// createBitmap with the rotation matrix returns a new bitmap; the campaign's
					// own frame bitmap is left as it was.
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					Bitmap rotatedFrameBitmap = Bitmap.createBitmap(
							frameBitmap, 0, 0, frameBitmap.getWidth(),
							frameBitmap.getHeight(), matrix, true);
					frameView.setImageBitmap(rotatedFrameBitmap);
					imageView.setImageBitmap(imageBitmap);
					closeButtonView.setImageBitmap(closeButtonBitmap);

				}

			} else {
				// Portrait uses the same bitmap choices as landscape.
				if (Parameters.Constants.creativeOrientation.equalsIgnoreCase("B")
						|| Parameters.Constants.creativeOrientation.equalsIgnoreCase("P")) {
					frameView.setImageBitmap(frameBitmap);
					imageView.setImageBitmap(imageBitmap);
					closeButtonView.setImageBitmap(closeButtonBitmap);
				} else if (Parameters.Constants.creativeOrientation.equalsIgnoreCase("L")) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					Bitmap rotatedFrameBitmap = Bitmap.createBitmap(
							frameBitmap, 0, 0, frameBitmap.getWidth(),
							frameBitmap.getHeight(), matrix, true);
					frameView.setImageBitmap(rotatedFrameBitmap);
					imageView.setImageBitmap(imageBitmap);
					closeButtonView.setImageBitmap(closeButtonBitmap);

				}
			}

			// Later children are drawn on top, so the frame covers the image and the close button
			// sits above both.
			frameLayout.addView(imageView);
			frameLayout.addView(frameView);
			frameLayout.addView(closeButtonView);

			mainLayout.addView(frameLayout);

			closeButtonView.setClickable(true);

			// The translucent full-screen theme lets the app show around the centred frame.
			final Dialog dd = new Dialog(context,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dd.addContentView(mainLayout, mainParam);
			// Not cancelable, so the back key does not close it; the image or close handlers are
			// the only way out.
			dd.setCancelable(false);

			// The decor view's first child holds the dialog content and is the view that slides in
			// here and fades out on close.
			ViewGroup vg = (ViewGroup) dd.getWindow().getDecorView();
			View dialogContent = vg.getChildAt(0);
			final Animation slideInLeft = AnimationUtils.loadAnimation(
					context, android.R.anim.slide_in_left);
			dialogContent.startAnimation(slideInLeft);

			// The impression time is saved right after show, so onAdClick measures delay from the
			// moment the dialog appears.
			dd.show();
			
			// Save Impression TIME
			saveImpressionTime();
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    // A tap counts a click, opens the store, and then counts an impression before
                    // dismissing the dialog.
                    onAdClick(campaign, sceneID);
					openAppInStore(campaign);
					onAdImpression(campaign, sceneID);
					dd.dismiss();
				}
			});

			closeButtonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Closing counts an impression and notifies the delegate at once; the dialog
                    // itself is dismissed only after the fade ends.
                    onAdImpression(campaign, sceneID);
					_delegate.didCloseInterstitial(sceneID);
					ViewGroup vg = (ViewGroup) dd.getWindow().getDecorView();
					View dialogContent = vg.getChildAt(0);
					fadeOutHUD(dialogContent);
				}

				public void fadeOutHUD(View view) {
					AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
					// A 500 ms fade from fully opaque to transparent, after which onAnimationEnd
					// dismisses the dialog.
					fadeOut.setDuration(500);
					view.setAnimation(fadeOut);

					fadeOut.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							dd.dismiss();
						}
					});
					view.startAnimation(fadeOut);
				}
			});
		}
	}

	/**
	 * Same dialog as showInterstitialDialog, plus a full-width button along the bottom of the
	 * frame; here the button, not the image, opens the store.
	 */
	private void showInterstitialDialogWithDownloadButton(
			final Campaign campaign, final String sceneID) {
		LogUtils.Log("Show Dialog Called");

		RelativeLayout mainLayout = new RelativeLayout(context);
		RelativeLayout frameLayout = new RelativeLayout(context);
		ImageView frameView = new ImageView(context);
		ImageView imageView = new ImageView(context);
		ImageView closeButtonView = new ImageView(context);
		final Button downloadButtonView = new Button(context);

		frameLayout.setId(121);
		frameView.setId(1122);
		imageView.setId(3210);

		RelativeLayout.LayoutParams mainParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		RelativeLayout.LayoutParams frameLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		frameLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		frameLayout.setLayoutParams(frameLayoutParam);

		RelativeLayout.LayoutParams frameViewParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		frameViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		frameView.setLayoutParams(frameViewParam);

		RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(imageViewParam);

		RelativeLayout.LayoutParams closeButtonViewParam = new RelativeLayout.LayoutParams(
				100, 100);
		// The button wraps its text by default; only medium density gives it a fixed 80 pixel
		// height, 24sp text and 30 pixel side margins.
		RelativeLayout.LayoutParams downloadButtonViewParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 18sp text is used unless the medium-density case below changes it.
		downloadButtonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		switch (context.getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			closeButtonViewParam = new RelativeLayout.LayoutParams(100, 100);
			break;

		case DisplayMetrics.DENSITY_LOW:
			closeButtonViewParam = new RelativeLayout.LayoutParams(40, 40);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			closeButtonViewParam = new RelativeLayout.LayoutParams(120, 120);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			closeButtonViewParam = new RelativeLayout.LayoutParams(50, 50);
			closeButtonViewParam.rightMargin = 30;

			downloadButtonViewParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 80);
			downloadButtonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			downloadButtonViewParam.leftMargin = 30;
			downloadButtonViewParam.rightMargin = 30;

			break;
		}

		closeButtonViewParam.addRule(RelativeLayout.ALIGN_TOP, frameView.getId());
		closeButtonViewParam.addRule(RelativeLayout.ALIGN_RIGHT,
				frameView.getId());
		closeButtonViewParam.leftMargin = 0;

		closeButtonView.setLayoutParams(closeButtonViewParam);

		// Aligning bottom, left and right to the frame makes the button as wide as the frame and
		// places it on its bottom edge.
		downloadButtonViewParam.addRule(RelativeLayout.ALIGN_BOTTOM,
				frameView.getId());
		downloadButtonViewParam.addRule(RelativeLayout.ALIGN_LEFT,
				frameView.getId());
		downloadButtonViewParam.addRule(RelativeLayout.ALIGN_RIGHT,
				frameView.getId());

		downloadButtonView.setLayoutParams(downloadButtonViewParam);
		downloadButtonView.setText("DOWNLOAD NOW");
		downloadButtonView.setTypeface(null, Typeface.BOLD);
		downloadButtonView.setBackgroundColor(Color.rgb(216, 153, 55));
		final Bitmap imageBitmap = campaign.getImage();
		final Bitmap frameBitmap;
		final Bitmap closeButtonBitmap;
		if (imageBitmap == null) {
            Log.d(TAG, "Can not show ad, image not found");
		} else {

			// Setup image
			if (campaign.isUsesDefaultFrameImage()) {
				frameBitmap = defaultFrameImage;
			} else {
				frameBitmap = campaign.getFrame();
			}

			if (campaign.isUsesDefaultCloseImage()) {
				closeButtonBitmap = defaultCloseImage;
			} else {
				closeButtonBitmap = campaign.getCloseButton();
			}

			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (Parameters.Constants.creativeOrientation.equalsIgnoreCase("B")
						|| Parameters.Constants.creativeOrientation.equalsIgnoreCase("P")) {
					frameView.setImageBitmap(frameBitmap);
					imageView.setImageBitmap(imageBitmap);
					closeButtonView.setImageBitmap(closeButtonBitmap);
				} else if (Parameters.Constants.creativeOrientation.equalsIgnoreCase("L")) {

					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					Bitmap rotatedFrameBitmap = Bitmap.createBitmap(
							frameBitmap, 0, 0, frameBitmap.getWidth(),
							frameBitmap.getHeight(), matrix, true);
					frameView.setImageBitmap(rotatedFrameBitmap);
					imageView.setImageBitmap(imageBitmap);
					closeButtonView.setImageBitmap(closeButtonBitmap);

				}

			} else {
				if (Parameters.Constants.creativeOrientation.equalsIgnoreCase("B")
						|| Parameters.Constants.creativeOrientation.equalsIgnoreCase("P")) {
					frameView.setImageBitmap(frameBitmap);
					imageView.setImageBitmap(imageBitmap);
					closeButtonView.setImageBitmap(closeButtonBitmap);
				} else if (Parameters.Constants.creativeOrientation.equalsIgnoreCase("L")) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					Bitmap rotatedFrameBitmap = Bitmap.createBitmap(
							frameBitmap, 0, 0, frameBitmap.getWidth(),
							frameBitmap.getHeight(), matrix, true);
					frameView.setImageBitmap(rotatedFrameBitmap);
					imageView.setImageBitmap(imageBitmap);
					closeButtonView.setImageBitmap(closeButtonBitmap);

				}
			}

			frameLayout.addView(imageView);
			frameLayout.addView(frameView);
			// Added after the frame so it draws over it, and before the close button so the close
			// button stays on top.
			frameLayout.addView(downloadButtonView);
			frameLayout.addView(closeButtonView);

			mainLayout.addView(frameLayout);

			closeButtonView.setClickable(true);

			final Dialog dd = new Dialog(context,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dd.addContentView(mainLayout, mainParam);
			dd.setCancelable(false);

			ViewGroup vg = (ViewGroup) dd.getWindow().getDecorView();
			View dialogContent = vg.getChildAt(0);
			final Animation slideInLeft = AnimationUtils.loadAnimation(
					context, android.R.anim.slide_in_left);
			dialogContent.startAnimation(slideInLeft);

			dd.show();
			
			// Save Impression TIME
			saveImpressionTime();
			// Unlike the plain template, tapping the image does nothing here; only this button
			// counts the click and opens the store.
			downloadButtonView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    onAdClick(campaign, sceneID);
					openAppInStore(campaign);
					onAdImpression(campaign, sceneID);
					dd.dismiss();
				}
			});

			closeButtonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    onAdImpression(campaign, sceneID);
					_delegate.didCloseInterstitial(sceneID);
					ViewGroup vg = (ViewGroup) dd.getWindow().getDecorView();
					View dialogContent = vg.getChildAt(0);
					fadeOutHUD(dialogContent);
				}

				public void fadeOutHUD(View view) {
					AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
					fadeOut.setDuration(500);
					view.setAnimation(fadeOut);

					fadeOut.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							dd.dismiss();
						}
					});
					view.startAnimation(fadeOut);
				}
			});
		}
	}

	/**
	 * Called only after a dialog is shown; onAdClick compares click times with this value.
	 */
	private void saveImpressionTime() {
		impressionTime = System.currentTimeMillis();
        Log.d(TAG, "Saving Impression TIME: " + impressionTime);
	}

	/**
	 * Tries the store app's market scheme first and falls back to the store web page when no
	 * activity handles it; the package to promote is added as the id query parameter.
	 */
	private void openAppInStore(Campaign campaign) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?referrer=pridalor&id="
							+ campaign.getAppToPromote().getPackageId())));
		} catch (ActivityNotFoundException anfe) {
			// This second startActivity is not wrapped in a try, so an ActivityNotFoundException
			// here reaches the caller.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?referrer=pridalor&id="
							+ campaign.getAppToPromote().getPackageId())));
		}
	}

	public void onPause() {

	}

	public void onResume() {

	}

	public void onStop() {

	}

	/**
	 * Undoes initPridaLor: removes the lifecycle callbacks, drops the context and delegate, and
	 * clears the shared static session values; it needs the Activity context from a successful
	 * initPridaLor.
	 */
	public void onDestroy() {
		((Activity) context).getApplication()
				.unregisterActivityLifecycleCallbacks(lifecycleHandler);
		// Cleared only after the unregister call, which still needs the context.
		context = null;
		_delegate = null;
		initialized = false;

		lifecycleHandler = null;

		// The static values are cleared too, so onStartNewAdSession must run again before any of
		// them is read.
		ApplicationConstants.appKey = null;
		ApplicationConstants.applicationMode = null;
		ApplicationConstants.aspectRatio = null;
		ApplicationConstants.sessionToken = null;
	}

	public void onStart() {

	}

	public void onBackPressed() {

	}

	/**
	 * Same result as hasInterstitialForScene.
	 */
	public boolean hasInterstitial(String sceneID) {
		return hasInterstitialForScene(sceneID);
	}

	/**
	 * Caches the scene's current campaign in the background. It skips the initialized check, and
	 * it uses getCurrentCampaign, not the getCurrentCampaignForView used by the show and load
	 * paths.
	 */
	public void cacheInterstitial(String sceneID) {
		final Campaign currentCampaign = PridaLorCampaignsManager.instance()
				.getCurrentCampaign(sceneID);
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				CacheManager.getInstance().cacheCampaign(currentCampaign);
				return null;
			}

		}.execute();
	}

	/**
	 * Registered with the Application in initPridaLor and removed in onDestroy; none of its
	 * callbacks does anything.
	 */
	class LifecycleHandler implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}

		@Override
		public void onActivityResumed(Activity activity) {

		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {

		}

	}

}
