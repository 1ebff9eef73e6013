/*
 * Lists polls from a feed URL given in the intent. reload clears the tab host and fetches the feed
 * as PollItemRecords behind a progress dialog. setData then turns each entry into a PollItem, adds
 * it to the tab host and notifies the host once at the end. The refresh action bar item calls
 * reload again, and onPostExecute stops its loading indicator.
 */
package com.selnoza.component;

import android.content.Intent;
import android.os.Bundle;

import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.PollItem;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.PollItemRecords;
import com.selnoza.request.Requestable;
import com.selnoza.request.SimpleHttpRequest;
import com.selnoza.request.TLAsyncTaskInterface;
import com.selnoza.widget.PollListTabHost;

import greendroid.widget.ActionBarItem;
import greendroid.widget.LoaderActionBarItem;

public class PollListActivity extends TLActivity implements Requestable,
		TLAsyncTaskInterface.ProgressListener {

	public static final String EXTRA_TITLE = "PollListActivity.title";
	public static final String EXTRA_FEED_URL = "PollListActivity.feed_url";
	public static final String EXTRA_SECTION_ID = "PollListActivity.section_id";
	private static final int TAG_FEED = 0;

	private PollListTabHost tabHost;
	private Intent paramIntent;
	private String title;
	private String sectionId;
	private LoaderActionBarItem refreshItem;
	private String feedURL;
	private MobitleConfiguration configuration;
	private MobitleApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MobitleApplication) getApplication();
		configuration = application.getConfiguration();

		setActionBarContentView(R.layout.polllist_layout);
		this.addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);
		// The refresh item is the first item added, so it is fetched back at index 0 to drive its
		// loader.
		refreshItem = (LoaderActionBarItem) getActionBar_2().getItem(0);

		tabHost = (PollListTabHost) this.findViewById(R.id.polllist_tabHost);
		tabHost.setEmptyView();

		paramIntent = this.getIntent();
		title = paramIntent.getStringExtra(EXTRA_TITLE);
		feedURL = paramIntent.getStringExtra(EXTRA_FEED_URL);
		sectionId = paramIntent.getStringExtra(EXTRA_SECTION_ID);
		setTitle(title);

		this.reload();
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {

		if (item.getItemId() == R.id.action_bar_refresh) {
			reload();
		}
		return true;
	}

	private void reload() {
		// Clearing first keeps a refresh from appending the same entries twice.
		tabHost.clear();
		SimpleHttpRequest request = new SimpleHttpRequest(this, feedURL,
				PollItemRecords.class);
		// Registered so onPostExecute can stop the refresh spinner when the request ends.
		request.setProgressListener(this);
		request.runAsyncDialog(this, TAG_FEED);
	}

	@Override
	public void setData(int tag, Object data) {
		if (tag == TAG_FEED) {
			PollItemRecords records = (PollItemRecords) data;

			for (PollItemRecords.Entry e : records.entry) {
				tabHost.addItem(new PollItem(this,
						e.id,
						e.title,
						e.content,
						e.thumbnailURL,
						e.imageURL,
						e.published,
						e.closed,
						e.poll_type,
						e.show_result,
						e.answer_count,
						null,
						e.active
						));
			}

			// A single notify after all entries are added, rather than one per item.
			tabHost.notifyDataSetChanged();
		}
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		// On failure the list stays as reload left it after the clear, and the user only gets an
		// alert.
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}

	@Override
	public void onStartBackground(int tag) {

	}

	@Override
	public void onPreExecute(int tag) {

	}

	@Override
	public void onPostExecute(int tag) {
		refreshItem.setLoading(false);
	}

	@Override
	public void onEndBackground(int tag) {

	}

}
