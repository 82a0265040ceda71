/*
 * Writes debug-level messages to Android's log, all under one shared tag.
 */
package com.pridalor.sdk;

import android.util.Log;

class LogUtils {

	private static final String TAG = "PridaLor";

	static void Log(String message) {
		Log.d(TAG, message);
	}
}
