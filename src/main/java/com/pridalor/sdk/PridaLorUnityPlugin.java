/*
 * Singleton bridge between Unity scripts and the SDK. init builds the SDK with an inner delegate
 * that turns its callbacks into UnitySendMessage calls to a named game object. Other methods do
 * nothing until init succeeds. Ad and lifecycle calls are posted to the UI thread and return at
 * once, while availability checks run on the caller's thread.
 */
package com.pridalor.sdk;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

public class PridaLorUnityPlugin{

	private static PridaLorUnityPlugin _instance  = null;
	private SDK _sdk	= null;

	private final String TAG = "PridaLorUnityPlugin";
	public Activity _activity;
	private PridaLorDelegateInterface _delegate;

	/**
	 * volatile so a write in init is seen by threads that check it later.
	 */
	private volatile boolean isPridaLorInitialized	= false;
	/**
	 * Set to null after a failed or repeated init, which makes unitySendMessage log instead of
	 * sending.
	 */
	private String gameObjectName = "";

	/**
	 * Method names sent here must match methods on the Unity game object; callbacks go through
	 * _instance, which exists once the constructor has run.
	 */
	private class PridaLorDelegate implements PridaLorDelegateInterface 
	{

		@Override
		public void didCloseInterstitial(String scene) 
		{
			_instance.unitySendMessage("didCloseInterstitialEvent", scene);
		}

		@Override
		public void didClickInterstitial(String scene) 
		{
			_instance.unitySendMessage("didClickInterstitialEvent", scene);
		}

		@Override
		public void didDisplayInterstitial(String scene) 
		{
			_instance.unitySendMessage("didDisplayInterstitialEvent", scene);
		}

		@Override
		public void onError(String errorMessage) 
		{
			_instance.unitySendMessage("onPridaLorErrorEvent", errorMessage);
		}
	}

	public static PridaLorUnityPlugin instance()
	{
		if(_instance == null)
		{
			_instance = new PridaLorUnityPlugin();
		}
		return _instance;
	}
	
	private PridaLorUnityPlugin()
	{
		_delegate = new PridaLorDelegate();
	}

	private void unitySendMessage(String functionName, String sceneName)
	{
		// An empty name set before init passes this check; any exception from the send is
		// swallowed.
		if(gameObjectName != null)
		{
			try
			{
				UnityPlayer.UnitySendMessage(gameObjectName, functionName, sceneName);
			} 
			catch(Exception ex)
			{
			}
		}
		else
		{
			Log.i(TAG, "gameObjectName is not set");
		}
	}

	/**
	 * A first successful call stores the SDK, activity and object name and sets the flag; a
	 * failure clears them and returns false. Calling init while an SDK is held clears all state
	 * and returns false, leaving the plugin uninitialised.
	 */
	public boolean init(String key, String secretKey, Activity activity, String gameObjectName)
	{
		boolean result = true;
		if(_sdk == null)
		{
			// Built in a local variable so _sdk is only set once initPridaLor reports success.
			SDK tempSdk = new SDK();
			boolean sdkInitialized = tempSdk.initPridaLor(activity, key, secretKey, _delegate);

			if(sdkInitialized)
			{
				_sdk = tempSdk;
				_activity = activity;
				this.gameObjectName	= gameObjectName;
				isPridaLorInitialized = true;
			}
			else
			{
				result = false;
				_sdk = null;
				_activity = null;
				this.gameObjectName	= null;
			}
		}
		else
		{
			result = false;
			_sdk = null;
			_activity = null;
			this.gameObjectName	= null;
			isPridaLorInitialized = false;
		}

		return result;
	}

	public void showInterstitial(final int scene)
	{
		if (isPridaLorInitialized)
		{
			_activity.runOnUiThread(new Runnable() 
			{
					@Override
					public void run()	{
						_sdk.showInterstitial(scene+"");
					}
			});
		}
	}

	public void cacheInterstitial(final String scene)
	{
		if(isPridaLorInitialized && scene != null)
		{
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run()	{
					_sdk.cacheInterstitial(scene);
				}
			});
		}
	}

	public void loadInterstitialForScene(final int scene)
	{
		if(isPridaLorInitialized)
		{
			_activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				_sdk.loadInterstitialForScene(String.valueOf(scene));
			}
			});
		}
	}

	/**
	 * Runs synchronously on the caller's thread; returns false when not initialised.
	 */
	public boolean hasInterstitial(int scene)
	{
		boolean hasInterstitial = false;
		
		if(isPridaLorInitialized)
		{
			hasInterstitial = _sdk.hasInterstitial(String.valueOf(scene));
		}
		
		return hasInterstitial;
	}

	public boolean hasInterstitialForScene(int scene)
	{
		boolean hasInterstitial = false;
		if(isPridaLorInitialized)
		{
			hasInterstitial = _sdk.hasInterstitialForScene(String.valueOf(scene));
		}
		return hasInterstitial;
	}

	public void pause(final boolean pause)
	{
		if(isPridaLorInitialized)
		{
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					if(pause)
					{
						_sdk.onPause();
					}
					else
					{
						_sdk.onResume();
					}
				}
			});
		}
	}

	public void destroy()
	{
		if(isPridaLorInitialized)
		{
			// Posts onStop followed by onDestroy to the UI thread.
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{  _sdk.onStop();
				    _sdk.onDestroy();
				}
			});
		}
	}



	/**
	 * Returns false when not initialised. Otherwise a worker thread posts an empty task to the UI
	 * thread and is joined; the result turns true only if this thread is interrupted while
	 * waiting.
	 */
	public boolean onBackPressed()
	{
		boolean result = false;

		if(!isPridaLorInitialized){
			result = false;
		}
		else
		{
			final AtomicBoolean finalResult = new AtomicBoolean();

			Thread myThread = new Thread(new Runnable()
			{
				@Override
				public void run(){
					_activity.runOnUiThread(new Runnable() 
					{
						public void run()
						{
						}
					});
				}
			});

			myThread.start();
			try
			{
				myThread.join();
			}
			catch (InterruptedException e)
			{
				finalResult.set(true);
				e.printStackTrace();
			}
				result = finalResult.get();
		}
		
		return result;
	}


}
