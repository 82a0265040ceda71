/*
 * Builds the start-new-ad-session POST request and runs it on a new background thread, passing the
 * response stream to ResponseManager. The listener is called on that thread, not the caller's:
 * onStartNewAdSession on success, and onError on a non-2xx status or any exception.
 */
package com.pridalor.sdk.net;

import android.util.Log;

import com.pridalor.sdk.ApplicationConstants;

import java.io.InputStream;

/**
 * The NetworkManager manages the asynchronous requests sent to the Network and
 * their corresponding responses.
 */
public class NetworkManager
{

	public static void startNewAdSession (String appKey, String deviceId, int screenWidth, int screenHeight, String sessionToken, String statsStringJSON, NetworkResponseListener analyzerListener) {
		
		Log.d("ConsoliMy","NetworkManager appKey = "+ appKey);
		Log.d("ConsoliMy","NetworkManager deviceID = "+ deviceId);
		Log.d("ConsoliMy","NetworkManager sessionToken = "+ (sessionToken == null ? "null" : "<hidden>"));
		Log.d("ConsoliMy","NetworkManager campaignManagerStatsToJSON = "+ statsStringJSON);
		final NetworkRequest request = new NetworkRequest(
				NetworkConstants.REQUESTCODE_START_NEW_AD_SESSION, analyzerListener);
		request.setRequestMethod(NetworkRequest.RequestMethod.POST);
		request.addPostParameter("appKey", appKey);
		request.addPostParameter("deviceID", deviceId);
		request.addPostParameter("sdkVersion", ApplicationConstants.sdkVersion);
		// Screen size is sent only when there is no session token yet; null values, such as a
		// missing token or stats, are dropped by addPostParameter.
		if (sessionToken == null) {
			request.addPostParameter("width", screenWidth);
			request.addPostParameter("height", screenHeight);
		}
		request.addPostParameter("sessionToken", sessionToken);
		request.addPostParameter("stats", statsStringJSON);
		// appKey is stored as a return value so the response handler can hand it back through
		// onStartNewAdSession.
		request.addReturnValue("appKey", appKey);
		executeRequest(request, analyzerListener);
	}


	private static void executeRequest(final NetworkRequest request,
			final NetworkResponseListener analyzerListener)
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				final HTTPConnectionHandler connectionHandler = new HTTPConnectionHandler();
				try
				{
					connectionHandler.executeRequest(request);
					final ResponseManager responseManager = ResponseManager.getInstance();
					// For a non-2xx status the body is read fully into a string and rewrapped, so
					// processError gets a fresh in-memory stream.
					if (connectionHandler.isErrorOccured())
					{
						InputStream inputStream = connectionHandler
								.getResponseInputStream();
						String data = NetworkUtils.inputStreamToString(inputStream);
						inputStream = NetworkUtils.stringToInputStream(data);
						responseManager.processError(inputStream, request);
					}
					else
					{
						responseManager.processResponse((connectionHandler
								.getResponseInputStream()), request);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Any failure, including a null response stream from getResponseInputStream,
					// reaches the listener as an ErrorMessage with code 1000.
					request.getNetworkResponseListener().onError(new ErrorMessage(e.toString(), 1000, e.getMessage()));
				}
				finally
				{
					// Closing runs after both success and failure; a close failure also reports
					// code 1000, possibly after a callback has already fired.
					try {
						connectionHandler.closeConnection();
					} catch (Exception e) {
						e.printStackTrace();
						request.getNetworkResponseListener().onError(new ErrorMessage(e.toString(), 1000, e.getMessage()));
					}
				}
			}
		};
		t.start();
	}
}
