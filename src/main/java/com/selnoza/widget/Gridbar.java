/*
 * Splits a flat list of GridIconItem objects into GridbarItem pages and hands the pages to the
 * TLViewFlow base for sideways paging. Callers set size, intervals and margins, add items, and
 * then call notifyDataSetChanged, which rebuilds every page from the list with the current
 * settings. getLayoutParams gives the bar the full parent width. Its height comes from the row
 * count, the vertical interval and GridbarItem's item width, plus a text strip per row for the
 * fill icon type.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.selnoza.R;
import com.selnoza.adapter.item.GridIconItem;
import com.selnoza.adapter.item.GridbarItem;
import com.selnoza.configuration.MobitleConfiguration;

import java.util.ArrayList;

/**
 * 
 * 좌우로 넘기는 그리드 아이템들을 관리한다.
 * @see GridIconItem
 * 
 */
public class Gridbar extends TLViewFlow {
	/**
	 * width and height count items across and down one page, not pixels; init sets them to 4 by 1.
	 */
	private int width, height, intervalVertical, intervalHorizontal;
	private int displayWidth;
	private int itemWidth, itemHeight;
	private int marginLeft, marginRight, marginBottom, marginTop;
	private WindowManager mWinMgr;
	private RelativeLayout.LayoutParams params;
	private ArrayList<GridIconItem> iconItems;
	private MobitleConfiguration configuration;
	
	public Gridbar(Context context) {
		super(context);
		
		init(context);
	}
	
	public Gridbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	public ArrayList getData() {
		return iconItems;
	}
	
	private void init(Context context) {
		iconItems = new ArrayList<>();
		
		setSize(4, 1);
		
		setInterval(0, 0);
		
		mWinMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		displayWidth = mWinMgr.getDefaultDisplay().getWidth();
		configuration = MobitleConfiguration.getInstance();
	}

	/**
	 * Gridbar 크기를 설정한다.
	 * @param width 한화면의 가로 아이템 개수
	 * @param height 세로 아이템 개수
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Item의 interval을 설정한다.
	 * Horizontal과 Vertical의 interval이 같다.
	 * @param interval 
	 */
	public void setInterval(int interval) {
		setInterval(interval, interval);
	}
	
	/**
	 * Item의 interval을 개별적으로 설정한다.
	 * @param vertical Vertical interval
	 * @param horizontal Horizontal interval
	 */
	public void setInterval(int vertical, int horizontal) {
		this.intervalVertical = vertical;
		this.intervalHorizontal = horizontal;
	}
	
	/**
	 * Item의 margin을 개별적으로 설정한다.
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setMargins(int left, int top, int right, int bottom) {
		this.marginLeft = left;
		this.marginTop = top;
		this.marginRight = right;
		this.marginBottom = bottom;
	}
	
	/**
	 * GridIconItem을 추가한다.
	 * @param item
	 */
	public void addItem(GridIconItem item){
		iconItems.add(item);
	}

	@Override
	public void clear() {
		super.clear();
		
		iconItems.clear();		
	}

	@Override
	public void notifyDataSetChanged() {
		// Only the base pages are dropped here. iconItems is kept so the pages can be rebuilt from
		// it, unlike clear(), which empties both.
		super.clear();
		
		// Top and bottom margins are zero inside each page; getLayoutParams applies them to the
		// whole bar instead.
		GridbarItem gridbar = new GridbarItem(getContext(),
				width, height, intervalVertical, intervalHorizontal,
				marginLeft, 0, marginRight, 0);
				
		for(GridIconItem item : iconItems){
			// A page is closed only when the next item finds it full. With pages that fill at four
			// items, nine items split into pages of 4, 4 and 1.
			if(gridbar.isFull()){
				super.addItem(gridbar);
				gridbar = new GridbarItem(getContext(), width, height, intervalVertical, intervalHorizontal,
											marginLeft, 0, marginRight, 0);
			}
			
			gridbar.addItem(item);
			
		}
		// The last page is always added, so an empty item list still yields one empty page.
		super.addItem(gridbar);
		
		super.notifyDataSetChanged();
	}

	@Override
	public RelativeLayout.LayoutParams getLayoutParams() {		
		int width = RelativeLayout.LayoutParams.MATCH_PARENT;
		int height = (this.height * (intervalVertical + 
						GridbarItem.getItemWidth(getContext(), this.width, intervalHorizontal, marginLeft, marginRight)));
						
		if (configuration.getIconType(getContext()).equals("fill")) {
			height += getContext().getResources().getDimensionPixelSize(R.dimen.fill_type_text_height) * this.height;
		}
		
		// Margins are set only when the params object is first created. Later calls update width
		// and height but keep the first margins.
		if(params == null) {
			params = new RelativeLayout.LayoutParams(width, height);
			params.setMargins(0, marginTop, 0, marginBottom);
		} else {
			params.width = width;
			params.height = height;
		}
		
		return params;
	}
}
