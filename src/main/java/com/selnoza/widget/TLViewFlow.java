/*
 * Feeds a ViewFlow pages from a list of TLItems through a private adapter, and each page is
 * whatever view the item returns for its position. addItem and clear only change the list. The
 * pager sees a change once notifyDataSetChanged passes it on to the adapter.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnoza.adapter.item.TLItem;

import org.taptwo.android.widget.ViewFlow;

import java.util.ArrayList;

/**
 * Horizontal pager with one page per TLItem. Items added or removed show after
 * notifyDataSetChanged.
 */
public class TLViewFlow extends ViewFlow {
	/**
	 * Subclasses may change this list directly, but the changes appear only after
	 * notifyDataSetChanged.
	 */
	protected ArrayList<TLItem> data;
	private TLItemAdapter adapter;

	public TLViewFlow(Context context) {
		super(context);
		init();
	}

	public TLViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		data = new ArrayList<TLItem>();
		adapter = new TLItemAdapter();
		setAdapter(adapter);
	}

	public void addItem(TLItem item) {
		data.add(item);
	}

	public void clear() {
		data.clear();
	}

	/**
	 * Rebuilds the pages from data, keeping the current page when it still exists.
	 */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	private class TLItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so the item alone decides whether it builds a new page view
			// or returns one it already has.
			return data.get(position).getView(position);
		}
	}
}
