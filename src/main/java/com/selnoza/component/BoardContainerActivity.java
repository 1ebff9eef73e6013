/*
 * Lists the board categories from the configuration, one CategoryItem per category, and opens the
 * "board_item" route for the chosen one. Each row carries a bundle with its category id under
 * TLEXTRA_CATEGORY_ID, and that bundle is passed on as it is when the row is tapped. The list is
 * built once in onCreate from static configuration, with no network request.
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

public class BoardContainerActivity extends TLActivity implements
TLListLayout.OnItemClickListener {

	private MobitleConfiguration configuration;
	private TLListLayout listView;
	private TLNavigator navigator;
	private View mainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.board_container_layout);

		configuration = MobitleConfiguration.getInstance();
		navigator = TLNavigator.getInstance();
		setTitle(configuration.components.board.title);
		setBackgroundUrl(configuration.components.board.backgroundUrl,
				configuration.components.board.backgroundAlpha);

		mainView = getContentView();

		listView = (TLListLayout) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		fillListView(configuration.components.board.category);
	}

	private void fillListView(MobitleConfiguration.Components.BoardComponent.Category[] categories) {
		for (MobitleConfiguration.Components.BoardComponent.Category category : categories) {
			CategoryItem item = new CategoryItem(this, category.title,
					category.modified, category.imageURL,
					configuration.components.board.backgroundAlpha);
			Bundle bundle = new Bundle();
			// The id is stored as a string, e.g. categoryId 3 becomes "3", under the shared
			// TLEXTRA_CATEGORY_ID key.
			bundle.putString(TLEXTRA_CATEGORY_ID, ""
					+ category.categoryId);
			item.setTag(bundle);
			listView.addItem(item);
		}
		listView.notifyDataSetChanged();
	}

	public boolean onItemClick(View view, int position, long id, TLItem item) {
		// The row's own bundle becomes the extras of the started screen.
		navigator.startActivity(this, "board_item", (Bundle) item.getTag());
		return true;
	}
}
