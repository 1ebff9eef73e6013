/*
 * Keeps its own ArrayList of TLItems behind a private adapter, so callers change the data through
 * addItem, clear or getData and then call notifyDataSetChanged to redraw. The adapter inflates
 * every row fresh from the item's layout and lets the item bind it. A position stored by
 * setSelection makes that row's TLFlashableItem start its animation the next time the row is
 * built. The framework's click is translated into an item position before it reaches the
 * TLListView listener.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.selnoza.adapter.item.TLFlashableItem;
import com.selnoza.adapter.item.TLItem;

import java.util.ArrayList;

/**
 * ListView whose rows are TLItems. Clicks on rows, not on header or footer views, go to the
 * listener with the position in the item list.
 */
public class TLListView extends ListView {

	public interface OnItemClickListener {
		public boolean performItemClick(View v, int position, long id, TLItem item);
	}

	private ArrayList<TLItem> data;
	private TLItemAdapter adapter;
	private OnItemClickListener listener;
	/**
	 * Row that flashes when it is next bound, or -1.
	 */
	private int flashPosition;

	public TLListView(Context context) {
		super(context);
		init();
	}

	public TLListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		data = new ArrayList<TLItem>();
		adapter = new TLItemAdapter();
		flashPosition = -1;
		setAdapter(adapter);

		// The framework listener is set once here and only forwards; callers set the TLListView
		// listener through the overload below.
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: with one header view, a click on adapter position 3 becomes item 2.
				// Header clicks come out negative and footer clicks come out at or past
				// data.size(), so the check below drops both.
				position -= getHeaderViewsCount();
				if (listener != null && position >= 0 && position < data.size()) {
					listener.performItemClick(view, position, id, data.get(position));
				}
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The list shows the item after notifyDataSetChanged.
	 */
	public void addItem(TLItem item) {
		data.add(item);
	}

	public void clear() {
		data.clear();
		// Resets the pending flash so that a position from the old contents cannot flash a row of
		// the new ones.
		flashPosition = -1;
	}

	public TLItem getItem(int position) {
		return data.get(position);
	}

	/**
	 * The live list: changes to it show after notifyDataSetChanged.
	 */
	public ArrayList<TLItem> getData() {
		return data;
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Positions count items only, header views excluded, and negative positions are ignored.
	 * With animate, a flashable row flashes once it is shown.
	 */
	public void setSelection(int position, boolean animate) {
		if (position < 0)
			return;
		// A call without animate cancels any flash still pending from an earlier call.
		flashPosition = animate ? position : -1;
		// The ListView method counts header views, so they are added back; for example, item 0
		// with two headers selects adapter position 2.
		setSelection(position + getHeaderViewsCount());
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
		public boolean areAllItemsEnabled() {
			// Returning false makes the ListView ask isEnabled for each row, so rows whose item
			// reports disabled do not respond to clicks.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return data.get(position).isEnabled();
		}

		/**
		 * Items of one list may use different layouts, so rows are not recycled.
		 */
		@Override
		public int getItemViewType(int position) {
			return IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TLItem item = data.get(position);

			// convertView is never reused and a new row is inflated on every call, which matches
			// IGNORE_ITEM_VIEW_TYPE above.
			convertView = LayoutInflater.from(getContext()).inflate(item.getLayoutIdToAdapter(), parent, false);
			TLItem.ViewElement element = item.getViewElementToAdapter(position, convertView);
			convertView.setTag(element);
			View view = item.makeViewToAdapter(position, convertView, element);

			if (position == flashPosition && item instanceof TLFlashableItem) {
				// Cleared before the animation starts so the flash plays only once, even when the
				// row is built again on scrolling or relayout.
				flashPosition = -1;
				((TLFlashableItem) item).startAnimation();
			}
			return view;
		}
	}
}
