package com.pridalor.sdk.net;

import android.content.Context;
import android.util.JsonReader;
import android.util.Log;

import com.pridalor.sdk.ApplicationConstants;
import com.pridalor.sdk.model.NewAdSessionResponseData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The ResponseManager read the input stream input returned from the server and
 * processes and notifies the relevant listeners.
 */
public class ResponseManager {

	private static ResponseManager responseManager = null;
	private final String TAG = ResponseManager.class.getSimpleName();

	public static ResponseManager getInstance() {
		if (responseManager == null) {
			responseManager = new ResponseManager();
		}
		return responseManager;

	}

	/**
	 * Read the stream for error and notify the listeners about the
	 * error.
	 * 
	 * @param inputStream
	 *            type of input stream returned from the server.
	 * @param request
	 *            NetworkRequest Java Bean.
	 * @throws Exception 
	 */
	public void processError(InputStream inputStream,
			NetworkRequest request) throws Exception {
		// If parsing throws, the stream stays open and NetworkManager reports the exception
		// instead.
		JsonReader jsonReader = new JsonReader(new InputStreamReader(
				inputStream, "UTF-8"));
		ErrorMessage errorMessage = new ErrorMessage(jsonReader);
		inputStream.close();
		request.getNetworkResponseListener().onError(errorMessage);
	}

	/**
	 * Process the response received from the server and notify the relevant
	 * listeners.
	 * 
	 * @param inputStream
	 *            InputStream entity returned from the server.
	 * @param request
	 *            NetworkRequest Java Bean.
	 * @throws Exception 
	 */
	public void processResponse(InputStream inputStream,
			NetworkRequest request) throws Exception {
		// Request codes without a case get no callback at all.
		switch (request.getRequestCode()) {

		case NetworkConstants.REQUESTCODE_START_NEW_AD_SESSION: {
			processOnStartNewAdSessionResponse(inputStream, request);
			break;
		}
		}
	}
	
	private void processOnStartNewAdSessionResponse(InputStream inputStream,
			NetworkRequest request) throws IOException {
		// Read into a string so the same body can be saved and then parsed from a fresh stream.
		String data = NetworkUtils.inputStreamToString(inputStream);
		Log.d("ConsoliMy", TAG + " Session Response:" + data);
		SaveResponse(data, ApplicationConstants.context);
		inputStream = NetworkUtils.stringToInputStream(data);
		JsonReader jsonReader = new JsonReader(new InputStreamReader(
				inputStream, "UTF-8"));
		// Lenient mode accepts JSON extensions that strict parsing rejects.
		jsonReader.setLenient(true);
		NewAdSessionResponseData newAdSessionResponseData = new NewAdSessionResponseData(
				jsonReader);
		// Set by startNewAdSession; null if the request never stored it.
		String appKey = (String) request.getReturnValue("appKey");
		request.getNetworkResponseListener().onStartNewAdSession(appKey,newAdSessionResponseData);
	}
	
	/**
	 * Writes the response to the app-private file ResponseFile, overwriting it, then reads it back
	 * for logging and deletes it, so nothing remains after the call. Write failures are logged and
	 * swallowed.
	 */
	public void SaveResponse ( String response , Context context) {
		String fileName  = "ResponseFile" ;
		 try {
	            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
	            fos.write(response.getBytes());
	            fos.close();
	        } catch (Exception e) {
	        	Log.d("ConsoliMy", TAG + " SaveResponse catch");
	            e.printStackTrace();
	        }

		/*for reading the Saved content*/
	        try {
	            File fileInput = new File(context.getFilesDir(), "ResponseFile");
	            if (fileInput.exists()) {
	                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileInput)));
	                String line;
	                StringBuffer buffer = new StringBuffer();
	                // readLine drops line breaks, so the logged copy has its lines joined.
	                while ((line = reader.readLine()) != null) {
	                    buffer.append(line);
	                }

	                Log.d("ConsoliMy", TAG + " read file \n " + buffer.toString());
	                /*delete file*/
	                fileInput.delete();

	            } else
	                Log.d("ConsoliMy", TAG +" No file found");
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	}
	
}
