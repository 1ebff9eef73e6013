/*
 * Checks the Twitter screen against tweets served by StandinServer. The first test fills the
 * server's tweet list, opens the screen from home and follows the timeline through its paging
 * footer, then switches to the mentions tab. The second blanks the configured Twitter id before
 * opening the screen and expects a toast and empty lists. Two helpers read tab labels and the
 * list's footer view.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.widget.TLListLayout;
import com.selnoza.widget.TLTabHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandinServer;

/** The Twitter feed, whose timeline and mentions the app's server passes on. */
public class TwitterJobTest extends AppTestCase {
	@Test
	public void timelineAndMentionsLoadAndPage() {
		// Adds 23 tweets with ids counting up from one number, so the timeline has more than one
		// page to show.
		for (int i = 1; i <= 23; i++) {
			JsonObject tweet = new JsonObject();
			tweet.addProperty("id", "" + (180000000000000000L + i));
			tweet.addProperty("screen_name", "democafe");
			tweet.addProperty("text", "Older news " + i);
			tweet.addProperty("created_at", "2012-03-01 09:00:00");
			StandinServer.list("tweet").add(tweet);
		}
		TwitterActivity twitter = fromHome("twitter");
		TLListLayout timeline = (TLListLayout) twitter.findViewById(R.id.user_listview);
		waitFor("the timeline", () -> timeline.getData().size() > 0);
		// The first page stops at 20 entries even though more tweets are waiting.
		assertEquals(20, timeline.getData().size());
		View more = footer(timeline);
		assertEquals(View.VISIBLE, more.getVisibility());
		// The footer is the "more" button; a tap fetches the next page, which brings the total to
		// 25 and leaves nothing further, so the footer hides.
		more.performClick();
		waitFor("the next page", () -> timeline.getData().size() > 20);
		assertEquals(25, timeline.getData().size());
		assertEquals(View.GONE, more.getVisibility());

		TLTabHost tabs = (TLTabHost) twitter.findViewById(R.id.tabHost);
		// The first tab is named after the account's screen name, the second is the mentions tab.
		assertEquals("[democafe, Mentions]", tabLabels(tabs).toString());
		tabs.setCurrentTab(1);
		TLListLayout mentions = (TLListLayout) twitter.findViewById(R.id.mention_listview);
		waitFor("the mentions", () -> mentions.getData().size() > 0);
		// The two mentions fit in one page, so their footer is never shown.
		assertEquals(2, mentions.getData().size());
		assertEquals(View.GONE, footer(mentions).getVisibility());
	}

	@Test
	public void anEmptyTwitterIdLoadsNothing() {
		Activity home = launch();
		// Blanked after the app has launched but before the Twitter screen opens, so only the
		// screen's own check for an empty id is tested.
		MobitleConfiguration.getInstance().components.twitter.twitterId = "";
		TLNavigator.getInstance().startActivity(home, "twitter");
		TwitterActivity twitter = open(nextStarted(home));
		assertEquals(twitter.getString(R.string.empty_twitter_id), ShadowToast.getTextOfLatestToast());
		TLTabHost tabs = (TLTabHost) twitter.findViewById(R.id.tabHost);
		// With no id, the first tab shows the ready-to-show text instead of a screen name.
		assertEquals(twitter.getString(R.string.ready_to_show), tabLabels(tabs).get(0));
		// Cleared so the next check proves that switching tabs raises the toast again.
		ShadowToast.reset();
		tabs.setCurrentTab(1);
		assertEquals(twitter.getString(R.string.empty_twitter_id), ShadowToast.getTextOfLatestToast());
		// Runs any posted work first, so an empty list means nothing was loaded at all.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, ((TLListLayout) twitter.findViewById(R.id.mention_listview)).getData().size());
	}

	/** The labels of the tab buttons (Robolectric's TabHost keeps them beside its TabWidget). */
	private static List<String> tabLabels(TLTabHost tabs) {
		List<String> labels = new ArrayList<String>();
		// Looks in both the tab host and its widget, and counts only Buttons, so the labels come
		// out in tab order whichever parent holds them.
		for (ViewGroup group : new ViewGroup[] { tabs, tabs.getTabWidget() })
			for (int i = 0; i < group.getChildCount(); i++)
				if (group.getChildAt(i) instanceof Button)
					labels.add(((Button) group.getChildAt(i)).getText().toString());
		return labels;
	}

	/** The "more" button under the list. */
	private static View footer(TLListLayout list) {
		ListView view = list.getListView();
		ListAdapter adapter = view.getAdapter();
		// The last adapter position is the footer; the first test reads visibility from a footer
		// fetched before its click, so it relies on getting the same view each time.
		return adapter.getView(adapter.getCount() - 1, null, view);
	}
}
