/*
 * Lays out app icons as pages of 3 by 3 TLTableItem grids. Each new app fills the last page until
 * that page reports it is full, and then a new page is started. Clicks from every grid come back
 * through onItemClick and are handed to the OnAppClickListener.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selnoza.adapter.item.TLItem;
import com.selnoza.adapter.item.TLTableItem;

public class AppViewFlow extends TLViewFlow implements TLTableItem.OnItemClickListener {
	private final static int SIZE_ROW = 3;
	private final static int SIZE_COL = 3;
	private OnAppClickListener listener;

	public interface OnAppClickListener {
		public void onAppClick(AppIconView iconView);
	}

	public AppViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppViewFlow(Context context) {
		super(context);
	}

	/**
	 * Every entry in data is cast to TLTableItem, so the flow must hold only pages added through
	 * addApp.
	 */
	public void setOnAppClickListener(OnAppClickListener listener) {
		this.listener = listener;
		for (TLItem i : data) {
			TLTableItem item = (TLTableItem) i;
			item.setOnItemClickListener(this);
		}
	}

	public void addApp(String appid, String iconUrl, String name, String requestSecret) {
		TLTableItem item;
		// The first app creates the first page. Later apps reuse the last page, and once isFull
		// reports that page full, the next app opens a new one.
		if (data.size() <= 0) {
			item = new TLTableItem(getContext());
			item.setSize(SIZE_ROW, SIZE_COL);
			addItem(item);
		} else {
			item = (TLTableItem) data.get(data.size() - 1);
			if (item.isFull()) {
				item = new TLTableItem(getContext());
				item.setSize(SIZE_ROW, SIZE_COL);
				addItem(item);
			}
		}

		item.addItem(new AppIconView(getContext(), appid, iconUrl, name, requestSecret));
		// The handler is re-attached on every add, so pages created before or after
		// setOnAppClickListener all report clicks.
		item.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(View v) {
		if (listener != null) {
			// The cast assumes the clicked view is always an AppIconView added by addApp.
			listener.onAppClick((AppIconView) v);
		}
	}
}
