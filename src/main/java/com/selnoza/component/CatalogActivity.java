/*
 * Loads the catalog feed as soon as the screen opens and fills the list with a section header for
 * each category, followed by its product rows. Each product row carries a bundle with description,
 * imageUrl, title, price and id, the keys CatalogItemActivity reads. A tap on a product opens
 * "catalog/item" with that bundle. The shopping cart action is added only when the payment_test
 * resource is true.
 */
package com.selnoza.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.CatalogElementItem;
import com.selnoza.adapter.item.CatalogSectionItem;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.CatalogRecords;
import com.selnoza.request.CatalogFeedRequest;
import com.selnoza.request.Requestable;
import com.selnoza.widget.TLListLayout;

import greendroid.widget.ActionBarItem;

public class CatalogActivity extends TLActivity implements
		Requestable, TLListLayout.OnItemClickListener {
	private static final int TAG_RELOAD = 0;

	private TLListLayout listView;

	private boolean isPaymentTest;
	private MobitleConfiguration configuration;
	private TLNavigator navigator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.catalog_layout);
		
		navigator = TLNavigator.getInstance();
		configuration = MobitleConfiguration.getInstance();
		// This resource flag alone decides whether the cart action bar item exists, and so whether
		// onHandleActionBarItemClick can ever see its id.
		isPaymentTest = getResources().getBoolean(
				R.bool.payment_test);
		setTitle(configuration.components.catalog.title);
		setBackgroundUrl(configuration.components.catalog.backgroundUrl, 
				configuration.components.catalog.backgroundAlpha);

		if(isPaymentTest)
		addActionBarItem(ActionBarItem.Type.Edit, R.id.action_bar_shopping_cart);

		listView = (TLListLayout) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		CatalogFeedRequest request = new CatalogFeedRequest(this);
		// The result comes back in setData under TAG_RELOAD, and a failure comes back in
		// setException.
		request.runAsyncDialog(this, TAG_RELOAD);
	}

	public void setData(int tag, Object data) {
		switch (tag) {
		case TAG_RELOAD:
			// The list is cleared before the rebuild, so a repeated result replaces the rows
			// instead of adding duplicates.
			listView.clear();
			CatalogRecords records = (CatalogRecords) data;

			for (CatalogRecords.Entry entry : records.entry) {
				// The header row is added before that category's items, so the list order matches
				// the feed order.
				CatalogSectionItem section = new CatalogSectionItem(this,
						entry.category);
				listView.addItem(section);
				for (CatalogRecords.Entry.Items items : entry.items) {
					// The list row shows squareURL, while the bundle carries imageURL for the
					// detail screen.
					CatalogElementItem item = new CatalogElementItem(this, ""
							+ items.id, items.title, items.description,
							items.price, items.squareURL);
					Bundle bundle = new Bundle();
					bundle.putString("description", items.description);
					bundle.putString("imageUrl", items.imageURL);
					bundle.putString("title", items.title);
					bundle.putString("price", items.price);
					bundle.putString("id", ""+items.id);
					item.setTag(bundle);
					listView.addItem(item);
				}
			}

			listView.notifyDataSetChanged();
			break;
		}

	}

	/**
	 * Any request failure is logged and shown as a generic alert titled with the app's display
	 * name.
	 */
	public void setException(int tag, Exception exception) {
		exception.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName,
				R.string.request_failed);
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		if (item.getItemId() == R.id.action_bar_shopping_cart) {
			Intent i = new Intent(this, ShoppingCartActivity.class);
			startActivity(i);
		}
		return true;
	}

	public boolean onItemClick(View v, int position, long id, TLItem item) {
		// Section headers are not CatalogElementItem, so tapping them does nothing.
		if(item instanceof CatalogElementItem) {
			navigator.startActivity(this, "catalog/item", (Bundle) item.getTag());
		}
		
		return true;
	}
}
