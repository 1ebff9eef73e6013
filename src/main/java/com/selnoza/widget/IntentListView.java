package com.selnoza.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.selnoza.adapter.item.TLItem;

/**
 * 각각의 Item을 click하면 미리 정한 Intent를 실행시키는 리스트
 *
 */
public class IntentListView extends TLListLayout {
	
	public IntentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 아이템과 클릭시 실행할 인텐트를 추가함. 
	 * @param item item
	 * @param intent 아이템 클릭시 실행할 intent
	 */
	public void addItem(TLItem item, Intent intent) {
		// The intent is kept in the item's tag, so a later setTag on the item replaces it.
		item.setTag(intent);
		
		super.addItem(item);
	}

	/* (non-Javadoc)
	 * @see com.selnoza.widget.TLListLayout#onItemClick(android.view.View, int, long, com.selnoza.adapter.item.TLItem)
	 */
	@Override
	public boolean onItemClick(View view, int position, long id, TLItem item) {
		Intent intent = (Intent) item.getTag();
		
		// A null tag starts nothing.
		if (intent != null && intent instanceof Intent) {
			getContext().startActivity(intent);
		}
		
		// Reports every click as handled, whether or not an intent started.
		return true;
	}
}
