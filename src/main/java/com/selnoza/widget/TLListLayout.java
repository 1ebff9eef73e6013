/*
 * Places a TLListView across a FrameLayout, with an optional empty view stacked over the same
 * area, and forwards the item operations to that list. Row clicks go from the list's own listener
 * into onItemClick and then to the registered OnItemClickListener. The boolean result is what that
 * listener returns, or false when none is set. Items added through addItem, or through the live
 * getData list, appear only after notifyDataSetChanged.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.selnoza.adapter.item.TLItem;

import java.util.ArrayList;

/**
 * A list of TLItems, with an optional view shown while the list is empty. Row clicks go to
 * onItemClick, which subclasses may override and which by default calls the listener.
 */
public class TLListLayout extends FrameLayout {

	public interface OnItemClickListener {
		public boolean onItemClick(View view, int position, long id, TLItem item);
	}

	protected TLListView listView;
	protected View emptyView;
	private OnItemClickListener listener;

	public TLListLayout(Context context) {
		super(context);
		init(context);
	}

	public TLListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		listView = new TLListView(context);
		// The list is added first, so an empty view added later draws above it in the FrameLayout.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Clicks are routed through the overridable onItemClick rather than straight to the
		// listener field, so a subclass override sees every click.
		listView.setOnItemClickListener(new TLListView.OnItemClickListener() {
			@Override
			public boolean performItemClick(View v, int position, long id, TLItem item) {
				return onItemClick(v, position, id, item);
			}
		});
	}

	/**
	 * position counts items only, without header views.
	 */
	public boolean onItemClick(View view, int position, long id, TLItem item) {
		return listener != null && listener.onItemClick(view, position, id, item);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The list shows the item after notifyDataSetChanged.
	 */
	public void addItem(TLItem item) {
		listView.addItem(item);
	}

	public void clear() {
		listView.clear();
	}

	public void notifyDataSetChanged() {
		listView.notifyDataSetChanged();
	}

	public TLItem getItem(int position) {
		return listView.getItem(position);
	}

	/**
	 * The live list of items.
	 */
	public ArrayList<TLItem> getData() {
		return listView.getData();
	}

	public ListView getListView() {
		return listView;
	}

	public void addFooterView(View view) {
		listView.addFooterView(view);
	}

	/**
	 * Negative positions are ignored.
	 */
	public void setSelection(int position) {
		listView.setSelection(position, false);
	}

	/**
	 * With animate, the row flashes once shown if its item is a TLFlashableItem.
	 */
	public void setSelection(int position, boolean animate) {
		listView.setSelection(position, animate);
	}

	/**
	 * Shows a ListEmptyView while the list has no items.
	 */
	public void setEmptyView() {
		setEmptyView(new ListEmptyView(getContext()));
	}

	/**
	 * The view is shown in place of the list while it has no items. A view without a parent is
	 * added over the list, replacing the one set before.
	 */
	public void setEmptyView(View view) {
		// Only a previous empty view that is a child of this layout is removed; one placed
		// elsewhere in the hierarchy stays where it is.
		if (emptyView != null && emptyView.getParent() == this) {
			removeView(emptyView);
		}
		emptyView = view;
		// A view that already has a parent is only handed to the list, because adding a view that
		// has a parent throws.
		if (view.getParent() == null) {
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// ListView's empty-view handling hides the list and shows this view while the adapter
		// count is zero.
		listView.setEmptyView(view);
	}
}
