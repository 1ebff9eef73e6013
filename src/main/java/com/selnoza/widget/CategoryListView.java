/*
 * An IntentListView whose rows are CategoryItems, each with two text lines, an optional image URL
 * and a depth, and each paired with an intent.
 */
package com.selnoza.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.selnoza.adapter.item.CategoryItem;

public class CategoryListView extends IntentListView {

	public CategoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addItem(String contents, String contents2, String imagUrl, Intent intent, int depth) {
		addItem(new CategoryItem(getContext(), contents, contents2, imagUrl, depth), intent);
	}
	
	/**
	 * The shorter overloads pass null for the omitted second text, image URL and intent.
	 */
	public void addItem(String contents, String contents2, int depth) {
		addItem(contents, contents2, null, null, depth);
	}
	
	public void addItem(String contents, int depth) {
		addItem(contents, null, null, null, depth);
	}
}
