/*
 * Fills the catalog row layout as a product entry: hides the section part and shows the element
 * part with title, description, an optional image and an optional price. CatalogItem picks the
 * layout and looks up the views; this class binds data and picks an alternating background with
 * the catalog alpha from the shared configuration.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;

public class CatalogElementItem extends CatalogItem {

    public String id;

    public String title;

    public String description;

    public String price;

    public String imageURL;

    public MobitleConfiguration configuration;

    public CatalogElementItem(Context context, String id, String title, String description,
            String price, String imageURL) {
        super(context);
        this.id = id;
        this.title = title;
        // Trimmed once here; a null description throws NullPointerException at this call.
        this.description = description.trim();
        this.price = price;
        this.imageURL = imageURL;

        this.configuration = MobitleConfiguration.getInstance();
    }

    @Override
    public View makeView(int position, View convertView, ViewElement viewElement) {
        CatalogViewElement catalogViewElement = (CatalogViewElement) viewElement;

        if (position % 2 == 0) {
            convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable(configuration.components.catalog.backgroundAlpha));
        } else {
            convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(configuration.components.catalog.backgroundAlpha));
        } 

        if (TextUtils.isEmpty(imageURL)) {
            catalogViewElement.image.setVisibility(View.GONE);
        } else {
            catalogViewElement.image.setVisibility(View.VISIBLE);
            catalogViewElement.image.setUrl(imageURL);
        }
        // CatalogSectionItem binds rows of the same layout, so both parts get their visibility set
        // on every bind.
        catalogViewElement.sectionView.setVisibility(View.GONE);
        catalogViewElement.elementView.setVisibility(View.VISIBLE);
        catalogViewElement.title.setText(title);
        catalogViewElement.content.setText(description);
        // A null or empty price hides the price view; otherwise its text is set and the view is
        // shown.
        if (TextUtils.isEmpty(price)) {
            catalogViewElement.price.setVisibility(View.GONE);
        } else {
            catalogViewElement.price.setText(price);
            catalogViewElement.price.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
