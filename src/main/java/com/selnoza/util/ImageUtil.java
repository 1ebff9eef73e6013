/*
 * Helpers that decode and resize bitmaps. Uri-based decoding runs in two passes through
 * decodeSampled: the first reads only the bounds to choose a power-of-two sample size, and the
 * second does the real decode. Each pass opens a fresh stream from the ContentResolver.
 * getFormattedBitmap then scales the down-sampled result to exactly the requested maximum side.
 */
package com.selnoza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
	/**
	 * Null when the file is missing or cannot be decoded. isSaveMemory decodes as RGB_565.
	 */
	public static Bitmap decodeFile(File f, boolean isSaveMemory) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (isSaveMemory) {
			// RGB_565 uses two bytes per pixel instead of four, at the cost of alpha and colour
			// depth.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		return f.exists() ? BitmapFactory.decodeFile(f.getPath(), options) : null;
	}

	/**
	 * compressRatio is a percentage of the decoded size; 100 keeps it as it is.
	 */
	public static Bitmap decodeInputStream(InputStream is, int compressRatio) {
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		if (bitmap == null || compressRatio >= 100) {
			return bitmap;
		}
		// Integer division truncates, and max(1, …) keeps a tiny image from collapsing: 30% of 3x2
		// gives 0x0 before clamping, so the result is 1x1.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * compressRatio / 100),
				Math.max(1, bitmap.getHeight() * compressRatio / 100), true);
	}

	/**
	 * Down-sampled so that it is not much larger than the screen width.
	 */
	public static Bitmap decodeUri(Context context, Uri uri) throws FileNotFoundException {
		return decodeSampled(context, uri, context.getResources().getDisplayMetrics().widthPixels);
	}

	/**
	 * Longest side at most maxSize; null on failure.
	 */
	public static Bitmap getFormattedBitmap(Context context, Uri uri, int maxSize) {
		try {
			Bitmap bitmap = decodeSampled(context, uri, maxSize);
			// Continuing the decodeSampled example, 800/1000 gives a scale of 0.8 and an 800x400
			// result. The scale is capped at 1, so a smaller image is never enlarged.
			float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap getBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size reports -1, so the bitmap is clamped to at least 1x1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	private static Bitmap decodeSampled(Context context, Uri uri, int maxSize) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels, and its
		// null return is ignored.
		options.inJustDecodeBounds = true;
		decodeStream(context, uri, options);
		// For a 4000x2000 image with maxSize 800, 4000/2 and 4000/4 are both at least 800 but
		// 4000/8 is not, so inSampleSize ends at 4 and the decode is about 1000x500.
		options.inSampleSize = 1;
		// Halves while the result would still be at least maxSize on its longest side.
		while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return decodeStream(context, uri, options);
	}

	private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
		// A new stream is opened for each pass because the first decode consumes it.
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				// Errors on close are ignored, so they cannot replace the decode result or its
				// exception.
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
