/*
 * Maps short route strings such as "album" or "poll/item" to activity classes and launches the
 * mapped activity with an optional Bundle of extras. A process-wide instance comes from
 * getInstance, and refreshUrl fills its map from the app configuration and a boolean resource,
 * while addUrl and removeUrl edit single routes. startActivity only looks up the current map and
 * returns false for an unknown route. startActivityForResult instead rebuilds the map once from
 * MobitleConfiguration when the route is missing, then looks it up again.
 */
package com.selnoza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selnoza.auth.AccountActivity;
import com.selnoza.component.AlbumActivity;
import com.selnoza.component.AlbumContainerActivity;
import com.selnoza.component.AlbumItemActivity;
import com.selnoza.component.BoardActivity;
import com.selnoza.component.BoardContainerActivity;
import com.selnoza.component.BoardItemActivity;
import com.selnoza.component.CatalogActivity;
import com.selnoza.component.CatalogContainerActivity;
import com.selnoza.component.CatalogItemActivity;
import com.selnoza.component.CouponActivity;
import com.selnoza.component.CouponItemActivity;
import com.selnoza.component.DPCatalogActivity;
import com.selnoza.component.DPMapListActivity;
import com.selnoza.component.DPReadmeActivity;
import com.selnoza.component.FranchiseTabbarActivity;
import com.selnoza.component.GridbarActivity;
import com.selnoza.component.GuestBookActivity;
import com.selnoza.component.GuestBookPostActivity;
import com.selnoza.component.InfoActivity;
import com.selnoza.component.InquiryActivity;
import com.selnoza.component.InquiryFinishActivity;
import com.selnoza.component.LauncherActivity;
import com.selnoza.component.LinkActivity;
import com.selnoza.component.MapActivity;
import com.selnoza.component.MoreContainerActivity;
import com.selnoza.component.PollActivity;
import com.selnoza.component.PollChartActivity;
import com.selnoza.component.PollItemActivity;
import com.selnoza.component.PunchActivity;
import com.selnoza.component.PushActivity;
import com.selnoza.component.ReservationActivity;
import com.selnoza.component.RssActivity;
import com.selnoza.component.RssItemActivity;
import com.selnoza.component.ShowcaseLauncherActivity;
import com.selnoza.component.TabbarActivity;
import com.selnoza.component.TableActivity;
import com.selnoza.component.TestbedActivity;
import com.selnoza.component.TwitterActivity;
import com.selnoza.component.YoutubeActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.gac.GACPollItemActivity;
import com.selnoza.skp.SKPPollItemActivity;

import java.util.Hashtable;

public class TLNavigator {
	/**
	 * Volatile, so a thread that sees a non-null value in the unsynchronized first check of
	 * getInstance also sees the fully built navigator.
	 */
	private static volatile TLNavigator navigator;
	
	/**
	 * Route string to activity class. Hashtable rejects null keys and values, so addUrl with a
	 * null route or class, or a lookup with a null route, throws NullPointerException. A second
	 * addUrl for the same route replaces the first class.
	 */
	private Hashtable<String, Class<?>> urlMap;
	
	public TLNavigator(){
		urlMap = new Hashtable<String, Class<?>>();
	}
	
	/**
	 * Double-checked locking: the lock is taken only while no instance exists, and the second null
	 * check inside it stops two threads that both passed the first check from each creating a
	 * navigator.
	 */
	public static TLNavigator getInstance(){
		if (navigator == null) {
			synchronized (TLNavigator.class) {
				if (navigator == null) {
					navigator = new TLNavigator();
				}
			}
		}
		return navigator;
	}
	
	public void addUrl(String url, Class<?> clazz){
		urlMap.put(url, clazz);
	}
	
	public void removeUrl(String url){
		urlMap.remove(url);
	}
	
	public boolean startActivity(Context context, String url){
		return startActivity(context, url, null);
	}
	
	public Class<?> getUrlClass(String url) {
		return urlMap.get(url);
	}
	
	/**
	 * Returns true once the intent is handed to context.startActivity and false when the route has
	 * no class. No refresh is tried here, so the route must already be registered.
	 */
	public boolean startActivity(Context context, String url, Bundle bundle){
		boolean result= false;
		
		Class<?> clazz = urlMap.get(url);
		if(clazz!=null){
			Intent intent = new Intent(context, clazz);
			if(bundle!=null){
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
			
			result = true;
		}
		
		return result;
	}
	
	public boolean startActivityForResult(Activity activity, String url, Bundle bundle, int requestCode){
		boolean result= false;
		
		Class<?> clazz = urlMap.get(url);
		// A miss triggers one full refreshUrl with the shared configuration. If the route is still
		// absent after that, the method returns false without launching anything.
		if(clazz==null){
			refreshUrl(activity, MobitleConfiguration.getInstance());
		}
		clazz = urlMap.get(url);
		if(clazz!=null){
			Intent intent = new Intent(activity, clazz);
			if(bundle!=null){
				intent.putExtras(bundle);
			}
			activity.startActivityForResult(intent, requestCode);
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Registers every route, overwriting any earlier class under the same key. Keys are never
	 * removed here, so a route like album_item added by an earlier call stays mapped even when the
	 * new configuration has a single album category.
	 */
	public void refreshUrl(Context context, MobitleConfiguration config){
		boolean isAppzone = context.getResources().getBoolean(R.bool.appzone);
		// Add navigation urls
        if(config.components.album != null) {
            // With more than one category, album opens a container screen and album_item the
            // per-category list. For example, two categories give AlbumContainerActivity, while
            // one category maps album straight to AlbumActivity.
            if(config.components.album.category.length > 1) {
                addUrl("album", AlbumContainerActivity.class);
                addUrl("album_item", AlbumActivity.class);
            } else {
                addUrl("album", AlbumActivity.class);
            }
        }
        // Registered even when the album component is absent, as board/item is below.
        addUrl("album/item", AlbumItemActivity.class);

        if(config.components.board != null) {
            if(config.components.board.category.length > 1) {
                addUrl("board", BoardContainerActivity.class);
                addUrl("board_item", BoardActivity.class);
            } else {
                addUrl("board", BoardActivity.class);
            }
        }   
        addUrl("board/item", BoardItemActivity.class);
        if(isAppzone){
			// In the appzone build, a missing catalog component or one with zero or one category
			// maps catalog straight to DPCatalogActivity. Three categories, for example, route
			// through CatalogContainerActivity, with catalog_item as the per-category screen.
			if(config.components.catalog == null || config.components.catalog.category.size() <= 1){
	        	addUrl("catalog", DPCatalogActivity.class);
	        }else{
	        	addUrl("catalog", CatalogContainerActivity.class);
	        	addUrl("catalog_item", DPCatalogActivity.class);
	        }
			addUrl("catalog/item", CatalogItemActivity.class);
		}else{
			addUrl("catalog", CatalogActivity.class);
			addUrl("catalog/item", CatalogItemActivity.class);
		}
        addUrl("inquiry", InquiryActivity.class);
        addUrl("inquiry/finish", InquiryFinishActivity.class);
        addUrl("testbed", TestbedActivity.class);
        addUrl("guestbook", GuestBookActivity.class);
        addUrl("guestbook/post", GuestBookPostActivity.class);
        addUrl("coupon", CouponActivity.class);
        addUrl("coupon/item", CouponItemActivity.class);
        addUrl("twitter", TwitterActivity.class);
        addUrl("youtube", YoutubeActivity.class);
        addUrl("account", AccountActivity.class);
        addUrl("link", LinkActivity.class);
        if(isAppzone){
        	addUrl("map", DPMapListActivity.class);
        }else{
        	addUrl("map", MapActivity.class);
        }
        addUrl("info", InfoActivity.class);
        addUrl("rss", RssActivity.class);
        addUrl("rss/item", RssItemActivity.class);
        addUrl("reservation", ReservationActivity.class);
        addUrl("tabbar", TabbarActivity.class);
        addUrl("grid", GridbarActivity.class);
        addUrl("more", MoreContainerActivity.class);
        addUrl("launcher", LauncherActivity.class);
        addUrl("showcase/launcher", ShowcaseLauncherActivity.class);
        addUrl("table", TableActivity.class);
        addUrl("push", PushActivity.class);
        addUrl("punch", PunchActivity.class);
        addUrl("poll", PollActivity.class);
        
        // App-specific poll item screens
        if(TextUtils.equals("709", config.appId)) {
            addUrl("poll/item", SKPPollItemActivity.class);
        }
        else if(TextUtils.equals("755", config.appId)) {
                addUrl("poll/item", GACPollItemActivity.class);
        }
        else {
        	addUrl("poll/item", PollItemActivity.class);
        }
        
        addUrl("poll/chart", PollChartActivity.class);
        addUrl("franchise/tabbar", FranchiseTabbarActivity.class);
        if(isAppzone){
			addUrl("readme", DPReadmeActivity.class);
		}
	}
		
}
