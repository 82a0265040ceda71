/*
 * Answers questions about the device through the given Context: whether a network is connected,
 * the screen size in pixels, and whether a package is installed.
 */
package com.pridalor.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class DeviceUtils {

	static boolean networkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// No active network (null) counts as unavailable, and so does a network that exists but is
		// not connected.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	static int screenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	static boolean isPackageInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
