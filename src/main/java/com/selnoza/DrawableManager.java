/*
 * Loads images over HTTP and caches them per URL string under soft references, which the garbage
 * collector may clear under memory pressure. fetchDrawable is the synchronous core. Each OnThread
 * method first applies any cached image at once, then starts a new thread that calls fetchDrawable
 * and posts the result to a Handler, whose handleMessage applies it to the given view on the
 * Handler's thread. The map is synchronized because these worker threads read and write it at the
 * same time as the calling thread. A null result is ignored by every handler, so a failed download
 * leaves the view as it was.
 */
package com.selnoza;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DrawableManager {
	/**
	 * A key can stay in the map after its referent has been cleared, so any get() on a stored
	 * reference can yield null.
	 */
	private final Map<String, SoftReference<Drawable>> drawableMap = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	
	// 외부용
	public Drawable fetchDrawable(String urlString) {
        // A URL whose drawable is still in the map is served from it. Otherwise, or when its
        // reference was cleared, the drawable is downloaded, decoded and cached. A failed fetch
        // caches nothing and returns null.
        Drawable drawable = null;
        
        if (drawableMap.containsKey(urlString)) {
            drawable = drawableMap.get(urlString).get();
        }
        if (drawable == null) {
        	try {
        		InputStream is = this.fetch(urlString);
        		// The bytes were already read into memory by fetch, so decoding here does no
        		// network I/O.
        		SoftReference<Drawable> drawableRef = new SoftReference<Drawable>(Drawable.createFromStream(is, "src"));
                drawableMap.put(urlString, drawableRef);
                drawable = drawableRef.get();
        	} catch (MalformedURLException e) {
        		e.printStackTrace();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
        
        return drawable;
    }
	
	// 탭바버튼용
	public void fetchTabbarButtonImageOnThread(final String urlString, final Button button, final Rect size) {
		// A cached icon is shown right away and untinted; the worker below still runs, and its
		// result is applied again with a white tint.
		if (drawableMap.containsKey(urlString)) {
			Drawable icon = drawableMap.get(urlString).get();
			if (icon != null) {
				// Only size.right and size.bottom are used, as width and height; e.g. a Rect of
				// (10, 10, 48, 48) still gives bounds (0, 0, 48, 48).
				icon.setBounds(0, 0, size.right, size.bottom);
				button.setCompoundDrawables(null, icon, null, null);
			}
        }
		
        // Handler() binds to the Looper of the calling thread, so these methods must be called
        // from a thread that has one, normally the UI thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // A failed fetch sends null and leaves no map entry.
                if (message.obj == null) return;
                // The drawable comes from the map, not from message.obj, and is the shared cached
                // instance, so the bounds and white tint set here stay on it for every later user
                // of that instance.
                final Drawable icon = drawableMap.get(urlString).get();
                icon.setBounds(0, 0, size.right, size.bottom);
                // SRC_ATOP paints white only where the icon is opaque, keeping its shape.
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                button.setCompoundDrawables(null, icon, null, null);
            }
        };

        // A thread is started on every call, even when the image is cached; fetchDrawable then
        // answers from the map without downloading.
        Thread t = new Thread() {
            @Override
            public void run() {
                Drawable drawable = fetchDrawable(urlString);
                // handleMessage reads only obj; the what value 1 is not checked.
                Message message = handler.obtainMessage(1, drawable);
                handler.sendMessage(message);
            }
        };
        t.start();
	}
	
	// 배경화면용
	public void fetchDrawableBackgroundImageOnThread(final String urlString, final View view) {
		// A cached background is applied immediately, and the worker below sets it again once
		// fetchDrawable returns.
		if (drawableMap.containsKey(urlString)) {
			view.setBackgroundDrawable(drawableMap.get(urlString).get());
		}
		
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.obj == null) return;
				view.setBackgroundDrawable(drawableMap.get(urlString).get());
			}
		};
		
		Thread t = new Thread() {
			@Override
			public void run() {
				Drawable drawable = fetchDrawable(urlString);
				Message message = handler.obtainMessage(1, drawable);
				handler.sendMessage(message);
			}
		};
		t.start();
	}
	
	/**
	 * Unlike the tab bar variant, the drawable keeps its intrinsic size and gets no tint.
	 */
	public void fetchDrawableButtonImageOnThread(final String urlString, final Button button) {
        if (drawableMap.containsKey(urlString)) {
        	button.setCompoundDrawablesWithIntrinsicBounds(null, drawableMap.get(urlString).get(), null, null);
        }
        
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
            	if (message.obj == null) return;
            	button.setCompoundDrawablesWithIntrinsicBounds(null, drawableMap.get(urlString).get(), null, null);
            }
        };

        Thread t = new Thread() {
            @Override
            public void run() {
                Drawable drawable = fetchDrawable(urlString);
                Message message = handler.obtainMessage(1, drawable);
                handler.sendMessage(message);
            }
        };
        t.start();
    }
	
    public void fetchDrawableOnThread(final String urlString, final ImageView imageView) {
        if (drawableMap.containsKey(urlString)) {
            imageView.setImageDrawable(drawableMap.get(urlString).get());
        }
        
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // A failed fetch sends null; only a bitmap can be given a shadow.
                if (!(message.obj instanceof BitmapDrawable)) return;
                // A blur radius of 5 makes the extracted alpha mask larger than the bitmap, and
                // extractAlpha reports in offsetXY how far the mask reaches past the original's
                // top-left corner.
                BlurMaskFilter blurFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
                Paint shadowPaint = new Paint();
                shadowPaint.setMaskFilter(blurFilter);
                
                int[] offsetXY = new int[2];
                Bitmap originalBitmap = ((BitmapDrawable)message.obj).getBitmap();
                Bitmap shadowImage = originalBitmap.extractAlpha(shadowPaint, offsetXY);
                // extractAlpha returns an alpha-only bitmap, so it is copied to a mutable
                // ARGB_8888 bitmap that a Canvas can draw the coloured original onto.
                shadowImage = shadowImage.copy(Bitmap.Config.ARGB_8888, true);
                
                Canvas c = new Canvas(shadowImage);
                // Negating the offset places the original inside the blurred mask, one pixel
                // higher; e.g. an offset of (-5, -5) draws it at (5, 4), leaving more shadow below
                // than above.
                c.drawBitmap(originalBitmap, -offsetXY[0], -offsetXY[1]-1, null);
                
                // The view gets the new shadowed bitmap, while the cache keeps the plain image.
                imageView.setImageBitmap(shadowImage);
            }
        };

        Thread t = new Thread() {
            @Override
            public void run() {
                Drawable drawable = fetchDrawable(urlString);
                Message message = handler.obtainMessage(1, drawable);
                handler.sendMessage(message);
            }
        };
        t.start();
    }
    

    /* =============================================
     * private method
     * ============================================= */
    private InputStream fetch(String urlString) throws MalformedURLException, IOException {
    	// A new client serves each request; the whole entity is copied into a byte array before
    	// the finally block shuts the client's connection manager down, so the returned stream
    	// needs no open connection.
    	DefaultHttpClient httpClient = new DefaultHttpClient();
    	HttpGet request = new HttpGet(urlString);
    	try {
    		HttpResponse response = httpClient.execute(request);
    		return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
    	} finally {
    		httpClient.getConnectionManager().shutdown();
    	}
    }
}
