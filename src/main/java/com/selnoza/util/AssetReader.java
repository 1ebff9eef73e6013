/*
 * Reads one bundled asset fully into memory as text.
 */
package com.selnoza.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
	/**
	 * The whole asset as UTF-8 text, or null when it cannot be read.
	 */
	public static String getStringFromAsset(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			// Copies in 8192-byte chunks until read returns -1 at the end of the stream.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			// Decoding runs once, after all bytes are gathered, so a multi-byte UTF-8 character
			// split across two chunks is still decoded whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
