package com.selnoza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import greendroid.image.ImageCache;
import greendroid.util.GDUtils;

/**
 * Shows a default drawable while an image is fetched by URL, then swaps in the decoded bitmap.
 * Only the newest request's response is applied.
 */
public class TLImageView extends ImageView {
	private Drawable defaultDrawable;
	private Drawable drawable;
	private String url;
	private long requestTag = 0;
	
	public TLImageView(Context context) {
		super(context);
	}
	
	public TLImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setUrl(String url){
		this.url = url;
		ImageCache imageCache = GDUtils.getImageCache(getContext());
		Bitmap bitmap = imageCache.get(url);
		
		if(bitmap!=null){
			// No request is pending for this url, so no earlier response may apply.
			requestTag = 0;
			setImageBitmap(bitmap);
			
		}else{
			
			setImageDrawable(defaultDrawable);
			final Handler handler = new Handler();
			
			// The start time becomes the request tag. Callbacks compare it with requestTag, so a
			// response from an earlier setUrl call is ignored.
			long tag = System.currentTimeMillis();
			requestTag = tag;
			TLRequest request = new TLRequest(getContext(), url);
			request.tag = tag;
			request.cacheTime = -1;
			request.task = new TLRequest.Task() {
				
				@Override
				public void onStart(TLRequest request) {
					if(request.tag==requestTag){
					}
				}
				
				@Override
				public void onFinish(TLRequest request) {
					
					if(request.tag==requestTag){
						byte[] bytes = request.getResponseBytes();
						if(bytes != null){
							final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
							
							// Decoding runs in the request callback. The view update and the cache
							// write are posted to the handler created on the thread that called
							// setUrl; a setUrl in between leaves the view to the newer url.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(bitmap!=null){
										ImageCache imageCache = GDUtils.getImageCache(getContext());
										// The cache key is the url this request was made for.
										imageCache.put(url, bitmap);
										
										if(request.tag==requestTag){
											drawable =  new BitmapDrawable(bitmap);
											setImageDrawable(drawable);
										}
									}
								}
							});
						}
					}
				}
				
				@Override
				public void onError(TLRequest request) {
					if(request.tag==requestTag){
					}
				}
			};
			request.sendAsynchronous();
			
			
		}
	}
	
	public void setDefaultImage(int resId){
		this.defaultDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), resId));
		setDefaultImage();
	}
	
	public void setDefaultImage(Bitmap bitmap){
		this.defaultDrawable = new BitmapDrawable(bitmap);
		setDefaultImage();
	}
	
	public void setDefaultImage(Drawable drawable){
		this.defaultDrawable = drawable;
		setDefaultImage();
	}
	
	/**
	 * The default is shown only until a downloaded drawable has been set. After that, changing the
	 * default does not replace the image.
	 */
	private void setDefaultImage(){
		if(drawable == null){
			setImageDrawable(defaultDrawable);
		}
	}
}
