/*
 * Base activity that places each subclass's layout inside a shared frame. The frame holds a main
 * background colour, a content background image or colour, and a tinted action bar with an
 * optional background image. onCreate inflates the frame through the parent's
 * setActionBarContentView. After that, the overridden setActionBarContentView inflates subclass
 * layouts into contentHolder, so subclasses must call it after super.onCreate. The item id,
 * category id and move-to-item flag are read from intent extras into protected fields. onResume
 * shows a pending push payload when the application reports fromRoot.
 */
package com.selnoza.app;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.configuration.Theme;
import com.selnoza.widget.AsyncBackgroundAdapter;

import greendroid.app.GDActivity;
import greendroid.widget.ActionBar;

public class TLActivity extends GDActivity {
	
	public static final String TLEXTRA_ITEM_ID = "TLActivity.extra_item_id";
	public static final String TLEXTRA_CATEGORY_ID = "TLActivity.extra_category_id";
	public static final String TLEXTRA_MOVE_TO_ITEM = "TLActivity.extra_move_to_item";
	
	private boolean isAppzone;
	
	private ActionBar actionBar;
	private AsyncBackgroundAdapter naviBackground;
	
	private FrameLayout contentHolder;
	private RelativeLayout mainBackground;
	private RelativeLayout urlColorBackground;
	private AsyncBackgroundAdapter urlBackground;

	protected Boolean fromRoot = null;
	protected String tlItemId, tlCategoryId;  // get from this extra.
	protected boolean tlMoveToItem;
	private boolean showPushMessage;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent's version is called here; this class's override needs contentHolder, which is
        // not yet looked up.
        super.setActionBarContentView(R.layout.tl_activity_layout);
		isAppzone = getResources().getBoolean(R.bool.appzone);
		
        actionBar = getActionBar_2();
        naviBackground = new AsyncBackgroundAdapter(this, actionBar);
        
        contentHolder = (FrameLayout) findViewById(R.id.tl_activity_content_holder);
        mainBackground = (RelativeLayout) findViewById(R.id.tl_activity_main_bg);
        
        urlColorBackground = (RelativeLayout) findViewById(R.id.tl_activity_content_bg);
        // Images for the content background are drawn into the tl_activity_content_bg view,
        // aligned to its top.
        urlBackground = new AsyncBackgroundAdapter(this, 
        		findViewById(R.id.tl_activity_content_bg), 
        		AsyncBackgroundAdapter.ScaleType.FIT_TOP);
        
        // Missing extras leave the ids null and the flag false.
        tlItemId = getIntent().getStringExtra(TLEXTRA_ITEM_ID);
        tlCategoryId = getIntent().getStringExtra(TLEXTRA_CATEGORY_ID);
        tlMoveToItem = getIntent().getBooleanExtra(TLEXTRA_MOVE_TO_ITEM, false);
        
    	// SCREEN blends the tint over the bar background, lightening it.
    	actionBar.getBackground().setColorFilter(
        		Theme.navigationBarTint, PorterDuff.Mode.SCREEN);
        // 초기 배경 색 변경.
        setMainBackgroundColor(Theme.mainBackground);
        setNavigationBackgroundUrl(Theme.navigationBackgroundUrl);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobitleApplication app = (MobitleApplication)getApplication();
		// The flag is cleared before the payload is shown, so a later onResume does not show it
		// again.
		if (app.fromRoot()) {
			app.setFromRoot(false);
			app.showPushPayload(this);
		}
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
    	// Alpha is applied only with a non-empty url; an empty url leaves the previous image and
    	// alpha in place.
    	if (!TextUtils.isEmpty(url)) {
    		urlBackground.setUrl(url);
    		urlBackground.setAlpha(alpha);
    	}
    }
    
    /**
     * In appzone builds, a colour equal to TLUtility.getColor(0, 255) selects the url and any
     * other colour fills the colour layer. In other builds the colour is ignored.
     */
    public void setBackground(String url, int color) {
    	if (isAppzone) {
			if (color == TLUtility.getColor(0, 255)) {
				setBackgroundUrl(url);
			} else {
				setBackgroundColor(color);
			}
		} else {
			setBackgroundUrl(url);
		}
    }
    
    public void setBackgroundUrl(String url) {
    	// Alpha 255 shows the image without transparency.
    	setBackgroundUrl(url, 255);
    }
    
    public void setBackgroundColor(int color) {
    	// Colour 0 hides the colour layer; any other value shows it filled with that colour.
    	if (color == 0) {
    		urlColorBackground.setVisibility(ViewGroup.GONE);
    	} else {
    		urlColorBackground.setVisibility(ViewGroup.VISIBLE);
    		urlColorBackground.setBackgroundColor(color);
    	}
    }
    
	@Override
	public void setActionBarContentView(int layoutResId) {
		// Inflating with contentHolder as root attaches the subclass layout inside the frame
		// instead of replacing it.
		LayoutInflater.from(this).inflate(layoutResId, contentHolder);
	}
}
