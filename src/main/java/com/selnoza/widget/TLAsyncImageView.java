/*
 * Extends ImageView to show an image fetched by URL through the shared ImageLoader, with a stub
 * image shown until the loader supplies one. It registers itself as the real click listener, so
 * one click can both run the caller's listener and fade a linked view in or out. It can also
 * darken itself while touched.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.selnoza.R;
import com.selnoza.configuration.Theme;
import com.selnoza.util.AnimationUtil;
import com.selnoza.util.ImageLoader;

public class TLAsyncImageView extends ImageView implements View.OnClickListener,ImageInsertable{

	protected ImageLoader downloader;
	private Drawable defaultDrawable;

	private View hidingView;
	
	private OnClickListener listener;
	private boolean isTouchDarken;
	
	public TLAsyncImageView(Context context) {
		super(context);
		init(context);
	}
	
	public TLAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);		
	}
	
	private void init(Context context) {
		downloader = ImageLoader.getInstance(context);			
		isTouchDarken = false;
	}

	public void setDefaultImageResource(int resourceId) {
		downloader.setStub(this, resourceId);
	}

	public void setDefaultImageDrawable(Drawable defaultImage) {
		downloader.setStub(this, defaultImage);
	}

	public void setBackgroundBorder() {
		setBackgroundResource(R.drawable.image_border);
		getBackground().setColorFilter(Theme.imageBorder, PorterDuff.Mode.SRC_IN);
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		if (listener == null) {
			super.setOnClickListener(null);
		} else {
			super.setOnClickListener(this);
		}
		
		this.listener = listener;
	}
	
	
	public void setUrl(String url) {
		downloader.displayImage(this, url);
	}
	
	public void setUrl(String url, int compressRatio) {
		downloader.displayImage(this, url, compressRatio);
	}
	
	public void setHidingView(View view){
		if (view == null) {
			super.setOnClickListener(null);
		} else {
			super.setOnClickListener(this);
		}
		
		hidingView = view;
	}

	/**
	 * Loader callbacks ignore url; the loaded bitmap or the stub simply becomes the displayed
	 * image.
	 */
	@Override
	public void onBitmapLoaded(String url, Bitmap bitmap) {
		this.setImageBitmap(bitmap);	
	}

	@Override
	public void setStubImageDrawable(String url, Drawable drawable) {
		this.setImageDrawable(drawable);
	}
	
	@Override
	public void setStubImageResource(String url, int resourceId) {
		this.setImageResource(resourceId);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
		
		if (hidingView != null) {
			Animation anim;
			// Toggles the linked view with a 200 ms fade. Any visibility other than GONE,
			// including INVISIBLE, counts as shown and fades out.
			if (hidingView.getVisibility() != View.GONE) {
				anim = AnimationUtil.fadeOutAnimation(200);
				hidingView.setAnimation(anim);
				hidingView.setVisibility(View.GONE);
			} else {
				anim = AnimationUtil.fadeInAnimation(200);
				hidingView.setAnimation(anim);
				hidingView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void setOnTouchDarken(boolean isTouchDarken){
		this.isTouchDarken=isTouchDarken;
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Pressing applies a dark filter, and lifting or cancelling clears it; move events leave
		// it as is. The event is always passed on to ImageView, so clicks still fire.
		if (isTouchDarken) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// ダークカラーに変更
				setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
			} else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
				// ノーマルカラーに変更
				setColorFilter(null);
			}
			
			invalidate();
		}
		
		return super.onTouchEvent(event);
	}
}
