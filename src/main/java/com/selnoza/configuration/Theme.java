/*
 * Holds app-wide theme colors and icon lookups as static state. setRecords takes the configuration
 * records and passes each configured theme color through TLUtility.getColor into the public int
 * fields. It also keeps the records for the cell and bubble drawable getters, which read them on
 * every call. So setRecords must run before any of those getters and before anything reads the int
 * fields, which stay 0 until then. The icon getters map a component type string to a drawable
 * resource, and getHomeBgColor picks between two stored colors by a boolean resource.
 */
package com.selnoza.configuration;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.drawable.TLStateListDrawable;

import java.util.HashMap;

public class Theme {

	public static String navigationBackgroundUrl;
	public static int navigationBarTint;
	/** Page background */
	public static int mainBackground;
	public static int cellText,cellText2, sectionedText, sectionedBackground, cellSeparator;
	public static int contentBackground, contentText,contentText2,contentText3, contentBorder;
	public static int slideText, slideBackground, menuText, menuBackground, menuBorder;
	public static int toolbarTint, imageBorder, commentBubble, bubbleTextColor;
	
	/**
	 * Kept by setRecords; the drawable and bubble getters read theme colors from it on each call
	 * rather than from the cached ints.
	 */
	private static MobitleConfigurationRecords records;
	/**
	 * Optional icon override; when null, getIconDrawable falls back to R.drawable.icon.
	 */
	private static Drawable iconDrawable;
	/**
	 * Read only through getHomeBgColor, and returned there only when the appzone flag is set.
	 */
	private static int homeBgColor;

	public static Drawable getCellBackgroundDrawable() {
		return getCellBackgroundDrawable(255);
	}
	
	public static Drawable getCellBackgroundDrawable2() {
		return getCellBackgroundDrawable2(255);
	}
	
	/**
	 * Builds a new two-state drawable on each call: the cell background color when not pressed and
	 * the navigation bar tint while pressed, both with the same alpha; the no-argument form passes
	 * 255.
	 */
	public static Drawable getCellBackgroundDrawable(int alpha){
		int normal = TLUtility.getColor(records.theme.cellBackgroundColor, alpha);
		int pressed = TLUtility.getColor(records.theme.navigationBarTintColor, alpha);
		return new TLStateListDrawable(normal, pressed);
	}
	
	/**
	 * Same as getCellBackgroundDrawable, but the normal state uses the second cell background
	 * color.
	 */
	public static Drawable getCellBackgroundDrawable2(int alpha) {
		int normal = TLUtility.getColor(records.theme.cellBackgroundColor2, alpha);
		int pressed = TLUtility.getColor(records.theme.navigationBarTintColor, alpha);
		return new TLStateListDrawable(normal, pressed);
	}
	
	/**
	 * Unlike most colors here, this one is not cached by setRecords; it is computed from the
	 * records on each call with the caller's alpha.
	 */
	public static int getBubbleBackground(int alpha) {
	    return TLUtility.getColor(records.theme.bubbleBackgroundColor, alpha);
	}
	
	public static void setRecords(MobitleConfigurationRecords newRecords){
		records = newRecords;
		navigationBarTint=TLUtility.getColor(records.theme.navigationBarTintColor, 255);
		mainBackground = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
		cellText =TLUtility.getColor(records.theme.cellTextColor, 255);
		cellText2 =TLUtility.getColor(records.theme.cellTextColor2, 255);
		sectionedText =TLUtility.getColor(records.theme.sectionedTextColor, 255);
		// Section backgrounds get alpha 127, about half opacity, instead of 255.
		sectionedBackground =TLUtility.getColor(records.theme.sectionedBackgroundColor, 127);
		cellSeparator =TLUtility.getColor(records.theme.cellSeparatorColor, 255);
		contentBackground =TLUtility.getColor(records.theme.contentBackgroundColor, 255);
		contentText =TLUtility.getColor(records.theme.contentTextColor, 255);
		contentText2 =TLUtility.getColor(records.theme.contentTextColor2, 255);
		contentText3 =TLUtility.getColor(records.theme.contentTextColor3, 255);
		contentBorder =TLUtility.getColor(records.theme.contentBorderColor, 255);
		slideText =TLUtility.getColor(records.theme.slideTextColor, 255);
		menuText =TLUtility.getColor(records.theme.menuTextColor, 255);
		toolbarTint =TLUtility.getColor(records.theme.toolbarTintColor, 255);
		// The configured alpha is scaled by 255 and truncated by the cast, e.g. 0.5 gives
		// (int)127.5 = 127; slideBackground below works the same way.
		menuBackground =TLUtility.getColor(records.theme.menuBackgroundColor, (int)(255*records.theme.menuBackgroundColorAlpha));
		slideBackground =TLUtility.getColor(records.theme.slideBackgroundColor, (int)(255*records.theme.slideBackgroundColorAlpha));
		menuBorder =TLUtility.getColor(records.theme.menuBorderColor, 255);
		// A fixed light gray, not taken from the records.
		imageBorder = Color.LTGRAY;
		// Copies the tint value as it is at this moment, so a later change to navigationBarTint
		// does not reach commentBubble.
		commentBubble = navigationBarTint;
		bubbleTextColor = TLUtility.getColor(records.theme.bubbleTextColor,255); 
		// A missing home background color falls back to white.
		homeBgColor = (records.theme.homeBgColor != null) ? TLUtility.getColor(records.theme.homeBgColor, 255) : Color.WHITE; 
		navigationBackgroundUrl = records.theme.navigationImageURL;
	}

    /**
     * The map is rebuilt on every call; an unknown type, or null, falls through to the guestbook
     * icon.
     */
    public static int getSmallIconResource(String type) {
        int resId = R.drawable.guestbook;
        HashMap<String, Integer> resIdMap = new HashMap<String, Integer>();
        resIdMap.put("guestbook", R.drawable.guestbook);
        resIdMap.put("coupon", R.drawable.coupon);
        resIdMap.put("twitter", R.drawable.twitter);
        resIdMap.put("album", R.drawable.album);
        resIdMap.put("rss", R.drawable.rss);
        resIdMap.put("link", R.drawable.link);
        resIdMap.put("map", R.drawable.map);
        resIdMap.put("board", R.drawable.board);
        resIdMap.put("catalog", R.drawable.catalog);
        resIdMap.put("youtube", R.drawable.youtube);
        resIdMap.put("poll", R.drawable.poll);
        resIdMap.put("punch", R.drawable.punch);
        resIdMap.put("reservation", R.drawable.reservation);
        resIdMap.put("account", R.drawable.account);
        resIdMap.put("push", R.drawable.push);
        resIdMap.put("info", R.drawable.info);
        // "more" maps to the same more_white drawable here and in getIconResource.
        resIdMap.put("more", R.drawable.more_white);
        
        Integer id = resIdMap.get(type);
        if (id != null) {
            resId = id;
        }
        return resId;
    }
	
	/**
	 * Same lookup as getSmallIconResource, but it returns the _2x variants and defaults to
	 * guestbook_2x.
	 */
	public static int getIconResource(String name){
		int resId = R.drawable.guestbook_2x;
		HashMap<String,Integer> resIdMap = new HashMap<String, Integer>();
		resIdMap.put("guestbook",R.drawable.guestbook_2x);
		resIdMap.put("coupon",R.drawable.coupon_2x);
		resIdMap.put("twitter",R.drawable.twitter_2x);
		resIdMap.put("album",R.drawable.album_2x);
		resIdMap.put("rss",R.drawable.rss_2x);
		resIdMap.put("link",R.drawable.link_2x);
		resIdMap.put("map",R.drawable.map_2x);
		resIdMap.put("board",R.drawable.board_2x);
		resIdMap.put("catalog",R.drawable.catalog_2x);
		resIdMap.put("youtube",R.drawable.youtube_2x);
		resIdMap.put("poll",R.drawable.poll_2x);
		resIdMap.put("punch",R.drawable.punch_2x);
		resIdMap.put("reservation",R.drawable.reservation_2x);
		resIdMap.put("account",R.drawable.account_2x);
		resIdMap.put("push",R.drawable.push_2x);
        resIdMap.put("info",R.drawable.info_2x);
        resIdMap.put("more",R.drawable.more_white);
        
		Integer id=resIdMap.get(name);
		if(id!=null)
			resId=id;
		return resId;
	}

    /**
     * Passing null makes getIconDrawable fall back to the bundled icon again.
     */
    public static void setIconDrawable(Drawable drawable) {
        iconDrawable = drawable;
    }
	
	public static Drawable getIconDrawable(Context context){
		if(iconDrawable==null){
			return context.getResources().getDrawable(R.drawable.icon);
		}
		return iconDrawable;
	}

    /**
     * The appzone boolean resource selects homeBgColor; otherwise the page background,
     * mainBackground, is returned.
     */
    public static int getHomeBgColor(Context context) {
        boolean appzone = context.getResources().getBoolean(R.bool.appzone);
        return appzone ? homeBgColor : mainBackground;
    }
}
