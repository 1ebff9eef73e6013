/*
 * Base for the map list, where section headers and entry rows share one layout that holds both
 * parts. getViewElement finds every view once and applies theme colors, and each subclass's
 * makeView chooses which part is visible.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.Theme;

public abstract class MapListItem extends TLItem {

	public MapListItem(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_map_list;
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		MapListViewElement element = new MapListViewElement();
		element.elementView = convertView.findViewById(R.id.element_view);
		element.title = (TextView) convertView.findViewById(R.id.title);
		element.address1 = (TextView) convertView.findViewById(R.id.address1);
		element.address2 = (TextView) convertView.findViewById(R.id.address2);
		
		// The section background and text colors are set once per view rather than per bind, since
		// they do not depend on the item.
		element.sectionView = convertView.findViewById(R.id.section_view);
		element.sectionView.setBackgroundColor(Theme.sectionedBackground);
		element.section = (TextView) convertView.findViewById(R.id.section);
		
		element.title.setTextColor(Theme.cellText);
		element.address1.setTextColor(Theme.cellText2);
		element.address1.setMaxLines(2);
		element.address2.setTextColor(Theme.cellText2);
		element.address2.setMaxLines(2);
		element.section.setTextColor(Theme.sectionedText);
		
		return element;
	}

	/**
	 * Holds both halves so that one recycled view can serve either a header item or an entry item.
	 */
	public class MapListViewElement implements ViewElement {
		public View elementView;
		public TextView title;
		public TextView address1;
		public TextView address2;
		
		public View sectionView;
		public TextView section;
	}

}
