/*
 * Shows the catalog entries of one category, chosen by tlCategoryId, with a footer button that
 * appends the next page after the last loaded id. reload and loadBottom start requests that report
 * to setData under TAG_RELOAD or TAG_BOTTOM, and onPostExecute stops the refresh spinner. Each row
 * carries a Bundle of entry fields that is passed to the "catalog/item" screen on tap. When
 * tlItemId names an entry in a fresh load, the list selects it and, if tlMoveToItem is set, opens
 * it; both are cleared after every result.
 */
package com.selnoza.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.CatalogElementItem;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.DPCatalogRecords;
import com.selnoza.request.CatalogBottomFeedRequest;
import com.selnoza.request.DPCatalogRequest;
import com.selnoza.request.Requestable;
import com.selnoza.request.TLAsyncTaskInterface;
import com.selnoza.widget.MoreButton;
import com.selnoza.widget.TLListLayout;

import greendroid.widget.ActionBarItem;
import greendroid.widget.LoaderActionBarItem;

public class DPCatalogActivity extends TLActivity implements Requestable, View.OnClickListener, TLListLayout.OnItemClickListener, TLAsyncTaskInterface.ProgressListener{
	private static final int TAG_RELOAD = 0;
	private static final int TAG_BOTTOM = 1;

	private MobitleConfiguration.Components.CatalogComponent.Category category;
	private TLListLayout listView;
	private MoreButton moreButton;
	/**
	 * Id of the last listed entry, sent to the bottom feed as the paging cursor; it stays null
	 * until the first non-empty page arrives.
	 */
	private String lastId;
	private TLNavigator navigator;
	private MobitleConfiguration configuration;
	private Intent paramIntent;
	private boolean isAppzone;

	private LoaderActionBarItem refreshItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.dp_catalog_layout);

		addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);
		refreshItem = (LoaderActionBarItem)getActionBar_2().getItem(0);


		navigator = TLNavigator.getInstance();
		configuration = MobitleConfiguration.getInstance();
		paramIntent = getIntent();

		// An empty tlCategoryId gives -1, and non-numeric text would make parseInt throw.
		int categoryId = TextUtils.isEmpty(tlCategoryId) ? -1 : Integer.parseInt(tlCategoryId);

		for(MobitleConfiguration.Components.CatalogComponent.Category confCategory : configuration.components.catalog.category){
			if(confCategory.categoryId.intValue() == categoryId){
				category = confCategory;
				break;
			}
		}

		// When no id matched, the first configured category is used. With no categories at all,
		// category stays null, the title falls back to the catalog title and reload does nothing.
		if(configuration.components.catalog.category.size() > 0){
			category = category == null ? configuration.components.catalog.category.get(0) : category;
		}

		if(category == null ) {
			setTitle(configuration.components.catalog.title);
		} else {
			setTitle(category.title);
		}

		setBackgroundUrl(configuration.components.catalog.backgroundUrl, configuration.components.catalog.backgroundAlpha);

		listView = (TLListLayout)findViewById(R.id.listview);
		moreButton = new MoreButton(this);
		moreButton.setOnClickListener(this);
		listView.addFooterView(moreButton);
		listView.setOnItemClickListener(this);
		reload();
	}

	private void reload() {
		if(category == null)return;
		// The spinner is switched off again in onPostExecute once the request ends.
		refreshItem.setLoading(true);
		DPCatalogRequest dp_catalog_request = new DPCatalogRequest(this, category.feedUrl, true);
		dp_catalog_request.setProgressListener(this);
		dp_catalog_request.runAsyncDialog(this, TAG_RELOAD);
	}

	private void loadBottom(){
		// With no cursor yet, the more button falls back to a full reload.
		if(lastId == null){
			reload();
		}

		else{
			CatalogBottomFeedRequest request = new CatalogBottomFeedRequest(this, category.bottomFeedUrl, lastId, "" + category.categoryId, true);
			request.setProgressListener(this);
			request.runAsyncDialog(this, TAG_BOTTOM);
		}
	}

	@Override
	public void setData(int tag, Object data) {
		int animate_position = -1;
		int position = 0;

		switch(tag){
		// Falls through to TAG_BOTTOM on purpose: a reload clears the list and then appends its
		// entries in the same way a page does.
		case TAG_RELOAD:
			listView.clear();
		case TAG_BOTTOM:
			DPCatalogRecords dp_catalog_records = (DPCatalogRecords)data;

			for(DPCatalogRecords.Entry entry : dp_catalog_records.entry){
				final CatalogElementItem catalogItem = new CatalogElementItem(this, ""+entry.id, entry.title, entry.simple_description, entry.getPriceString(this), entry.squareURL);

				// Only checked on a reload, where position is also the list index: if the third
				// entry matches tlItemId, animate_position becomes 2.
				if(tag == TAG_RELOAD && TextUtils.equals(""+entry.id, tlItemId)){
					animate_position = position;
				}

				Bundle bundle = new Bundle();
				bundle.putString("description", entry.description);
				bundle.putString("imageUrl", entry.imageURL);
				bundle.putString("title", entry.title);
				bundle.putString("price", entry.getPriceString(this));
				bundle.putString("id", ""+ entry.id);

				catalogItem.setTag(bundle);
				listView.addItem(catalogItem);
				position++;
			}


			// An empty page hides the more button and leaves lastId unchanged, while a non-empty
			// page moves lastId to its final entry's id.
			if(dp_catalog_records.entry.length > 0){
				moreButton.setVisibility(View.VISIBLE);
				lastId = ""+ dp_catalog_records.entry[dp_catalog_records.entry.length - 1].id;
			} else{
				moreButton.setVisibility(View.GONE);
			}
			break;
		}

		listView.notifyDataSetChanged();

		// When no entry matched, -1 is passed here.
		listView.setSelection(animate_position);
		if(animate_position >= 0 && tlMoveToItem){
			navigator.startActivity(this, "catalog/item", (Bundle)listView.getItem(animate_position).getTag());
		}

		// Cleared after each result, so the jump and the automatic open apply only to the first
		// load after the values are set.
		tlItemId = null;
		tlMoveToItem = false;
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}


	@Override
	public void onStartBackground(int tag) {
	}

	@Override
	public void onPreExecute(int tag) {
	}

	@Override
	public void onEndBackground(int tag) {
	}

	@Override
	public boolean onItemClick(View view, int position, long itemId, TLItem item) {
		if(item instanceof CatalogElementItem){
			navigator.startActivity(this, "catalog/item", (Bundle)item.getTag());
		}
		return true;
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        switch (item.getItemId()) {
		case R.id.action_bar_refresh:
			reload();
			break;
		}
        return true;
	}

	@Override
	public void onClick(View view) {
		// The footer button is the only view given this listener, so other clicks are ignored.
		if(view == moreButton){
			loadBottom();
		}
	}

	@Override
	public void onPostExecute(int tag) {
		refreshItem.setLoading(false);
	}
}
