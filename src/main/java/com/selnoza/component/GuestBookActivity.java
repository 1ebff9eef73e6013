/*
 * Shows the guest book as a paged list. onCreate builds the list with a "more" footer and calls
 * reload, which fetches the first page; the more button calls loadBottom, which fetches the page
 * that follows lastId. Both requests report back through setData, which uses the tag to decide
 * whether to clear the list first or append to it, then updates lastId and the footer. The compose
 * action opens the post screen once the user is logged in, and a RESULT_OK from that screen
 * reloads the list and may show a shared toast.
 */
package com.selnoza.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.GuestBookItem;
import com.selnoza.app.TLActivity;
import com.selnoza.auth.TLAuthManager;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.GuestBookRecords;
import com.selnoza.request.GuestBookBottomFeedRequest;
import com.selnoza.request.Requestable;
import com.selnoza.util.TLDateMapper;
import com.selnoza.widget.MoreButton;
import com.selnoza.widget.TLListLayout;

import greendroid.widget.ActionBarItem;

public class GuestBookActivity extends TLActivity implements
		Requestable, View.OnClickListener{
	
	/**
	 * Request tags that setData and setException receive back: a reload clears the list, while a
	 * bottom load appends to it.
	 */
	private static final int TAG_RELOAD = 0;
	private static final int TAG_BOTTOM = 1;
	
	private static final int ACTIVITY_POST = 0;
	
	/**
	 * Id of the last entry of the latest non-empty page, which loadBottom sends as the point to
	 * continue from; it is null after a reload until that page arrives.
	 */
	private String lastId;
	
	private MobitleConfiguration configuration;
	private TLNavigator navigator;
	private TLAuthManager authManager;
	private MobitleConfiguration.Components.GuestBookComponent component;
	private TLListLayout listView;
	private MoreButton moreButton;
	private boolean comment;
	private boolean isAppzone;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.guestbook_layout);
        configuration = MobitleConfiguration.getInstance();
        navigator = TLNavigator.getInstance();
        authManager = TLAuthManager.getInstance();
        component = configuration.components.guestbook;
        // Comments are shown only when both the configured component and the comment_enabled
        // resource allow them.
        comment = component.comment && getResources().getBoolean(R.bool.comment_enabled);
        isAppzone = getResources().getBoolean(R.bool.appzone);
        setTitle(component.title);
        setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);
        
		addActionBarItem(ActionBarItem.Type.Compose, R.id.action_bar_compose);
		listView = (TLListLayout) findViewById(R.id.listview);

        moreButton = new MoreButton(this);
		moreButton.setOnClickListener(this);
		listView.getListView().setDividerHeight(0);
		listView.addFooterView(moreButton);
        
        reload();
    }
    
    private void reload() {
    	GuestBookBottomFeedRequest request = new GuestBookBottomFeedRequest(this, true);
		request.runAsyncDialog(this, TAG_RELOAD);
    }
    
	private void loadBottom() {
		GuestBookBottomFeedRequest request = new GuestBookBottomFeedRequest(this, lastId, true);
		request.runAsyncDialog(this, TAG_BOTTOM);
	}
	
	@Override
	public void onClick(View v) {
		if (v == moreButton) {
			loadBottom();
		}
	}
	
	@Override
	public void setData(int tag, Object data) {
		int position = -1;
		int i = 0;
		GuestBookRecords record;
		GuestBookItem item;
		String date;
		
		switch (tag) {
		case TAG_RELOAD:
			lastId = null;
			listView.clear();
			// fall through: a reload fills the cleared list like a bottom load
		case TAG_BOTTOM:
			record = (GuestBookRecords) data;
			for (GuestBookRecords.Entry entry : record.entry) {
				date = TLDateMapper.getDateStringAgo(this, entry.pub_date);
				item = new GuestBookItem(
						this,
						""+entry.id,
						entry.imageURL,
						entry.username,
						date, 
						entry.content,
						entry.attachmentImageURL,
						comment,
						entry.comment_count);
				
				// Only on a reload, the entry whose id matches tlItemId records its index. Because
				// the list was just cleared, i equals the list position, so a match on the third
				// entry gives position 2.
				if (tag == TAG_RELOAD && TextUtils.equals(""+entry.id, tlItemId)) {
					position = i;
				}

				listView.addItem(item);
				i++;
			}
			
			// An empty page hides the more button because nothing follows. Otherwise the last
			// entry's id becomes the next cursor, so a page ending with id 31 sets lastId to "31".
			if (record.entry.length > 0) {
				lastId = ""+record.entry[record.entry.length-1].id;
				moreButton.setVisibility(View.VISIBLE);
			} else {
				moreButton.setVisibility(View.GONE);
			}
			
			break;
		}
		
		listView.notifyDataSetChanged();
		
		listView.setSelection(position, true);
		
		// Cleared so that a later reload does not jump to the same entry again.
		tlItemId = null;
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}
	
	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		if (item.getItemId() == R.id.action_bar_compose) {
			// Posting needs a login, so a logged-out user is sent to the account screen instead.
			if (!authManager.isLogin()) {
				navigator.startActivity(this, "account");
			} else {
				navigator.startActivityForResult(this, "guestbook/post", null, ACTIVITY_POST);
			}
		}
		
		return true;
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_POST:
				reload();
				break;
			}
			
			// The post screen sets shared to true only after a Twitter or Facebook share succeeds;
			// its other RESULT_OK paths carry no extra, so the value defaults to false.
			boolean shared = data.getBooleanExtra("shared", false);
			if (shared) {
				TLUtility.showToast(this, R.string.shared_success);
			}
		}
	}
}
