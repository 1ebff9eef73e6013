/*
 * Collects up to sizeRow × sizeCol child views and shows them as a grid inside one list row.
 * getViewElement rebuilds a grid of empty cells inside the row's app_table layout. makeView then
 * moves each collected view into its cell and hides the cells left over. Every cell forwards
 * clicks through this item's onClick to a single OnItemClickListener. The size set by setSize is
 * read by isFull, getViewElement and makeView, so all three must see the same size.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnoza.R;

import java.util.ArrayList;

public class TLTableItem extends TLItem implements View.OnClickListener {

	// 아이템 클릭시 동작하는 코드를 설정할 수 있는 인터페이스 제공.
	public interface OnItemClickListener {
		public void onItemClick(View v);
	}

	public class TLTableViewElement implements ViewElement {
		public ArrayList<RelativeLayout> itemHolders;
	};

	private int sizeRow;
	private int sizeCol;
	/**
	 * Views in the order they were added; index i goes to cell i, counted row by row.
	 */
	private ArrayList<View> items;
	private LinearLayout.LayoutParams rowParam;
	private LinearLayout.LayoutParams holderParam;
	private RelativeLayout.LayoutParams itemParam;
	private OnItemClickListener listener;

	public TLTableItem(Context context) {
		super(context);
		items = new ArrayList<View>();

		// Default 3 × 3 grid, so isFull caps the table at 9 items until setSize changes it.
		setSize(3, 3);

		// Every row and every cell gets weight 1.0, so they share the space evenly.
		rowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
			LinearLayout.LayoutParams.FILL_PARENT, 1.0f); 
		holderParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
			LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		itemParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centres each item inside its cell.
		itemParam.addRule(RelativeLayout.CENTER_IN_PARENT);
	}

	public void addItem(View item) {
		// With a 3 × 3 grid, the tenth addItem call throws RuntimeException because 9 >= 9.
		if (isFull()) 
			throw new RuntimeException("table is full");
		items.add(item);
	}

	// 아이템 클릭시 동작하는 코드를 설정한다.
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_app_table;
	}

	/**
	 * Existing items are not checked, so shrinking the grid can leave more items than cells; items
	 * past the cell count are never shown.
	 */
	public void setSize(int row, int col) {
		this.sizeRow = row;
		this.sizeCol = col;
	}

	public boolean isFull() {
		return items.size() >= sizeRow * sizeCol;
	}

	@Override
	public ViewElement getViewElement(int position, View view) {
		LinearLayout table = (LinearLayout) view.findViewById(R.id.app_table);
		TLTableViewElement element = new TLTableViewElement();
		element.itemHolders = new ArrayList<RelativeLayout>();

		// 테이블을 구성한다.
		table.removeAllViews();
		element.itemHolders.clear();
		for (int row = 0; row < sizeRow; ++row) {
			LinearLayout horizontal = new LinearLayout(getContext());
			for (int col = 0; col < sizeCol; ++col) {
				RelativeLayout itemHolder = new RelativeLayout(getContext());
				horizontal.addView(itemHolder, holderParam);
				// Cells are added row by row, so a cell's index is row * sizeCol + col; with 3
				// columns, row 1 col 2 is index 5.
				element.itemHolders.add(itemHolder);
			}
			table.addView(horizontal, rowParam);
		}
		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement _element) {
		TLTableViewElement element = (TLTableViewElement) _element;
		ArrayList<RelativeLayout> itemHolders = element.itemHolders;

		// 테이블을 그린다.
		for (int index = 0; index < sizeRow * sizeCol; ++index) {
			RelativeLayout itemHolder = itemHolders.get(index);
			if (index < items.size()) {
				// A recycled cell may still hold another item's view.
				itemHolder.removeAllViews();
				// An item bound before still belongs to the holder of its earlier row view.
				if (items.get(index).getParent() != null)
					((ViewGroup) items.get(index).getParent()).removeView(items.get(index));
				itemHolder.addView(items.get(index), itemParam);
				// A listener is attached only while binding, so items bound before
				// setOnItemClickListener was called forward no clicks until they are bound again.
				if (listener != null) {
					items.get(index).setOnClickListener(this);
				}
				itemHolder.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's space, so the filled cells
				// keep their width.
				itemHolder.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onItemClick(v);
		}
	}
}
