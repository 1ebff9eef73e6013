/*
 * Shows two tabbed tweet lists for the configured account: its timeline and its mentions. onCreate
 * builds both lists, each with a footer "more" button, sets up the tabs and starts the timeline
 * load. onTabChanged starts a tab's first load only if none has been started for it yet. A "more"
 * button requests the next page from the URL stored by the previous response. Every response comes
 * back through setData, and its request tag decides which list is touched and whether that list is
 * replaced or extended.
 */
package com.selnoza.component;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.adapter.item.TwitterItem;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.AppInfoFactory;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.record.TwitterUserRecords;
import com.selnoza.request.Requestable;
import com.selnoza.request.TwitterMentionRequest;
import com.selnoza.request.TwitterTimelineRequest;
import com.selnoza.util.ButtonFactory;
import com.selnoza.widget.MoreButton;
import com.selnoza.widget.TLListLayout;
import com.selnoza.widget.TLTabHost;

import java.util.ArrayList;

public class TwitterActivity extends TLActivity implements TabHost.OnTabChangeListener, Requestable, View.OnClickListener {
    /**
     * Request tags passed to runAsyncDialog and handed back to setData and setException. RELOAD
     * tags replace a list's contents, and BOTTOM tags append a page to it.
     */
    private static final int TAG_RELOAD_TIMELINE = 0;
    private static final int TAG_BOTTOM_TIMELINE = 1;
    private static final int TAG_RELOAD_MENTION = 2;
    private static final int TAG_BOTTOM_MENTION = 3;

    private TLListLayout userListView;
    private TLListLayout mentionListView;

    private static final String TAB_TAG_USER = "TwitterActivity.user";
    private static final String TAB_TAG_MENTION = "TwitterActivity.mention";

    private MobitleConfiguration configuration;

    private TLTabHost tabHost;

    private static final int TWITTER_TIMELINE_PAGE_COUNT = 20;
    private static final int TWITTER_SEARCH_PAGE_COUNT = 15;

    /**
     * Set when a first-page request is issued, so later visits to the same tab do not reload it.
     * They stay false while the twitter id is empty, so each visit to that tab shows the toast
     * again.
     */
    private boolean isUserLoaded, isMentionLoaded;

    private MoreButton userMoreButton;
    private MoreButton mentionMoreButton;
    /**
     * Absolute next-page URLs, built as provider host plus the response's meta.next. They are
     * overwritten only when a response has a next page.
     */
    private String timelineNextURL;
    private String mentionNextURL;
    private String userMaxId;
    private String mentionMaxId;

    public static final String TAG = "MISTERPARK";

    private Button userTab;
    private Button mentionTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.twitter_layout);
        configuration = MobitleConfiguration.getInstance();
        setBackgroundUrl(configuration.components.twitter.backgroundUrl, configuration.components.twitter.backgroundAlpha);
        setTitle(configuration.components.twitter.title);


        userListView = (TLListLayout) findViewById(R.id.user_listview);
        mentionListView = (TLListLayout) findViewById(R.id.mention_listview);
        tabHost = (TLTabHost) findViewById(R.id.tabHost);


        userMoreButton = new MoreButton(this);
        mentionMoreButton = new MoreButton(this);

        userMoreButton.setOnClickListener(this);
        mentionMoreButton.setOnClickListener(this);

        // The "more" button is a list footer, so it always sits below the last loaded item; each
        // response hides or shows it.
        userListView.addFooterView(userMoreButton);
        userListView.getListView().setDividerHeight(0);

        mentionListView.addFooterView(mentionMoreButton);
        mentionListView.getListView().setDividerHeight(0);

        // setup() must run before tabs are added to a TabHost taken from a layout.
        tabHost.setup();
        setTabHost();

        // The timeline is loaded here directly because its tab is the first one shown.
        reloadUser();

        // The listener is registered after the tabs exist, so tab changes made while adding tabs
        // cannot start a second load.
        tabHost.setOnTabChangedListener(this);
    }

    @Override
    public void onTabChanged(String tabId) {
        // A first load starts only when the flag is false, so returning to an already loaded tab
        // keeps its list as is.
        if (isUserLoaded == false && tabId.equals(TAB_TAG_USER)) {
            reloadUser();
        } else if (isMentionLoaded == false && tabId.equals(TAB_TAG_MENTION)) {
            reloadMention();
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared by identity with the two footer buttons; any other view is
        // ignored.
        if (v == userMoreButton) {
            bottomLoadUser();
        } else if (v == mentionMoreButton) {
            bottomLoadMention();
        }
    }

    /**
     * With no twitter id configured, only a toast is shown and isMentionLoaded stays false.
     */
    private void reloadMention() {
        if (TextUtils.isEmpty(configuration.components.twitter.twitterId)) {
            TLUtility.showToast(this, R.string.empty_twitter_id);
        } else {
            isMentionLoaded = true;
            TwitterMentionRequest request = new TwitterMentionRequest(this);
            request.runAsyncDialog(this, TAG_RELOAD_MENTION);
        }
    }

    private void bottomLoadMention() {
        // Reached only from the mention "more" button, which is visible only after a response that
        // had a next link, so mentionNextURL has been set by then.
        TwitterMentionRequest request = new TwitterMentionRequest(this, mentionNextURL);
        request.runAsyncDialog(this, TAG_BOTTOM_MENTION);
    }

    private void bottomLoadUser() {
        TwitterTimelineRequest request = new TwitterTimelineRequest(this, timelineNextURL);
        request.runAsyncDialog(this, TAG_BOTTOM_TIMELINE);
    }

    private void reloadUser() {
        if (TextUtils.isEmpty(configuration.components.twitter.twitterId)) {
            TLUtility.showToast(this, R.string.empty_twitter_id);
        } else {
            isUserLoaded = true;
            TwitterTimelineRequest request = new TwitterTimelineRequest(this);
            request.runAsyncDialog(this, TAG_RELOAD_TIMELINE);
        }
    }

    @Override
    public void setData(int tag, Object data) {
        // Handles both lists. Each tag matches exactly one of the two halves below, so a single
        // call updates one list only.
        if (tag == TAG_RELOAD_TIMELINE) {
            userListView.clear();
        } else if (tag == TAG_BOTTOM_TIMELINE) {
            // drop the last entry before appending the next page
            ArrayList<TLItem> userItems = userListView.getData();
            // This expects the list to hold at least one item; on an empty list, remove(size() -
            // 1) throws IndexOutOfBoundsException.
            userItems.remove(userItems.size() - 1);
        }
        if (tag == TAG_RELOAD_TIMELINE || tag == TAG_BOTTOM_TIMELINE) {
            TwitterUserRecords record = (TwitterUserRecords) data;

            if (record.hasNext()) {
                // Plain concatenation with no separator added: a host of "h" and a next of "/p2"
                // gives "h/p2".
                timelineNextURL = AppInfoFactory.getAppInfo(this).getProviderHost() + record.meta.next;
            }

            // The button's visibility is decided before the new items are added, and it is hidden
            // when meta.next is null.
            setUserMoreButtonVisibility(record);
            setUserRecord(record);
        }

        // The mention half follows the same steps as the timeline half, using the mention list,
        // URL and button.
        if (tag == TAG_RELOAD_MENTION) {
            mentionListView.clear();
        } else if (tag == TAG_BOTTOM_MENTION) {
            ArrayList<TLItem> mentionItems = mentionListView.getData();
            mentionItems.remove(mentionItems.size() - 1);
        }

        if (tag == TAG_RELOAD_MENTION || tag == TAG_BOTTOM_MENTION) {
            TwitterUserRecords record = (TwitterUserRecords) data;

            if (record.hasNext()) {
                mentionNextURL = AppInfoFactory.getAppInfo(this).getProviderHost() + record.meta.next;
            }

            setMentionMoreButtonVisibility(record);
            setMentionRecord(record);
        }
    }

    /**
     * A null record or a null meta.next hides the button, so no further page can be requested.
     */
    private void setUserMoreButtonVisibility(TwitterUserRecords data) {
        if (data != null && data.meta.next != null) {
            userMoreButton.setVisibility(View.VISIBLE);
        } else {
            userMoreButton.setVisibility(View.GONE);
        }
    }

    private void setMentionMoreButtonVisibility(TwitterUserRecords data) {
        if (data != null && data.meta.next != null) {
            mentionMoreButton.setVisibility(View.VISIBLE);
        } else {
            mentionMoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one TwitterItem per status in response order, then calls notifyDataSetChanged once for
     * the whole batch.
     */
    private void setMentionRecord(TwitterUserRecords record) {
        for (TwitterUserRecords.Status status : record.objects) {
            TwitterItem item = new TwitterItem(this, status.profile_image_url, status.screen_name, status.agoTime, status.content);
            mentionListView.addItem(item);
        }
        mentionListView.notifyDataSetChanged();
    }

    private void setUserRecord(TwitterUserRecords record) {
        for (TwitterUserRecords.Status status : record.objects) {
            TwitterItem item = new TwitterItem(this, status.profile_image_url, status.screen_name, status.agoTime, status.content);
            userListView.addItem(item);
        }
        userListView.notifyDataSetChanged();
    }

    /**
     * Any failing request shows the same alert. The loaded flags stay true, so switching tabs does
     * not retry the load.
     */
    @Override
    public void setException(int tag, Exception e) {
        e.printStackTrace();
        TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
    }

    /**
     * The user tab is labelled with the twitter id, or with a placeholder string when the id is
     * empty. Each tab's content is one of the two list layouts, and both indicators are tinted
     * with Theme.navigationBarTint in MULTIPLY mode.
     */
    private void setTabHost() {
        TabHost.TabSpec userSpec = tabHost.newTabSpec(TAB_TAG_USER);
        String twitterId = configuration.components.twitter.twitterId;
        if (TextUtils.isEmpty(twitterId)) {
            twitterId = getString(R.string.ready_to_show);
        }
        userTab = ButtonFactory.newButton(this, R.drawable.left_round_tab, twitterId);

        userTab.setTextColor(Color.WHITE);
        userTab.getBackground().setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.MULTIPLY);

        userSpec.setIndicator(userTab);
        userSpec.setContent(R.id.user_listview);
        tabHost.addTab(userSpec);

        TabHost.TabSpec mentionSpec = tabHost.newTabSpec(TAB_TAG_MENTION);
        mentionTab = ButtonFactory.newButton(this, R.drawable.right_round_tab, R.string.mentions);

        mentionTab.setTextColor(Color.WHITE);
        mentionTab.getBackground().setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.MULTIPLY);

        mentionSpec.setIndicator(mentionTab);
        mentionSpec.setContent(R.id.mention_listview);
        tabHost.addTab(mentionSpec);

        // The tab strip behind the indicators gets the same tint, so the whole bar matches the
        // navigation colour.
        findViewById(android.R.id.tabs).getBackground().setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.MULTIPLY);
    }

}
