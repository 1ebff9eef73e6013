// Stand-in for GreenDroid's greendroid.app.GDApplication, built from the app's callers.
package greendroid.app;

import android.app.Application;

import greendroid.image.ImageCache;

/**
 * Holds the application's image cache and names the activity that the action bar's home button
 * opens.
 */
public class GDApplication extends Application {

	private ImageCache imageCache;

	public Class<?> getHomeActivityClass() {
		return null;
	}

	public ImageCache getImageCache() {
		if (imageCache == null)
			imageCache = new ImageCache();
		return imageCache;
	}
}
