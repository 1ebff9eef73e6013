/*
 * Binds one map entry, a title and up to two address lines, into the shared map row layout from
 * MapListItem. Section headers use the same layout, so makeView hides the section part and shows
 * the element part on every bind; otherwise a recycled header view would keep showing its header.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.record.MapRecords;

public class MapListElementItem extends MapListItem {

	public MapRecords.Entry entry;
	public String title;
	public String address1;
	public String address2;
	public MobitleConfiguration configuration;
	
	public MapListElementItem(Context context, MapRecords.Entry entry) {
		super(context);
		this.entry = entry;
		// Title and addresses are copied from the entry at construction, so later reassigning the
		// entry's fields does not change this row.
		title = entry.title;
		address1 = entry.address1;
		address2 = entry.address2;
		configuration = MobitleConfiguration.getInstance();
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		MapListViewElement viewElement = (MapListViewElement) element;
		if (position % 2 == 0) {
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable(configuration.components.map.backgroundAlpha));
		}
		else {
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(configuration.components.map.backgroundAlpha));
		}
		
		viewElement.sectionView.setVisibility(View.GONE);
		viewElement.elementView.setVisibility(View.VISIBLE);
		
		viewElement.title.setText(title);
			
		// An empty or null address hides its line, so a row with only a title shrinks instead of
		// leaving blank space.
		if (TextUtils.isEmpty(address1)) {
			viewElement.address1.setVisibility(View.GONE);
		} else {
			viewElement.address1.setText(address1);
			viewElement.address1.setVisibility(View.VISIBLE);
		}
		
		if (TextUtils.isEmpty(address2)) {
			viewElement.address2.setVisibility(View.GONE);
		} else {
			viewElement.address2.setText(address2);
			viewElement.address2.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

}
