package com.pridalor.sdk.cache;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.pridalor.sdk.ApplicationConstants;
import com.pridalor.sdk.ApplicationPreferences;
import com.pridalor.sdk.model.Campaign;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Brings the campaigns' images from the CDN into a file cache (a folder of the app's
 * private storage) and from there into memory.
 */
public class CacheManager {

	private static final String TAG = "CacheManager";
	private static final String CACHE_FOLDER = "pridalor_cache";

	private static CacheManager instance = null;
	private final Set<Campaign> cachedCampaigns = new HashSet<Campaign>();

	public static CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	public static File getCacheFolder() {
		return new File(ApplicationConstants.context.getFilesDir(), CACHE_FOLDER);
	}

	private static File fileFor(String key) {
		// Slashes become underscores so a nested CDN key maps to one flat file, e.g. "img/a.png"
		// to "img_a.png".
		return new File(getCacheFolder(), key.replace('/', '_'));
	}

	/**
	 * Fetches the campaign's images into the file cache on a background thread,
	 * unless they are cached or being fetched already.
	 */
	public void updateCampaignFileCache(final Campaign campaign) {
		// The check and the flag share the campaign's lock, so concurrent callers start only one
		// fetch.
		synchronized (campaign) {
			if (campaign.isFileCached() || campaign.isRequestedForDownload()) {
				return;
			}
			campaign.setRequestedForDownload(true);
		}
		new Thread() {
			@Override
			public void run() {
				boolean cached = fetchFiles(campaign);
				// The flag is cleared even when the fetch failed, so a later call tries again.
				synchronized (campaign) {
					campaign.setFileCached(cached);
					campaign.setRequestedForDownload(false);
				}
			}
		}.start();
	}

	/**
	 * Loads the campaign's images into memory, fetching the files that are missing.
	 * Called off the main thread.
	 */
	public void cacheCampaign(Campaign campaign) {
		// Decoding runs even if a file is missing; decodeFile then gives null for that key.
		if (fetchFiles(campaign)) {
			campaign.setFileCached(true);
		}
		for (String key : campaign.getImagePathKeys()) {
			campaign.put(key, BitmapFactory.decodeFile(fileFor(key).getPath()));
		}
		// Remembered so that clearCache can release these bitmaps later.
		synchronized (cachedCampaigns) {
			cachedCampaigns.add(campaign);
		}
	}

	/**
	 * Drops the images held in memory.
	 */
	public void clearCache() {
		synchronized (cachedCampaigns) {
			for (Campaign campaign : cachedCampaigns) {
				campaign.clearCache();
			}
			cachedCampaigns.clear();
		}
	}

	/**
	 * @return whether all of the campaign's files are in the file cache.
	 */
	private boolean fetchFiles(Campaign campaign) {
		getCacheFolder().mkdirs();
		for (String key : campaign.getImagePathKeys()) {
			File file = fileFor(key);
			if (file.exists()) {
				continue;
			}
			// The thread id in the name keeps concurrent fetches of one key from writing the same
			// part file.
			File partFile = new File(file.getPath() + "." + Thread.currentThread().getId());
			try {
				// The CDN path and key are joined as they are, so the stored path must end with a
				// slash.
				download(ApplicationPreferences.getInstance().getCDNPath() + key, partFile, file);
			} catch (IOException e) {
				partFile.delete();
				Log.d(TAG, "Can not fetch " + key + ": " + e);
				// Stops at the first failure; files fetched before it stay in the cache.
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes the file aside and then renames it, so that no half file counts as cached.
	 */
	private void download(String url, File partFile, File file) throws IOException {
		// An HTTP status of 400 or above makes getInputStream throw, so an error page is never
		// written as a file.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(partFile)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			connection.disconnect();
		}
		if (!partFile.renameTo(file)) {
			throw new IOException("Can not write " + file);
		}
	}
}
