/*
 * Binds a catalog row as a section header: hides the element part, shows the section part and sets
 * its text, leaving the contents of the element views unchanged.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.view.View;

public class CatalogSectionItem extends CatalogItem {

    private String section;

    public CatalogSectionItem(Context context, String section) {
        super(context);
        this.section = section;
    }

    @Override
    public View makeView(int position, View convertView, ViewElement viewElement) {
        CatalogViewElement catalogViewElement = (CatalogViewElement) viewElement;
        catalogViewElement.elementView.setVisibility(View.GONE);
        catalogViewElement.sectionView.setVisibility(View.VISIBLE);
        catalogViewElement.section.setText(section);

        return convertView;
    }
}
