/*
 * Lazily creates a single wrapper that builds and initialises an SDK instance from an activity,
 * key and delegate. It then forwards interstitial requests and activity lifecycle calls straight
 * to that instance. Every forwarding method needs the constructor to have run, which instance()
 * guarantees.
 */
package com.pridalor.sdk;

import android.app.Activity;
import android.util.Log;

public class PridaLorAndroidPlugin{

	private static PridaLorAndroidPlugin _instance = null;

	private SDK _sdk	= null;
	private static final String TAG = "PridaLorUnityPlugin";
	public Activity _activity;

	/**
	 * Only the first call's arguments take effect; later calls return the existing wrapper and
	 * ignore theirs.
	 */
	public static PridaLorAndroidPlugin instance(Activity context, String key, PridaLorDelegateInterface delegate)
	{
		if(_instance == null)
		{
			_instance = new PridaLorAndroidPlugin(context, key, delegate);
		}

		return _instance;
	}

	private PridaLorAndroidPlugin(Activity context, String key, PridaLorDelegateInterface delegate)
	{
		_activity = context;
		if(_sdk == null)
		{
			Log.d("ConsoliMy", TAG+" Initializing ConsoliAds AdNetwork SDK");
			_sdk 	   = new SDK();
			String deviceID = "70a1e7fa4390ecae3da0cb358c2cea92";
			_sdk.initPridaLor(context, key, deviceID, delegate);
		}
		else
		{
			Log.d("ConsoliMy", TAG+" already Initialized SDK");
		}



	}

	/**
	 * Scene names reach the SDK unchanged, with no initialised check in this class.
	 */
	public void cacheInterstitial(String scene){
		_sdk.cacheInterstitial(scene);
	}

	public void loadInterstitial(String scene) {
		_sdk.loadInterstitialForScene(scene);
	}

	public void showInterstitial(String scene){
		_sdk.showInterstitial(scene);
	}

	public boolean hasInterstitial(String scene){
		return _sdk.hasInterstitial(scene);
	}

	public void onStart() {
		_sdk.onStart();
	}

	public void onStop() {
		_sdk.onStop();
	}

	public void onResume() {
		_sdk.onResume();
	}

	public void onPause() {
		_sdk.onPause();
	}

	public void onDestroy() {
		_sdk.onDestroy();
	}

	public void onBackPressed() {
		_sdk.onBackPressed();
	}

	public Activity getActivity() {
		return _activity;
	}

}
