package com.pridalor.sdk;

import android.content.Context;

import com.pridalor.sdk.model.ApplicationMode;

/**
 * The state of the running ad session, shared by the SDK's parts.
 */
public class ApplicationConstants {

	public static final String sdkVersion = "1.0";

	/**
	 * CacheManager.getCacheFolder reads this context, so it must be set before the file cache is
	 * touched.
	 */
	public static Context context = null;
	public static String appKey = null;
	public static ApplicationMode applicationMode = null;
	public static String aspectRatio = null;
	public static String sessionToken = null;
}
