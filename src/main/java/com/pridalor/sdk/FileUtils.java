package com.pridalor.sdk;

import android.util.Log;

import com.pridalor.sdk.cache.CacheManager;

import java.io.File;

class FileUtils {

	/**
	 * Deletes the cached campaign images (the folder that CacheManager writes).
	 */
	static void deleteFiles() {
		File[] files = CacheManager.getCacheFolder().listFiles();
		// listFiles gives null when the folder was never created.
		if (files == null) {
			return;
		}
		for (File file : files) {
			Log.d("ConsoliMy", "FileUtils deleting " + file.getName());
			file.delete();
		}
	}
}
