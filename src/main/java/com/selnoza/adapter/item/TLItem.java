/*
 * Base of the list row items, which build a row in three steps: a layout ID, a view element
 * holding the looked-up child views, and a bind of the item's data into those views. The ToAdapter
 * methods run these steps and may be overridden to wrap them, while getView runs all three on a
 * freshly inflated view. The context is held weakly, and two independent tag stores let callers
 * attach data.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class TLItem {

	private WeakReference<Context> contextRef;
	private Object tag;
	private HashMap<Integer, Object> tagMap;

	public TLItem(Context context) {
		contextRef = new WeakReference<Context>(context);
		tagMap = new HashMap<Integer, Object>();
	}


	public Context getContext() {
		// May return null once the context is no longer strongly referenced elsewhere.
		return contextRef.get();
	}

	// Inflates and builds a standalone view for this item
	public View getView(int position) {
		View convertView = LayoutInflater.from(getContext()).inflate(getLayoutIdToAdapter(), null);

		return makeViewToAdapter(position, convertView, getViewElementToAdapter(position, convertView));
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setTag(int index, Object tag) {
		tagMap.put(index, tag);
	}

	public Object getTag(int index) {
		return tagMap.get(index);
	}

	public Object getTag() {
		return tag;
	}

	public boolean isEnabled() {
		return true;
	}

	abstract int getLayoutId();

	abstract ViewElement getViewElement(int position, View convertView);

	abstract View makeView(int position, View convertView, ViewElement element);

	public View getView() {
		// Position 1 is odd, so items that alternate backgrounds get their second cell background
		// here.
		return getView(1);
	}

	// Can be overridden by child items

	public int getLayoutIdToAdapter() {
		return getLayoutId();
	}

	public ViewElement getViewElementToAdapter(int position, View convertView) {
		return getViewElement(position, convertView);
	}

	public View makeViewToAdapter(int position, View convertView, ViewElement element) {
		return makeView(position, convertView, element);
	}

	/**
	 * Interface for various ViewElements used in TL-Navigation
	 */
	public interface ViewElement {}

}
