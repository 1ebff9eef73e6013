/*
 * Lets ImageLoader deliver images into a View's background instead of an ImageView, through the
 * ImageInsertable callbacks. Placeholder resources, drawables and downloaded bitmaps all end in
 * setImageBitmap. FIT_XY stretches the bitmap over the whole view. Other scale types pin the
 * bitmap to the top at the view's width, cropping a tall bitmap or leaving transparent space under
 * a short one. Integer-keyed tags are kept in this object's own map, apart from the view's tags.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.selnoza.util.ImageLoader;
import com.selnoza.util.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AsyncBackgroundAdapter implements ImageInsertable {
	private WeakReference<Context> contextRef;
	private View parentView;
	private ImageLoader downloader;
	private int alpha;
	/**
	 * Holds tags in this object's own map; the parent view's tags are not touched.
	 */
	private HashMap<Integer, Object> tagTable;
	private ScaleType type;

	public enum ScaleType {
		FIT_XY,
		FIT_TOP
	}

	public AsyncBackgroundAdapter(Context context, View parentView, ScaleType type) {
		contextRef = new WeakReference<Context>(context);
		this.parentView = parentView;
		downloader = ImageLoader.getInstance(context);
		// Fully opaque. The alpha is applied only when the top-aligned path crops the bitmap.
		alpha = 255;
		tagTable = new HashMap<Integer, Object>();
		this.type = type;
	}
	
	public AsyncBackgroundAdapter(Context context, View parentView) {
		this(context, parentView, ScaleType.FIT_XY);
	}

	public void setTag(int key, Object object) {
		tagTable.put(key, object);
	}

	public Object getTag(int key) {
		return tagTable.get(key);
	}

	@Override
	public Context getContext() {
		return contextRef.get();
	}

	@Override
	public void onBitmapLoaded(String url, final Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	public void setImageBitmap(final Bitmap bitmap) {
		// A null bitmap is ignored, so the current background stays.
		if (bitmap != null) {
			switch(type) {
			case FIT_XY:
				parentView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				break;
			default:
				// Posted to the view's queue so that width and height are read later on the UI
				// thread, once the view has been laid out.
				parentView.post(new Runnable() {

					@Override
					public void run() {
						int w = bitmap.getWidth();		
						// The ratio is bitmap pixels per view pixel. With a bitmap 1080 wide and a
						// view of 540 by 300, the ratio is 2.0 and new_h is 600. A bitmap 1600
						// tall is then cropped to its top 1080 by 600, which scales down to fill
						// the view exactly.
						float ratio = (float) w / parentView.getWidth();
						int new_h = (int)(parentView.getHeight() * ratio);

						// A zero height, as on a view that has not been laid out, leaves the
						// background unchanged.
						if (new_h > 0) {
							if (new_h < bitmap.getHeight()) {
								Bitmap cropBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, new_h);
								final BitmapDrawable d = new BitmapDrawable(cropBitmap);
								d.setAlpha(alpha);
								parentView.setBackgroundDrawable(d);
							} else {
								// The bitmap is too short to fill the view. A 1080 by 400 bitmap
								// in a 540 by 300 view scales to 540 by 200 and is drawn at the
								// top of a 540 by 300 bitmap, leaving 100 transparent rows below.
								int target_w = parentView.getWidth();
								int target_h = (int)(bitmap.getHeight() * ((float) target_w / w));
								Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, target_w, target_h, true);
								Bitmap backgroundBitmap = Bitmap.createBitmap(parentView.getWidth(), parentView.getHeight(), Bitmap.Config.ARGB_8888);							

								Canvas canvas = new Canvas(backgroundBitmap);
								Paint backGroundPaint = new Paint();
								backGroundPaint.setColor(Color.TRANSPARENT);
								canvas.drawRect(0, 0, target_w, target_h, backGroundPaint);
								canvas.drawBitmap(scaledBitmap, 0, 0, null);
								BitmapDrawable d = new BitmapDrawable(backgroundBitmap);
								parentView.setBackgroundDrawable(d);
							}
						}
					}
				});
				break;
			}
		}
	}

	@Override
	public void setStubImageResource(String url, int resourceId) {
		setImageResource(resourceId);
	}

	@Override
	public void setStubImageDrawable(String url, Drawable drawable) {
		setImageDrawable(drawable);
	}

	public void setImageResource(int resourceId) {
		// A resource id of zero or less clears the background to transparent instead of loading a
		// drawable.
		if (resourceId > 0) {
			setImageDrawable(getContext().getResources().getDrawable(resourceId));
		} else {
			parentView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public void setImageDrawable(Drawable drawable) {
		// The drawable is converted to a bitmap so that it follows the same scaling path as
		// downloaded images.
		setImageBitmap(ImageUtil.getBitmap(drawable));
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setUrl(String url) {
		// Hands the download to ImageLoader with this adapter as the target; the result arrives
		// through onBitmapLoaded.
		downloader.displayImage(this, url);
	}
}
