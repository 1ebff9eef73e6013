// Stand-in for GreenDroid's greendroid.widget.AsyncImageView, built from the app's callers.
package greendroid.widget;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import greendroid.util.GDUtils;

/**
 * An ImageView that downloads the image at its URL in the background, through the application's
 * ImageCache, and shows the default drawable until then. Only the latest URL's image is shown.
 */
public class AsyncImageView extends ImageView {

	private Drawable defaultDrawable;
	private String url;
	private boolean loaded;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDefaultImageDrawable(Drawable drawable) {
		defaultDrawable = drawable;
		if (!loaded)
			setImageDrawable(drawable);
	}

	public void setUrl(String url) {
		this.url = url;
		Bitmap bitmap = url == null ? null : GDUtils.getImageCache(getContext()).get(url);
		loaded = bitmap != null;
		if (loaded) {
			setImageBitmap(bitmap);
			return;
		}
		setImageDrawable(defaultDrawable);
		if (url == null)
			return;
		final String requested = url;
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(requested).openConnection();
					try {
						return BitmapFactory.decodeStream(connection.getInputStream());
					} finally {
						connection.disconnect();
					}
				} catch (IOException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null)
					return;
				GDUtils.getImageCache(getContext()).put(requested, bitmap);
				if (requested.equals(AsyncImageView.this.url)) {
					loaded = true;
					setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
