/*
 * Arranges collected views into horizontally centered rows with a fixed number of columns, using
 * square cells sized so that a full row spans the screen width minus padding. addItemView only
 * stores views; notifyDataSetChanged rebuilds every row from the stored list.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class CenterAlignGridView extends LinearLayout {
	private static final int PADDING = 16;
	private int column;
	private ArrayList<View> items;
	private LayoutParams lineParam;
	private WindowManager mWinMgr;

	public CenterAlignGridView(Context context) {
		super(context);
		init(context);
	}

	public CenterAlignGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setPadding(PADDING, PADDING, PADDING, PADDING);
		items = new ArrayList<View>();
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		lineParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mWinMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Five columns until setSize changes it.
		setSize(5);
	}

	public void clear() {
		// Only empties the list. The rows already shown stay until notifyDataSetChanged runs.
		items.clear();
	}

	/**
	 * Must be greater than zero, because notifyDataSetChanged divides by it and takes a remainder
	 * with it.
	 */
	public void setSize(int horizontal) {
		column = horizontal;
	}

	public void addItemView(View view) {
		items.add(view);
	}

	public ArrayList<View> getViews() {
		return items;
	}


	public void notifyDataSetChanged() {
		removeAllViews();

		@SuppressWarnings("deprecation")
		int displayWidth = mWinMgr.getDefaultDisplay().getWidth() - (PADDING * 2);
		int imageWidth = displayWidth / column;
		LayoutParams itemParam = new LayoutParams(imageWidth, imageWidth);
		LinearLayout currentLine = null;

		for (int i = 0; i < items.size(); i++) {
			// A new row starts every column items. Seven items in 5 columns give rows of 5 and 2,
			// and the short row is centered by this layout's gravity.
			if ((i % column) == 0) {
				currentLine = new LinearLayout(getContext());
				addView(currentLine, lineParam);
			}

			View item = items.get(i);
			// An item shown before still belongs to a removed row.
			if (item.getParent() != null)
				((ViewGroup) item.getParent()).removeView(item);
			currentLine.addView(item, itemParam);
		}
	}
}
