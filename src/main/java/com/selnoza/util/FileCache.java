/*
 * Maps each url to a fixed file path in an images folder under the app cache directory. It only
 * names and deletes files; it never reads or writes their contents.
 */
package com.selnoza.util;

import android.content.Context;

import com.selnoza.TLUtility;

import java.io.File;

/**
 * Disk companion of MemoryCache: one file per url in the app's cache directory.
 */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/**
	 * The file for url, whether or not it exists yet; the name is the url's md5.
	 */
	public File getFile(String url) {
		return new File(cacheDir, TLUtility.md5(url));
	}

	public void remove(String url) {
		getFile(url).delete();
	}

	public void clear() {
		// listFiles returns null when the directory is missing or cannot be read, and the check
		// covers that case.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
