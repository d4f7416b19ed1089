/*
 * Reports the available and total size of the file system holding the data directory, each as
 * bytes divided by 1024 * 1024, through one lazily created shared instance.
 */
package com.game.core;

import android.os.Environment;
import android.os.StatFs;

/**
 * Storage queries for GameHelper. Sizes are of the storage that holds the app's data, in
 * megabytes, since the caller casts them to int.
 */
public class ApiForCocos2d {
	private static final long MEGABYTE = 1024 * 1024;

	private static ApiForCocos2d instance = null;

	public static ApiForCocos2d getInstance() {
		if (instance == null) {
			instance = new ApiForCocos2d();
		}
		return instance;
	}

	public long freeSpace() {
		// Integer division truncates, so 1.9 MB of available bytes gives 1.
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() / MEGABYTE;
	}

	public long totalSpace() {
		return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes() / MEGABYTE;
	}
}
