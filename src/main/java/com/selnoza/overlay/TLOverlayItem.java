/*
 * Base for map items backed by an inflated layout. The subclass names the layout through
 * getLayoutId, and that view serves both as the item's main view and as the balloon's contents.
 */
package com.selnoza.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import java.lang.ref.WeakReference;

public abstract class TLOverlayItem extends OverlayItem {

	/**
	 * Held weakly, so getContext can return null once the context is collected.
	 */
	private WeakReference<Context> contextRef;
	private View mainView;
	private Object tag;
	
	public TLOverlayItem(Context context, GeoPoint geoPoint) {
		super(geoPoint, "", "");
		
		contextRef = new WeakReference<Context>(context);
		// getLayoutId runs inside this super constructor, before subclass fields are assigned, so
		// an override must not depend on them.
		mainView = LayoutInflater.from(context).inflate(getLayoutId(), null);
	}
	
	/**
	 * Offsets used when placing the balloon; zero puts it right on the point.
	 */
	public int getY() {
		return 0;
	}
	
	public int getX() {
		return 0;
	}
	
	public Context getContext() {
		return contextRef.get();
	}
	
	public View getMainView() {
		return mainView;
	}
	
	public View findViewById(int id) {
		return mainView.findViewById(id);
	}
	
	public View getContentsView() {
		return mainView;
	}
	
	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	public Object getTag() {
		return tag;
	}

	public abstract int getLayoutId();
}
