// Stand-in for the camera barcode scanner: there is no camera, so it decodes the image file named
// by the System property "capture.image" with zxing core. It finishes with RESULT_OK and the text
// in the "result" extra, or RESULT_CANCELED when there is no file or no code in it.
package com.cydeza.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity {
	public static final String IMAGE_PROPERTY = "capture.image";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = decode(System.getProperty(IMAGE_PROPERTY));
		setResult(text == null ? RESULT_CANCELED : RESULT_OK, new Intent().putExtra("result", text));
		finish();
	}

	private static String decode(String path) {
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
