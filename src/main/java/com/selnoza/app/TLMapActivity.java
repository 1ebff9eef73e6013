/*
 * Abstract base for map screens built on GDMapActivity, with the same frame as TLActivity.
 * onCreate inflates the shared layout, tints the action bar and applies the theme's main colour
 * and navigation image. Subclass layouts go into contentHolder through the overridden
 * setActionBarContentView, so they must be set after super.onCreate. The content background here
 * takes only an image. The marked id comes from the EXTRA_MARK intent extra.
 */
package com.selnoza.app;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.selnoza.R;
import com.selnoza.configuration.Theme;
import com.selnoza.widget.AsyncBackgroundAdapter;

import greendroid.app.GDMapActivity;
import greendroid.widget.ActionBar;

public abstract class TLMapActivity extends GDMapActivity {
	
	public static final String EXTRA_MARK = "TLActivity.extra_mark";
	
	private ActionBar actionBar;
	private AsyncBackgroundAdapter naviBackground;
	
	private FrameLayout contentHolder;
	private RelativeLayout mainBackground;
	private AsyncBackgroundAdapter urlBackground;
	
    protected String markedId;  // get from this extra.
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent's version is called because the override needs contentHolder, which is looked
        // up below.
        super.setActionBarContentView(R.layout.tl_activity_layout);
        
        actionBar = getActionBar_2();
        naviBackground = new AsyncBackgroundAdapter(this, actionBar);
        
        contentHolder = (FrameLayout) findViewById(R.id.tl_activity_content_holder);
        mainBackground = (RelativeLayout) findViewById(R.id.tl_activity_main_bg);
        urlBackground = new AsyncBackgroundAdapter(this, 
        		findViewById(R.id.tl_activity_content_bg), 
        		AsyncBackgroundAdapter.ScaleType.FIT_TOP);
        
        // Null when the intent carries no mark extra.
        markedId = getIntent().getStringExtra(EXTRA_MARK);
        
    	// SCREEN lightens the bar background with the navigation tint.
    	actionBar.getBackground().setColorFilter(
        		Theme.navigationBarTint, PorterDuff.Mode.SCREEN);
    	
        // 초기 배경 색 변경.
        setMainBackgroundColor(Theme.mainBackground);
        setNavigationBackgroundUrl(Theme.navigationBackgroundUrl);
    }


    public void setNavigationBackgroundUrl(String url) {
    	// A null or empty url keeps the current navigation background.
    	if (!TextUtils.isEmpty(url))
    		naviBackground.setUrl(url);
    }
    
    
    public void setMainBackgroundColor(int color) {
    	mainBackground.setBackgroundColor(color);
    }
    

    public void setBackgroundUrl(String url, int alpha) {
    	// Alpha is applied only with a non-empty url, so an empty url leaves the previous image
    	// and alpha.
    	if (!TextUtils.isEmpty(url)) {
    		urlBackground.setUrl(url);
    		urlBackground.setAlpha(alpha);
    	}
    }
    
    
    public void setBackgroundUrl(String url) {
    	// Alpha 255 shows the image without transparency.
    	setBackgroundUrl(url, 255);
    }
    
    
	@Override
	public void setActionBarContentView(int layoutResId) {
		// The subclass layout is attached inside contentHolder, keeping the surrounding frame and
		// backgrounds.
		LayoutInflater.from(this).inflate(layoutResId, contentHolder);
	}
}
