package com.sysadex.sevennujoom.android.events;

import android.text.TextUtils;

import com.sysadex.sevennujoom.android.cache.DiskCache;

/**
 * Save event data into local cache
 * 
 */
final class LogDataAppender implements Runnable {
	final String data;

	LogDataAppender(String data) {
		this.data = data;
	}

	@Override
	public void run() {
		// Empty data leaves the cache untouched.
		if (TextUtils.isEmpty(data)) {
			return;
		}
		// Appends to the value already stored under LogData. If nothing is stored, the new data
		// becomes the whole value.
		String logDb = data;
		String old = DiskCache.readString(EventLogger.logDataKey);
		if (!TextUtils.isEmpty(old)) {
			logDb = old + data;
		}

		// write it to local cache file
		DiskCache.writeString(EventLogger.logDataKey, logDb);
	}
}
