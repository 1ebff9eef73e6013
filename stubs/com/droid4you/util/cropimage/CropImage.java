// Stand-in for droid4you's com.droid4you.util.cropimage.CropImage (no cropping UI).
package com.droid4you.util.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image file named by the "image-path" extra to its centred square, writes it back to
 * the same path and returns RESULT_OK with that path under "image-path". An unreadable or
 * unwritable file gives RESULT_CANCELED.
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
				FileOutputStream out = new FileOutputStream(path);
				square.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
						: Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		finish();
	}
}
