/*
 * Builds a splash screen from two parts: a background image set through an AsyncBackgroundAdapter
 * with FIT_TOP scaling, and a spinner whose frame animation starts once the view is built. Both
 * constructors share init, which applies the android:src image, sets the spinner drawable and may
 * swap in a fixed image under two resource flags.
 */
package com.selnoza.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnoza.R;

public class SplashView extends RelativeLayout {
	private AsyncBackgroundAdapter splashImage;
	private ImageView spinnerImage;
	
	public SplashView(Context context) {
		super(context);
		init(context, null);
	}
	
	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.splash_view, SplashView.this, true);
		splashImage = new AsyncBackgroundAdapter(context, SplashView.this, AsyncBackgroundAdapter.ScaleType.FIT_TOP);
		spinnerImage = (ImageView) findViewById(R.id.splash_spinner);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SplashView);
		// Without android:src the id is 0, and that value is passed to setImageResource as is.
		int splashResourceId = typedArray.getResourceId(R.styleable.SplashView_android_src, 0); 
		typedArray.recycle();

		try {
			splashImage.setImageResource(splashResourceId);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		setSpinnerImageResource(R.drawable.animation_list_loading_large);
		
		boolean isAppzoneMode = context.getResources().getBoolean(R.bool.appzone);
		boolean isShowCaseModel = context.getResources().getBoolean(R.bool.showcase);
		// This check runs after android:src is applied, so when both flags are set the built-in
		// image replaces any image given in the layout.
		if (isShowCaseModel  && isAppzoneMode) {
			setSplashImageResource(R.drawable.appzone_splash);//showcaseかつappzoneのときのみ
		} 
		
		startSpinner();
	}

	public void setSplashImageDrawable(Drawable drawable) {
		splashImage.setImageDrawable(drawable);
	}
	
	public void setSplashImageResource(int resourceId) {
		splashImage.setImageResource(resourceId);
	}
	
	public void setSplashImageBitmap(Bitmap bitmap) {
		splashImage.setImageBitmap(bitmap);
	}
	
	public void setSpinnerImageResource(int resourceId) {
		spinnerImage.setBackgroundResource(resourceId);
	}
	
	public void startSpinner() {
		// The spinner background must be an AnimationDrawable, such as the animation list set in
		// init; any other drawable fails this cast.
		final AnimationDrawable animation = (AnimationDrawable) spinnerImage.getBackground();
		// The animation is started from a posted Runnable rather than directly, so it begins after
		// the constructor has returned.
		spinnerImage.post(new Runnable() {
			public void run() {
				animation.start();
			}
		});
	}
}
