/*
 * Lists map entries under section headers taken from each entry's pref value. The records come
 * from an intent extra or from a MapFeedRequest handled in setData. Tapping an entry opens
 * DPMapActivity with all records and that entry focused. The locate action opens the map with all
 * records and no focused entry.
 */
package com.selnoza.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.MapListElementItem;
import com.selnoza.adapter.item.MapListSectionItem;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.MapRecords;
import com.selnoza.request.MapFeedRequest;
import com.selnoza.request.Requestable;
import com.selnoza.widget.TLListLayout;

import greendroid.widget.ActionBarItem;

public class DPMapListActivity extends TLActivity implements Requestable, TLListLayout.OnItemClickListener {
	
	private static final int TAG_RELOAD = 0;
	/**
	 * Keys under which each list element stores its latitude and longitude as tags.
	 */
	public static final int ITEM_TAG_LAT = 0;
	public static final int ITEM_TAG_LNG = 1;
	
	public static final String EXTRA_RECORDS = "DPMapListActivity.extra_records";
	
	private MobitleConfiguration								configuration;
	private MobitleConfiguration.Components.MapComponent	component;
	private Intent									paramIntent;
	private MapRecords								record;
	private TLListLayout							listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.dp_map_list_layout);
		

		configuration = MobitleConfiguration.getInstance();
		
		component = configuration.components.map;
		
		setTitle(component.title);
		addActionBarItem(ActionBarItem.Type.Locate,R.id.action_bar_locate);
		
		listView = (TLListLayout)findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		paramIntent = getIntent();
		record = (MapRecords)paramIntent.getSerializableExtra(EXTRA_RECORDS);
		
		if(record == null ){
			MapFeedRequest request = new MapFeedRequest(this);
			request.runAsyncDialog(this, TAG_RELOAD);
		} else {
			reloadRecord(record);
		}
		
	}
	
	/**
	 * Headers are emitted only when pref changes from the previous entry, so entries are not
	 * regrouped: prefs A, A, B, A give headers A, B, A. The list is cleared first, so a repeated
	 * load does not duplicate rows.
	 */
	private void reloadRecord(MapRecords record) {
		
		this.record = record;
		
		listView.clear();
		
		String lastSection = null;
		
		for(MapRecords.Entry entry : record.entry) {
			if(lastSection == null || !lastSection.equals(entry.pref)) {
				lastSection = entry.pref;
				listView.addItem(new MapListSectionItem(this,lastSection));
			}
			MapListElementItem item = new MapListElementItem(this,entry);
			item.setTag(ITEM_TAG_LAT, entry.getLatitude());
			item.setTag(ITEM_TAG_LNG, entry.getLongitude());
			listView.addItem(item);
		}
		
		// Called once after all rows are added, so the list refreshes a single time.
		listView.notifyDataSetChanged();
	}
	
	
	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		if(item.getItemId() == R.id.action_bar_locate) {

			Intent intent = new Intent(this,DPMapActivity.class);
			// Record is still null if the feed has not arrived yet; DPMapActivity then fetches the
			// feed itself.
			intent.putExtra(DPMapActivity.EXTRA_RECORDS, record);
			startActivity(intent);
			
		}
		return true;
		
	}
	
	public void setData(int tag, Object data) {
		if(tag == TAG_RELOAD) {
			reloadRecord((MapRecords)data);
		}
	}
	
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName,R.string.request_failed);
	}

	/**
	 * Section headers fall through and do nothing, but the click is still reported as handled.
	 */
	public boolean onItemClick(View v, int position, long id, TLItem item) {
		if(item instanceof MapListElementItem) {
			Intent intent = new Intent(this,DPMapActivity.class);
			intent.putExtra(DPMapActivity.EXTRA_RECORDS, record);
			// Passing the entry makes the map open that entry's balloon and center on it.
			intent.putExtra(DPMapActivity.EXTRA_ENTRY, ((MapListElementItem)item).entry);
			startActivity(intent);
		}
		return true;
	}

}
