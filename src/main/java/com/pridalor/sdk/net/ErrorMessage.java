package com.pridalor.sdk.net;

import android.util.JsonReader;

import java.io.IOException;

/**
 * An error of the SDK or of the ad server, handed to NetworkResponseListener.onError.
 */
public class ErrorMessage {

	private int errorCode;
	private String errorMessage;

	/**
	 * @param errorTitle
	 *            what went wrong, for the log
	 * @param errorCode
	 *            the code the delegate receives
	 * @param errorMessage
	 *            the message the delegate receives
	 */
	public ErrorMessage(String errorTitle, int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	/**
	 * Reads the server's error answer: {"errorCode": int, "errorMessage": string}.
	 */
	public ErrorMessage(JsonReader reader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String keyName = reader.nextName();
			if ("errorCode".equals(keyName)) {
				// A code that is not an integer makes nextInt throw instead of leaving the
				// default.
				errorCode = reader.nextInt();
				continue;
			}
			if ("errorMessage".equals(keyName)) {
				errorMessage = reader.nextString();
				continue;
			}
			// Unknown keys are skipped; a key that never comes leaves 0 or null.
			reader.skipValue();
		}
		reader.endObject();
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
