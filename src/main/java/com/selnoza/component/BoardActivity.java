/*
 * Shows one board feed as a list: onCreate picks the category, title and bottom-feed URL via
 * setBoardData, then reload fetches the first page. Both requests report back through setData and
 * setException, and the tag tells a full reload from a bottom page. lastId is set from each
 * non-empty page and is the cursor for the next bottom request. Tapping a row, or a pending
 * tlItemId with tlMoveToItem set, opens "board/item" with the bundle stored on that row. The
 * refresh spinner is turned on in reload and off in onPostExecute.
 */
package com.selnoza.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.BoardItem;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.BoardRecords;
import com.selnoza.request.BoardBottomFeedRequest;
import com.selnoza.request.BoardFeedRequest;
import com.selnoza.request.Requestable;
import com.selnoza.request.TLAsyncTaskInterface;
import com.selnoza.util.TLDateMapper;
import com.selnoza.widget.MoreButton;
import com.selnoza.widget.TLListLayout;

import greendroid.widget.ActionBarItem;
import greendroid.widget.LoaderActionBarItem;

public class BoardActivity extends TLActivity implements Requestable,
		View.OnClickListener, TLListLayout.OnItemClickListener,
		TLAsyncTaskInterface.ProgressListener {
	/**
	 * Request tags come back in setData, setException and onPostExecute, so they decide whether
	 * the list is cleared or appended to.
	 */
	private static final int TAG_RELOAD = 0;
	private static final int TAG_BOTTOM = 1;

	private MobitleConfiguration configuration;
	private MobitleConfiguration.Components.BoardComponent component;
	private TLListLayout listView;
	private MoreButton moreButton;
	private LoaderActionBarItem refreshItem;

	private String title;
	private String bottomFeedUrl;
	private String lastId;
	private boolean comment;
	private TLNavigator navigator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.board_layout);

		configuration = MobitleConfiguration.getInstance();
		navigator = TLNavigator.getInstance();
		component = configuration.components.board;
		// Comments are shown only when both the board configuration and the comment_enabled
		// resource allow them.
		comment = component.comment
				&& getResources().getBoolean(R.bool.comment_enabled);

		setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);
		addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);

		// Index 0 is the refresh item added just above, which assumes no other action bar item
		// comes before it.
		refreshItem = (LoaderActionBarItem) getActionBar_2().getItem(0);

		listView = (TLListLayout) findViewById(R.id.listview);
		moreButton = new MoreButton(this);
		moreButton.setOnClickListener(this);
		listView.addFooterView(moreButton);
		listView.setOnItemClickListener(this);
		// Must run before setTitle and reload, because it fills title and may set tlCategoryId,
		// which reload needs.
		setBoardData(getIntent());
		setTitle(title);

		reload();
	}

	public void onClick(View v) {
		if (v == moreButton) {
			loadBottom();
		}
	}

	private void setBoardData(Intent intent) {
		// With no categories the title comes from the component, bottomFeedUrl stays null and
		// tlCategoryId is left as it was; if it is empty, reload sends nothing.
		if (component.category.length <= 0) {
			title = component.title;
		} else {
			if (!TextUtils.isEmpty(tlCategoryId)) {
				// A tlCategoryId that is not numeric makes parseInt throw NumberFormatException.
				int categoryId = Integer.parseInt(tlCategoryId);

				boolean categoryExists = false;
				for (MobitleConfiguration.Components.BoardComponent.Category category : component.category) {
					if (category.categoryId == categoryId) {
						title = category.title;
						bottomFeedUrl = category.bottomFeedUrl;
						categoryExists = true;
						break;
					}
				}
				// An id that matches no category is cleared, so the first category's defaults are
				// used below.
				tlCategoryId = categoryExists ? tlCategoryId : null;
			}

			title = (title == null ? component.category[0].title : title);
			// For example, if category[0].categoryId is 7 and no valid id was given, tlCategoryId
			// becomes "7".
			tlCategoryId = TextUtils.isEmpty(tlCategoryId) ? ""
					+ component.category[0].categoryId : tlCategoryId;

			bottomFeedUrl = (bottomFeedUrl == null ? component.category[0].bottomFeedUrl
					: bottomFeedUrl);
			// Adds a trailing slash, e.g. ".../feed" becomes ".../feed/"; the URL must not be
			// empty here.
			if (bottomFeedUrl.charAt(bottomFeedUrl.length() - 1) != '/') {
				bottomFeedUrl = bottomFeedUrl + "/";
			}
		}
	}

	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		if (item.getItemId() == R.id.action_bar_refresh) {
			reload();
		}
		return true;
	}

	private void reload() {
		if (!TextUtils.isEmpty(tlCategoryId)) {
			refreshItem.setLoading(true);

			BoardFeedRequest request = new BoardFeedRequest(this, tlCategoryId,
					true);
			request.setProgressListener(this);
			request.runAsyncDialog(this, TAG_RELOAD);
		}
	}

	private void loadBottom() {
		// No lastId means no page has loaded yet, so the more button fetches the first page
		// instead.
		if (lastId == null) {
			reload();
		} else {
			BoardBottomFeedRequest request = new BoardBottomFeedRequest(this,
					bottomFeedUrl, lastId, tlCategoryId, true);
			request.runAsyncDialog(this, TAG_BOTTOM);
		}
	}

	public boolean onItemClick(View v, int position, long id, TLItem item) {
		navigator.startActivity(this, "board/item",
				(Bundle) item.getTag(R.id.bundle));
		return true;
	}

	public void setData(int tag, Object data) {
		int animatePosition = -1;
		int position = 0;
		switch (tag) {
		// Falls through on purpose: a reload clears the list and then adds rows exactly as a
		// bottom page does.
		case TAG_RELOAD:
			listView.clear();
		case TAG_BOTTOM:
			BoardRecords record = (BoardRecords) data;
			// The appzone resource chooses whether the row date comes from release_date or
			// pub_date.
			Boolean isAppzone = getResources().getBoolean(R.bool.appzone);

			for (BoardRecords.Entry entry : record.entry) {
				String date;
				if (isAppzone)
					date = TLDateMapper.map(this, entry.release_date,
							TLDateMapper.OutputType.UPDATE);
				else
					date = TLDateMapper.map(this, entry.pub_date,
							TLDateMapper.OutputType.UPDATE);
				BoardItem item = new BoardItem(this, "" + entry.id,
						entry.imageURL, entry.title, entry.content, date,
						comment, entry.comment_count);

				// Only on a full reload, the row whose id equals tlItemId becomes the position to
				// select and possibly open.
				if (tag == TAG_RELOAD && TextUtils.equals("" + entry.id, tlItemId)) {
					animatePosition = position;
				}

				Bundle bundle = new Bundle();
				bundle.putString("id", "" + entry.id);
				bundle.putString("content", entry.content);
				bundle.putString("title", entry.title);
				bundle.putString("release_date", date);
				// comment_count can be null; the key is then left out and BoardItemActivity falls
				// back to 0.
				if(entry.comment_count != null){
					bundle.putInt("comment_count", entry.comment_count);
				}
				item.setTag(R.id.bundle, bundle);
				listView.addItem(item);
				position++;
			}

			if (record.entry.length > 0) {
				moreButton.setVisibility(View.VISIBLE);
				// The id of the last entry is the cursor for the next bottom request. An empty
				// page hides the button and keeps the old lastId.
				lastId = "" + record.entry[record.entry.length - 1].id;
			} else {
				moreButton.setVisibility(View.GONE);
			}
			break;
		}
		listView.notifyDataSetChanged();
		// animatePosition stays -1 when no row matched, so no matching row is selected.
		listView.setSelection(animatePosition);
		if (animatePosition >= 0 && tlMoveToItem) {
			navigator.startActivity(this, "board/item",
					(Bundle) listView.getItem(animatePosition).getTag(
							R.id.bundle));
		}
		// tlItemId and tlMoveToItem are cleared after the first result, so a later refresh or
		// bottom page never opens the item again.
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
	 * Only reload set the spinner and the progress listener, so bottom requests leave it alone.
	 */
	public void onPostExecute(int tag) {
		if (tag == TAG_RELOAD) {
			refreshItem.setLoading(false);
		}
	}
}
