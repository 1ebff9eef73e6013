/*
 * Base for catalog rows: one layout holds both a section header part and an element part, and each
 * subclass's makeView chooses which part to show. The constructor reads the appzone boolean
 * resource, which picks the layout. getViewElement finds every child view of both parts and
 * applies theme colours once.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.Theme;
import com.selnoza.widget.TLAsyncImageView;

public abstract class CatalogItem extends TLItem {

    private boolean isAppzone;

    public CatalogItem(Context context) {
        super(context);
        // Read once per item; getLayoutId returns row_dp_catalog when it is true and row_catalog
        // otherwise.
        isAppzone = context.getResources().getBoolean(R.bool.appzone);
    }

    @Override
    public int getLayoutId() {
        return isAppzone ? R.layout.row_dp_catalog : R.layout.row_catalog;
    }

    /**
     * Both layouts must hold all these ids, since every view is looked up whichever part a
     * subclass shows.
     */
    @Override
    public ViewElement getViewElement(int position, View convertView) {
        CatalogViewElement viewElement = new CatalogViewElement();
        viewElement.elementView = convertView.findViewById(R.id.element_view);
        viewElement.image = (TLAsyncImageView) convertView.findViewById(R.id.image);
        viewElement.title = (TextView) convertView.findViewById(R.id.title);
        viewElement.content = (TextView) convertView.findViewById(R.id.content);
        viewElement.price = (TextView) convertView.findViewById(R.id.price);
        viewElement.sectionView = convertView.findViewById(R.id.section_view);
        viewElement.sectionView.setBackgroundColor(Theme.sectionedBackground);
        viewElement.section = (TextView) convertView.findViewById(R.id.section);

        viewElement.image.setBackgroundBorder();
        viewElement.image.setDefaultImageResource(R.drawable.default_image);

        viewElement.title.setTextColor(Theme.cellText);
        viewElement.content.setTextColor(Theme.cellText2);
        viewElement.content.setMaxLines(3);
        viewElement.price.setTextColor(Theme.cellText2);

        viewElement.section.setTextColor(Theme.sectionedText);

        return viewElement;
    }

    /**
     * Views for both parts live in one element, so either subclass can bind a row built for the
     * other.
     */
    public class CatalogViewElement implements ViewElement {
        public View elementView;

        public TLAsyncImageView image;

        public TextView title;

        public TextView content;

        public TextView price;

        public View sectionView;

        public TextView section;
    }
}
