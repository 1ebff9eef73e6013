/*
 * Lists the catalog categories from the configuration, one CategoryItem per category. A tap opens
 * the "catalog_item" route with that row's bundle holding the category id under
 * TLEXTRA_CATEGORY_ID. Everything comes from static configuration; nothing is fetched.
 */
package com.selnoza.component;

import android.os.Bundle;
import android.view.View;

import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.adapter.item.CategoryItem;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.widget.TLListLayout;

public class CatalogContainerActivity extends TLActivity implements
TLListLayout.OnItemClickListener {

	private boolean isAppzone;
	private MobitleConfiguration configuration;
	private TLListLayout listView;
	private TLNavigator navigator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.catalog_container_layout);
		navigator = TLNavigator.getInstance();
		
		configuration = MobitleConfiguration.getInstance();
		setTitle(configuration.components.catalog.title);
		setBackgroundUrl(configuration.components.catalog.backgroundUrl,
				configuration.components.catalog.backgroundAlpha);

		listView = (TLListLayout) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		reload();
	}
	private void reload() {
		// reload adds rows without clearing the list, so it is called only once, from onCreate.
		java.util.List<MobitleConfiguration.Components.CatalogComponent.Category> sections = configuration.components.catalog.category;
		for (MobitleConfiguration.Components.CatalogComponent.Category section : sections) {
			CategoryItem item = new CategoryItem(this,
					section.title, section.modified, section.imageUrl, 
					configuration.components.catalog.backgroundAlpha);
			Bundle bundle = new Bundle();
			// The id is stored as a string under the shared TLEXTRA_CATEGORY_ID key, e.g.
			// categoryId 12 becomes "12".
			bundle.putString(TLEXTRA_CATEGORY_ID, ""
					+ section.categoryId);
			item.setTag(bundle);
			listView.addItem(item);
		}
		listView.notifyDataSetChanged();
	}

	public boolean onItemClick(View v, int position, long id, TLItem item) {
		// Every row added here is a CategoryItem, so any tap passes its bundle on.
		if(item instanceof CategoryItem) {
			navigator.startActivity(this, "catalog_item", (Bundle) item.getTag());
		}
		return true;
	}

}
