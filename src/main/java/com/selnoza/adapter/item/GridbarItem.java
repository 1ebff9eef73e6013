/*
 * Lays out one page of home-grid icons as rows of a vertical LinearLayout. Callers add
 * GridIconItems and use isFull to know when the page holds cols × rows. makeView rebuilds the rows
 * from scratch on every bind and sizes each icon through getItemWidth, using the same margins it
 * applies as padding, so the columns fill the display width.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.selnoza.R;
import com.selnoza.configuration.MobitleConfiguration;

import java.util.ArrayList;

/**
 * One page of the home grid: up to cols × rows GridIconItems, each a square as wide as
 * getItemWidth, separated by the intervals and framed by the margins.
 */
public class GridbarItem extends TLItem {

	public class GridbarViewElement implements ViewElement {
		public LinearLayout table;
	};

	private int cols;
	private int rows;
	private int intervalVertical;
	private int intervalHorizontal;
	private int marginLeft, marginTop, marginRight, marginBottom;
	private ArrayList<GridIconItem> items;

	public GridbarItem(Context context, int cols, int rows, int intervalVertical, int intervalHorizontal,
			int marginLeft, int marginTop, int marginRight, int marginBottom) {
		super(context);
		this.cols = cols;
		this.rows = rows;
		this.intervalVertical = intervalVertical;
		this.intervalHorizontal = intervalHorizontal;
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.marginRight = marginRight;
		this.marginBottom = marginBottom;
		items = new ArrayList<GridIconItem>();
	}

	/**
	 * Width of one icon: the display width less the margins and the intervals between columns,
	 * shared by cols. For example 480 px, 4 columns, interval 0 and no margins give 120.
	 */
	public static int getItemWidth(Context context, int cols, int intervalHorizontal, int marginLeft, int marginRight) {
		WindowManager winMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int displayWidth = winMgr.getDefaultDisplay().getWidth();
		// cols must be at least 1. Integer division drops the remainder, so 480 px, 3 columns, an
		// interval of 10 and margins of 15 give (480 - 30 - 20) / 3 = 143.
		return (displayWidth - marginLeft - marginRight - (cols - 1) * intervalHorizontal) / cols;
	}

	public void addItem(GridIconItem item) {
		// There is no capacity check here; items past cols × rows just add further rows in
		// makeView.
		items.add(item);
	}

	public boolean isFull() {
		// For 4 columns and 3 rows, this turns true at the twelfth item.
		return items.size() >= cols * rows;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_grid_bar;
	}

	@Override
	public ViewElement getViewElement(int position, View view) {
		GridbarViewElement element = new GridbarViewElement();
		element.table = (LinearLayout) view.findViewById(R.id.row_grid_bar);
		element.table.setOrientation(LinearLayout.VERTICAL);
		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement _element) {
		LinearLayout table = ((GridbarViewElement) _element).table;
		// Rows are rebuilt on every bind, so a recycled view must first drop the rows it held
		// before.
		table.removeAllViews();
		// The padding equals the margins subtracted in getItemWidth, so the columns fit within the
		// display width.
		table.setPadding(marginLeft, marginTop, marginRight, marginBottom);

		int itemWidth = getItemWidth(getContext(), cols, intervalHorizontal, marginLeft, marginRight);
		int itemHeight = itemWidth;
		// The "fill" icon type adds its title line under the square, as Gridbar's height does.
		if (MobitleConfiguration.getInstance().getIconType(getContext()).equals("fill")) {
			itemHeight += getContext().getResources().getDimensionPixelSize(R.dimen.fill_type_text_height);
		}

		LinearLayout row = null;
		for (int index = 0; index < items.size(); ++index) {
			// A new row starts at every multiple of cols; with 4 columns that is at indices 0, 4
			// and 8.
			if (index % cols == 0) {
				row = new LinearLayout(getContext());
				LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
				// Every row, the last one included, keeps intervalVertical below it.
				rowParam.bottomMargin = intervalVertical;
				table.addView(row, rowParam);
			}
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			// Only the gaps between columns get intervalHorizontal, matching the (cols - 1)
			// intervals in getItemWidth.
			itemParam.leftMargin = (index % cols == 0) ? 0 : intervalHorizontal;
			// row is never null here, because index 0 always opens the first row.
			row.addView(items.get(index).getView(), itemParam);
		}
		return convertView;
	}
}
