/*
 * Shows and posts comments attached to one parent item, chosen by the type and id extras of the
 * starting intent. onCreate turns the integer type into a string key and uses it to fetch the
 * component's background from the configuration. It then hands the configuration, key and id to
 * the comment list, which loads and reports back through requestFinished to stop the refresh
 * spinner. Text submitted from the input bar must be non-blank and needs a stored sign-in type; it
 * is then posted through a dialog task that answers in setData or setException under TAG_POST. A
 * successful post reloads the list and clears the input.
 */
package com.selnoza.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.TLUtility;
import com.selnoza.app.TLActivity;
import com.selnoza.auth.TLAuthManager;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.request.CommentPostRequest;
import com.selnoza.request.DialogAsyncTask;
import com.selnoza.request.RequestCommand;
import com.selnoza.request.Requestable;
import com.selnoza.widget.CommentInputBar;
import com.selnoza.widget.CommentListView;
import com.selnoza.widget.InputBar;

import greendroid.widget.ActionBarItem;
import greendroid.widget.LoaderActionBarItem;

public class CommentListActivity extends TLActivity implements InputBar.OnClickListener, Requestable, CommentListView.RequestFinishedListener, CommentInputBar.OnLikeClickListener{
	public final static String EXTRA_TYPE = "CommentListActivity.type";
	public final static String EXTRA_ID = "CommentListActivity.id";
	public final static String EXTRA_TITLE = "CommentListActivity.title";

	public final static int TYPE_NULL = -1;
	public final static int TYPE_BOARD = 0;
	public final static int TYPE_ALBUM = 1;
	public final static int TYPE_YOUTUBE = 2;
	public final static int TYPE_GUESTBOOK = 3;

	/**
	 * Indexed by the TYPE_ constants, so the order must match them: TYPE_ALBUM (1) maps to
	 * "album". A new type needs both a constant and an entry at that index.
	 */
	private String[] parentTypes = new String[]{
			"board",
			"album",
			"youtube",
			"guestbook",
	};

	private static final int TAG_POST = 0;

	private Intent paramIntent;
	private MobitleApplication application;
	private MobitleConfiguration configuration;
	private CommentInputBar inputBar;
	private CommentListView listView;
	private LoaderActionBarItem refreshItem;
	private TLAuthManager authManager;
	private TLNavigator navigator;
	private String parentType;
	private String parentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionBarContentView(R.layout.comment_list_layout);

		application = (MobitleApplication) getApplication();
		configuration = application.getConfiguration();
		authManager = application.getAuthManager();
		navigator = application.getNavigator();

		paramIntent = getIntent();
		parentType = getTypeString(paramIntent);
		parentId = paramIntent.getStringExtra(EXTRA_ID);

		// The type extra must name a known type so that a component is found here, because its
		// background fields are read on the next line.
		MobitleConfiguration.Components.Component component = (MobitleConfiguration.Components.Component) TLUtility.getValueOf(configuration.components, parentType);
		setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);

		addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);
		// The refresh item is the only action bar item added here, so it sits at index 0.
		refreshItem = (LoaderActionBarItem) getActionBar_2().getItem(0);
		setTitle(paramIntent.getStringExtra(EXTRA_TITLE));

		inputBar = (CommentInputBar)findViewById(R.id.comment_inputbar);
		inputBar.setType(CommentInputBar.Type.PRIVATE);
		inputBar.setOnClickListener(this);
		inputBar.setOnLikeClickListener(this);

		listView = (CommentListView)findViewById(R.id.comment_list_view);
		listView.setPreferences(configuration, parentType, parentId);
		listView.setRequestFinishedListener(this);
		listView.setEmptyView();
		listView.reload();
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        switch (item.getItemId()) {
        case R.id.action_bar_refresh:
        	// Refresh asks the list for its top page, and the spinner is stopped in
        	// requestFinished when the list reports back.
        	listView.requestTop();
        	break;
        }

        return true;
	}

	private String getTypeString(Intent i){
		// An intent without the type extra yields TYPE_NULL (-1), which the overload below maps to
		// null.
		return getTypeString(i.getIntExtra(EXTRA_TYPE, TYPE_NULL));
	}

	private String getTypeString(int type){
		// The range check keeps bad values from indexing the array: -1 or 4 give null, while 2
		// gives "youtube".
		return (type < 0 || type >= parentTypes.length ? null : parentTypes[type]);
	}

	@Override
	public void requestFinished(View list, int status) {
		refreshItem.setLoading(false);
	}

	@Override
	public void onLikeClick(View v) {
		 Log.d("=====", "Liked!!");
	}

	@Override
	public void onConfirmClick(View v, String message) {
		// Trimming makes whitespace-only text such as "   " count as empty, so an alert is shown
		// instead of a post.
		if(TextUtils.isEmpty(message.trim())){
			TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.comment_alert_empty_message);
			return;
		}

		// An empty last auth type is treated as not signed in, so the user is sent to the
		// "account" screen and the text stays in the bar.
		if(TextUtils.isEmpty(authManager.getLastAuthType())){
			navigator.startActivity(this, "account");
			return;
		}

		// The post carries the parent key and id together with the screen name, profile image URL
		// and auth type read from the auth manager.
		RequestCommand command = new CommentPostRequest(this, parentType, parentId, message, authManager.getScreenName(),
					authManager.getProfileImageUrl(), authManager.getLastAuthType(), authManager.getScreenName());
		// The dialog task runs the command and calls back setData or setException on this activity
		// with TAG_POST.
		DialogAsyncTask task = new DialogAsyncTask(this, this, command, TAG_POST);
		task.execute();
	}

	@Override
	public void setData(int tag, Object data) {
		switch(tag){
		case TAG_POST:
			Response response = (Response)data;
			// On an unsuccessful response the list and the input are left as they are, so the user
			// can try again.
			if(response.success){
				listView.reload();
				inputBar.clear();
			}
			break;
		}

	}

	@Override
	public void setException(int tag, Exception exception) {
		switch(tag){
		case TAG_POST:
			// Any exception from the post shows a generic request-failed alert, and the typed text
			// is kept.
			TLUtility.getAlertDialog(this, configuration.bundleDisplayName, R.string.request_failed).show();
			break;
		}
	}
}
