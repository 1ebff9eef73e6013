/*
 * Shows labelled counts as a vertical stack of ratio rows. addData only collects entries, and draw
 * rebuilds one RatioItem view for each entry, measured against the sum of all counts.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selnoza.adapter.item.RatioItem;

import java.util.ArrayList;

public class BarChartView extends LinearLayout {
	public class Data {
		public String contents;
		public int count;

		public Data(String contents, int count) {
			this.contents = contents;
			this.count = count;
		}
	}

	private ArrayList<Data> datas = new ArrayList<Data>();
	private LayoutParams dataLayoutParams;

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		dataLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Leaves a 10 pixel gap below each row.
		dataLayoutParams.setMargins(0, 0, 0, 10);
	}

	public void clear() {
		datas.clear();
		removeAllViewsInLayout();
	}

	/**
	 * The sum of all counts is the denominator for each row. Counts of 3 and 1 give 4, so the rows
	 * show 3 of 4 and 1 of 4.
	 */
	public int getTotal() {
		int result = 0;
		for (Data data : datas) {
			result += data.count;
		}
		return result;
	}

	public void addData(String contents, int count) {
		// Nothing is shown until draw is called.
		datas.add(new Data(contents, count));
	}

	public void draw() {
		// Old rows are removed first, so repeated draw calls do not duplicate rows.
		removeAllViewsInLayout();
		int total = getTotal();

		for (int i = 0; i < datas.size(); i++) {
			Data data = datas.get(i);
			RatioItem item = new RatioItem(getContext(), data.contents, data.count, total);
			addView(item.getView(i), dataLayoutParams);
		}
	}
}
