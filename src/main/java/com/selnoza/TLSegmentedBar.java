package com.selnoza;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TLSegmentedBar extends LinearLayout{

	public interface ItemEvent{
		public void onClick(int position);
	}
	
	ItemEvent mEvent;
	String[] mTitles;
	
	public TLSegmentedBar(Context context){
		this(context, null, null);
	}
	
	public TLSegmentedBar(Context context, String[] titles) {
		this(context, titles, null);
	}
	
	/**
	 * Adds one TextView per non-null title. Null titles are skipped, so a child's index can differ
	 * from its title's index; a click reports the title's index.
	 */
	public TLSegmentedBar(Context context, String[] titles, ItemEvent event){
		super(context);
		mTitles = titles;
		mEvent = event;
	
		removeAllViews();
		
		if (mTitles != null) {
			for (int i = 0; i < mTitles.length; ++i) {
				String title = mTitles[i];
				if (title != null) {
					TextView item = new TextView(getContext());
					item.setText(title);
					final int position = i;
					item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mEvent != null) {
								mEvent.onClick(position);
							}
						}
					});
					addView(item);
				}
			}
		}
	}
	
}
