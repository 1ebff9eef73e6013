// Stand-in for droid4you's com.droid4you.util.cropimage.CropImage (no cropping UI).
package com.droid4you.util.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image file named by the "image-path" extra to its centred square, writes it to a file
 * of its own in the app's cache (the picked file stays as it was) and returns RESULT_OK with that
 * file's path under "image-path". An unreadable or unwritable file gives RESULT_CANCELED.
 */
public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra(IMAGE_PATH);
		setResult(RESULT_CANCELED);
		try {
			FileInputStream in = new FileInputStream(path);
			Bitmap source = BitmapFactory.decodeStream(in);
			in.close();
			if (source != null) {
				int size = Math.min(source.getWidth(), source.getHeight());
				Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
						(source.getHeight() - size) / 2, size, size);
				boolean png = path.toLowerCase().endsWith(".png");
				File cropped = File.createTempFile("crop", png ? ".png" : ".jpg", getCacheDir());
				FileOutputStream out = new FileOutputStream(cropped);
				square.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, cropped.getPath()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		finish();
	}
}
