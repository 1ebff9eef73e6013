package com.selnoza.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Receives a bitmap for each url once it loads, and can show a stub image until then.
 */
public interface ImageInsertable {
	/**
	 * url에 해당하는 bitmap 이다. 
	 */
	public void onBitmapLoaded(String url, Bitmap bitmap);
	
	/**
	 * 해당 url의 이미지가 load 되기전 보여줄 image 를 설정한다.
	 */
	public void setStubImageDrawable(String url, Drawable drawable);
	public void setStubImageResource(String url, int resId);
	public Context getContext();
}
