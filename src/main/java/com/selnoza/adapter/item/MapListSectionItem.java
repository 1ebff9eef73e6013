/*
 * Shows a header label in the map list layout by hiding the entry part and showing only the
 * section part with the given text.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.view.View;

public class MapListSectionItem extends MapListItem {

	private String section;
	
	public MapListSectionItem(Context context, String section) {
		super(context);
		this.section = section;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		MapListViewElement viewElement = (MapListViewElement) element;
		viewElement.elementView.setVisibility(View.GONE);
		viewElement.sectionView.setVisibility(View.VISIBLE);
		viewElement.section.setText(section);
		return convertView;
	}

}
