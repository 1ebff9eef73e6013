/*
 * Builds one row per configured album category. Each row's tag is a Bundle holding that category's
 * id, and a tap passes the Bundle unchanged to the navigator's "album_item" screen. The id comes
 * from AlbumActivity.getCategoryId, the same derivation AlbumActivity uses when it matches
 * tlCategoryId, so the tapped category can be found again.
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

/**
 * Album categories; a tap opens the category's photo list under "album_item".
 */
public class AlbumContainerActivity extends TLActivity implements
TLListLayout.OnItemClickListener {

	private MobitleConfiguration configuration;
	private TLListLayout listView;
	private TLNavigator navigator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.album_container_layout);

		configuration = MobitleConfiguration.getInstance();
		navigator = TLNavigator.getInstance();
		setTitle(configuration.components.album.title);
		setBackgroundUrl(configuration.components.album.backgroundUrl,
				configuration.components.album.backgroundAlpha);

		listView = (TLListLayout) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		// An empty category array leaves the list empty.
		fillListView(configuration.components.album.category);
	}

	private void fillListView(MobitleConfiguration.Components.AlbumComponent.Category[] categories) {
		for (MobitleConfiguration.Components.AlbumComponent.Category category : categories) {
			CategoryItem item = new CategoryItem(this, category.title,
					category.modified, category.imageURL,
					configuration.components.album.backgroundAlpha);
			// Album categories carry no id; AlbumActivity takes it from the feed URL.
			Bundle bundle = new Bundle();
			bundle.putString(TLEXTRA_CATEGORY_ID, AlbumActivity.getCategoryId(category));
			// onItemClick reads this Bundle back from the tag.
			item.setTag(bundle);
			listView.addItem(item);
		}
		listView.notifyDataSetChanged();
	}

	public boolean onItemClick(View view, int position, long id, TLItem item) {
		// Returning true marks the click as handled.
		navigator.startActivity(this, "album_item", (Bundle) item.getTag());
		return true;
	}
}
