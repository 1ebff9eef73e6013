// Stand-in for GreenDroid's greendroid.util.GDUtils, built from the app's callers.
package greendroid.util;

import android.content.Context;

import greendroid.app.GDApplication;
import greendroid.image.ImageCache;

public class GDUtils {

	public static ImageCache getImageCache(Context context) {
		return ((GDApplication) context.getApplicationContext()).getImageCache();
	}
}
