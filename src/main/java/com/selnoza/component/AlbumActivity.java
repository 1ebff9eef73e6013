/*
 * Lists one album category's photos as rows of thumbnails and opens the photo pager. onCreate
 * picks the category matching tlCategoryId, falling back to the first, and reload fetches its
 * feed. setData rebuilds the rows from the records, scrolls to the photo named by tlItemId and
 * opens it when tlMoveToItem is set. The fetched record is kept so that openItem can hand all the
 * entries to AlbumItemActivity.
 */
package com.selnoza.component;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.AlbumListItem;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.AlbumRecords;
import com.selnoza.request.AlbumFeedRequest;
import com.selnoza.request.Requestable;
import com.selnoza.request.TLAsyncTaskInterface;
import com.selnoza.widget.TLListLayout;

import greendroid.widget.ActionBarItem;
import greendroid.widget.LoaderActionBarItem;

import java.util.ArrayList;

/**
 * Thumbnail rows of one album category; a tap opens the photo pager ("album/item") at that photo.
 */
public class AlbumActivity extends TLActivity implements Requestable,
		AlbumListItem.OnClickListener, TLAsyncTaskInterface.ProgressListener {
	private static final int TAG_RELOAD = 0;
	/**
	 * Thumbnails per row; also the divisor that turns a photo index into its row.
	 */
	private static final int CAPACITY = 4;
	private static final int PADDING_DIP = 6;

	private MobitleConfiguration configuration;
	private MobitleConfiguration.Components.AlbumComponent component;
	private TLListLayout listView;
	private LoaderActionBarItem refreshItem;
	private TLNavigator navigator;

	private String title;
	private String feedUrl;
	private AlbumRecords record;

	/**
	 * The category id is the last path segment of its feed URL ("…/album/<category>/"), the form
	 * the slider's links use.
	 */
	public static String getCategoryId(MobitleConfiguration.Components.AlbumComponent.Category category) {
		return Uri.parse(category.feedUrl).getLastPathSegment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.album_layout);

		configuration = MobitleConfiguration.getInstance();
		navigator = TLNavigator.getInstance();
		component = configuration.components.album;

		setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);
		addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);
		refreshItem = (LoaderActionBarItem) getActionBar_2().getItem(0);

		listView = (TLListLayout) findViewById(R.id.listview);
		setCategory();
		setTitle(title);

		reload();
	}

	/**
	 * With no categories configured, title stays the component title and feedUrl stays null, so
	 * reload never fetches. An id that matches no category falls back to the first one.
	 */
	private void setCategory() {
		title = component.title;
		if (component.category.length > 0) {
			MobitleConfiguration.Components.AlbumComponent.Category selected = component.category[0];
			for (MobitleConfiguration.Components.AlbumComponent.Category category : component.category) {
				if (TextUtils.equals(getCategoryId(category), tlCategoryId)) {
					selected = category;
					break;
				}
			}
			title = selected.title;
			feedUrl = selected.feedUrl;
		}
	}

	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		if (item.getItemId() == R.id.action_bar_refresh) {
			reload();
		}
		return true;
	}

	private void reload() {
		// feedUrl is null only when there are no categories. The spinner set here is cleared in
		// onPostExecute.
		if (feedUrl != null) {
			refreshItem.setLoading(true);

			AlbumFeedRequest request = new AlbumFeedRequest(this, feedUrl, true);
			request.setProgressListener(this);
			request.runAsyncDialog(this, TAG_RELOAD);
		}
	}

	public void onClick(AlbumListItem.Item item, View view) {
		// The tag is the photo's index into record.entry, set in setData.
		openItem((Integer) item.getTag());
	}

	private void openItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putString(AlbumItemActivity.EXTRA_TITLE, title);
		bundle.putSerializable(AlbumItemActivity.EXTRA_RECORDS, record);
		bundle.putInt(AlbumItemActivity.EXTRA_POSITION, position);
		navigator.startActivity(this, "album/item", bundle);
	}

	public void setData(int tag, Object data) {
		int animatePosition = -1;
		record = (AlbumRecords) data;
		// A refresh replaces every row instead of appending to them.
		listView.clear();

		ArrayList<AlbumListItem.Item> items = new ArrayList<AlbumListItem.Item>();
		for (int i = 0; i < record.entry.length; i++) {
			AlbumRecords.Entry entry = record.entry[i];
			AlbumListItem.Item item = new AlbumListItem.Item("" + entry.id, entry.squareURL);
			// A flat index across all rows, so a tap maps straight to record.entry and to the
			// pager position.
			item.setTag(i);
			items.add(item);
			if (TextUtils.equals("" + entry.id, tlItemId)) {
				animatePosition = i;
			}
			// A row is full, or this is the last photo.
			if (items.size() == CAPACITY || i == record.entry.length - 1) {
				AlbumListItem row = new AlbumListItem(this,
						TLUtility.getPixelFromDip(this, PADDING_DIP), CAPACITY, items);
				row.setOnClickListener(this);
				listView.addItem(row);
				// The next photos go into a new list for the next row.
				items = new ArrayList<AlbumListItem.Item>();
			}
		}
		listView.notifyDataSetChanged();
		// With 10 photos the rows hold 4, 4 and 2. If tlItemId matches index 9, the list scrolls
		// to row 9 / 4 = 2; without a match the selection is -1.
		listView.setSelection(animatePosition < 0 ? -1 : animatePosition / CAPACITY);
		if (animatePosition >= 0 && tlMoveToItem) {
			openItem(animatePosition);
		}
		// Cleared so a later refresh neither scrolls back nor reopens the pager.
		tlItemId = null;
		tlMoveToItem = false;
	}

	public void setException(int tag, Exception exception) {
		exception.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName,
				R.string.request_failed);
	}

	public void onStartBackground(int tag) {
	}

	public void onEndBackground(int tag) {
	}

	public void onPreExecute(int tag) {
	}

	/**
	 * Runs when the task's post-execute step runs and clears the spinner that reload set.
	 */
	public void onPostExecute(int tag) {
		refreshItem.setLoading(false);
	}
}
