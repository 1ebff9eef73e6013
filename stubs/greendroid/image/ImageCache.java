// Stand-in for GreenDroid's greendroid.image.ImageCache, built from the app's callers.
package greendroid.image;

import java.util.HashMap;

import android.graphics.Bitmap;

/** Bitmaps by URL, in memory. Used on the main thread. */
public class ImageCache {

	private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public Bitmap get(String url) {
		return bitmaps.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		bitmaps.put(url, bitmap);
	}
}
