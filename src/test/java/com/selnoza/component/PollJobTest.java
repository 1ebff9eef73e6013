/*
 * Exercises the poll screens end to end against StandinServer: categories, the status tabs, the
 * vote screen, the result chart and the posted answers. The static helpers are shared with
 * PollRulesTest. openCategory and vote each tap a row, open the screen that tap started and block
 * until its data has loaded, so callers can assert right away. confirm posts and waits for the
 * reply alert, and lastAnswer reads the newest answer record. The last two tests stop the server
 * to reach the failure paths.
 */
package com.selnoza.component;

import static com.selnoza.component.PunchJobTest.alert;
import static com.selnoza.component.PunchJobTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnoza.AppTestCase;
import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.RootActivity;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.PollItem;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.auth.AccountActivity;
import com.selnoza.gac.GACPollItemActivity;
import com.selnoza.skp.SKPPollItemActivity;
import com.selnoza.util.PollSession;
import com.selnoza.widget.PollChoiceView;
import com.selnoza.widget.PollListView;
import com.selnoza.widget.RatioBoxImageView;
import com.selnoza.widget.TLListLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandinServer;

/** Polls: browsing them, voting (as a member, with a password in app 709, anonymously in app 755), and a chart. */
public class PollJobTest extends AppTestCase {
	/**
	 * Reads the ids held by one status tab's list, in display order; an empty result means that
	 * tab hasn't loaded anything yet, which openCategory waits on.
	 */
	static List<String> ids(Activity list, int tab) {
		List<String> ids = new ArrayList<>();
		for (TLItem i : ((PollListView) list.findViewById(tab)).getData())
			ids.add(((PollItem) i).id);
		return ids;
	}

	/**
	 * Clicks the row on the list view itself, with no row view, passing the position as the row id
	 * too.
	 */
	static void tap(Activity a, int list, int position) {
		((TLListLayout) a.findViewById(list)).getListView().performItemClick(null, position, position);
	}

	static PollListActivity openCategory(PollActivity polls, int position) {
		tap(polls, R.id.poll_listview, position);
		// open builds the screen from the intent the category screen just started; the wait then
		// needs the in-progress tab to fill, so this helper suits only categories that have an
		// in-progress poll.
		PollListActivity list = open(nextStarted(polls));
		waitFor("the polls", () -> !ids(list, R.id.poll_tabhost_inprogress).isEmpty());
		return list;
	}

	/** The vote screen of an in-progress poll of the list, once its choices have loaded. */
	static Activity vote(PollListActivity list, int position) {
		tap(list, R.id.poll_tabhost_inprogress, position);
		Activity vote = open(nextStarted(list));
		// The description area turning visible marks that the choices have arrived; tapping a
		// choice before then would find no choice views.
		waitFor("the choices", () -> vote.findViewById(R.id.poll_item_desc_area).getVisibility() == View.VISIBLE);
		return vote;
	}

	static View choice(Activity vote, int i) {
		// Choices are the children of the choice view's first child, so i counts choices in
		// display order.
		return ((ViewGroup) ((ViewGroup) vote.findViewById(R.id.poll_item_choice)).getChildAt(0)).getChildAt(i);
	}

	static List<String> chosen(Activity vote) {
		return ((PollChoiceView) vote.findViewById(R.id.poll_item_choice)).getChoice();
	}

	static void confirm(Activity vote) {
		vote.findViewById(R.id.poll_item_confirm).performClick();
		// Posting is asynchronous, so this waits for a showing alert; alert() ignores progress
		// dialogs, so a loading spinner doesn't count as the reply.
		waitFor("the reply", () -> alert() != null);
	}

	static JsonObject lastAnswer() {
		// Answers pile up in posting order on the server, so the last is the vote just made; an
		// empty list throws here.
		List<JsonObject> answers = StandinServer.list("answer");
		return answers.get(answers.size() - 1);
	}

	/** Launches the app of that id and opens the first poll category from the poll tab of its home. */
	static PollListActivity pollsOf(String appId) {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class).putExtra(RootActivity.EXTRA_APP_ID, appId);
		// The root screen is set up directly for the app id, and the screen it starts at once is
		// taken as home; the second tab of its bottom bar leads to the polls.
		Activity home = open(nextStarted(Robolectric.buildActivity(RootActivity.class, start).setup().get()));
		((ViewGroup) home.findViewById(R.id.tabbar_bottom_bar)).getChildAt(1).performClick();
		// The poll tab started the category screen, whose first category is then opened.
		return openCategory(open(nextStarted(home)), 0);
	}

	@Test
	public void categoriesListPollsByStatusAndRefresh() {
		PollActivity polls = fromHome("poll");
		// Two categories: the first holds polls 5 and 7 in progress, 8 waiting and 6 done.
		assertEquals(2, ((TLListLayout) polls.findViewById(R.id.poll_listview)).getData().size());
		PollListActivity list = openCategory(polls, 0);
		assertEquals(Arrays.asList("5", "7"), ids(list, R.id.poll_tabhost_inprogress));
		assertEquals(Arrays.asList("8"), ids(list, R.id.poll_tabhost_waiting));
		assertEquals(Arrays.asList("6"), ids(list, R.id.poll_tabhost_done));

		// A waiting poll isn't open yet, so tapping it starts no screen.
		tap(list, R.id.poll_tabhost_waiting, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
		// Position 1 in the in-progress tab is poll 7, whose id travels as EXTRA_ID.
		tap(list, R.id.poll_tabhost_inprogress, 1);
		Intent vote = shadowOf(list).getNextStartedActivity();
		assertEquals(PollItemActivity.class.getName(), vote.getComponent().getClassName());
		assertEquals("7", vote.getStringExtra(PollItemActivity.EXTRA_ID));

		// Moving poll 8's publish date into the past on the server makes it in progress on the
		// next load; the first action-bar item reloads, and the wait checks both tabs because they
		// refill separately.
		for (JsonObject poll : StandinServer.list("poll"))
			if (poll.get("id").getAsString().equals("8"))
				poll.addProperty("published", "2012-06-01 00:00:00");
		list.getActionBar_2().getItem(0).getItemView().performClick();
		waitFor("the reload", () -> ids(list, R.id.poll_tabhost_waiting).isEmpty() && ids(list, R.id.poll_tabhost_inprogress).size() == 3);
		assertEquals(Arrays.asList("5", "7", "8"), ids(list, R.id.poll_tabhost_inprogress));

		// The second category holds only poll 9.
		assertEquals(Arrays.asList("9"), ids(openCategory(polls, 1), R.id.poll_tabhost_inprogress));
	}

	@Test
	public void doneChartShowsTheCounts() {
		PollListActivity list = openCategory(fromHome("poll"), 0);
		tap(list, R.id.poll_tabhost_done, 0);
		PollChartActivity chart = open(nextStarted(list));
		ViewGroup bars = chart.findViewById(R.id.poll_chart_chart);
		// The bars are added only after the votes load, so the wait holds until all three are
		// present.
		waitFor("the votes", () -> bars.getChildCount() == 3);
		assertEquals("Q. Best cakes (closed)", ((TextView) chart.findViewById(R.id.poll_chart_title)).getText().toString());
		assertEquals("2012.04.01 - 2012.04.30 (Done)", ((TextView) chart.findViewById(R.id.poll_chart_period)).getText().toString());
		// 16 votes in all with 4 for Tart gives 4 / 16 = 25%, shown beside the count in brackets.
		assertEquals("16 votes in all", ((TextView) chart.findViewById(R.id.poll_chart_total)).getText().toString());
		RatioBoxImageView tart = bars.getChildAt(1).findViewById(R.id.row_ratio_image);
		assertEquals("Tart", ((TextView) tart.findViewById(R.id.ratio_box_contents)).getText().toString());
		assertEquals("25%", ((TextView) tart.findViewById(R.id.ratio_box_ratio)).getText().toString());
		assertEquals("(4)", ((TextView) tart.findViewById(R.id.ratio_box_count)).getText().toString());
	}

	@Test
	public void memberVoteIsPostedSavedAndFrozen() {
		PollListActivity list = openCategory(fromHome("poll"), 0);
		Activity vote = vote(list, 0);
		assertEquals("Votes so far: 4", ((TextView) vote.findViewById(R.id.poll_item_total)).getText().toString());
		// Without a login, confirming starts the account screen instead of posting.
		vote.findViewById(R.id.poll_item_confirm).performClick();
		assertEquals(AccountActivity.class.getName(), nextStarted(vote).getComponent().getClassName());

		((MobitleApplication) vote.getApplication()).getAuthManager().loginMobitle("key", "secret");
		// Once logged in, confirming with nothing chosen gets the not-selected alert and leaves
		// the button clickable, so nothing was frozen.
		confirm(vote);
		assertEquals(vote.getString(R.string.poll_answer_not_selected), message());
		alert().dismiss();
		assertTrue(vote.findViewById(R.id.poll_item_confirm).isClickable());
		// Choice 1 of poll 5 has id 12; it is posted with snstype mobitle and kept in PollSession
		// under the poll's id.
		choice(vote, 1).performClick();
		confirm(vote);
		assertEquals(vote.getString(R.string.poll_success), message());
		assertEquals("12", lastAnswer().get("choice_id").getAsString());
		assertEquals("mobitle", lastAnswer().get("snstype").getAsString());
		assertEquals(Arrays.asList("12"), PollSession.getChoices(vote, "5"));
		// The success alert's positive button goes on to the chart.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(PollChartActivity.class.getName(), nextStarted(vote).getComponent().getClassName());

		// Reopening the poll shows the kept vote: confirm is hidden, show-result is visible, and
		// tapping another choice leaves the kept one because the choices are frozen.
		Activity again = vote(list, 0);
		assertEquals(View.GONE, again.findViewById(R.id.poll_item_confirm).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.poll_item_show_result).getVisibility());
		choice(again, 0).performClick();
		assertEquals(Arrays.asList("12"), chosen(again));
	}

	@Test
	public void passwordPollOfApp709() {
		// App 709 opens its own vote screen type, and its second in-progress poll asks for a
		// password after confirming.
		PollListActivity list = pollsOf("709");
		Activity vote = vote(list, 1);
		assertTrue(vote instanceof SKPPollItemActivity);
		choice(vote, 0).performClick();
		vote.findViewById(R.id.poll_item_confirm).performClick();
		Intent ask = nextStarted(vote);
		PollPasswordActivity password = open(ask);
		TextView input = password.findViewById(R.id.poll_password_input);
		// 0000 is refused with an alert and the password screen stays; 1234 is accepted and
		// finishes it.
		input.setText("0000");
		password.findViewById(R.id.poll_password_submit).performClick();
		waitFor("the check", () -> alert() != null);
		assertEquals(password.getString(R.string.poll_password_invalid), message());
		alert().dismiss();

		input.setText("1234");
		password.findViewById(R.id.poll_password_submit).performClick();
		waitFor("the check", () -> password.isFinishing());
		// The password screen's result is handed back to the vote screen against the same request,
		// which then posts the vote with snstype custom and choice id 31.
		shadowOf(vote).receiveResult(ask, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
		waitFor("the reply", () -> alert() != null);
		assertEquals(vote.getString(R.string.poll_success), message());
		assertEquals("31", lastAnswer().get("choice_id").getAsString());
		assertEquals("custom", lastAnswer().get("snstype").getAsString());
	}

	@Test
	public void anonymousVoteOfApp755() {
		PollListActivity list = pollsOf("755");
		Activity vote = vote(list, 0);
		assertTrue(vote instanceof GACPollItemActivity);
		// In app 755 the vote is posted with an empty username and the device token as snsid, and
		// confirm hides afterwards.
		choice(vote, 2).performClick();
		confirm(vote);
		assertEquals(vote.getString(R.string.poll_success), message());
		assertEquals("13", lastAnswer().get("choice_id").getAsString());
		assertEquals("", lastAnswer().get("username").getAsString());
		assertEquals(TLUtility.getDeviceToken(vote), lastAnswer().get("snsid").getAsString());
		assertEquals(View.GONE, vote.findViewById(R.id.poll_item_confirm).getVisibility());
	}

	@Test
	public void twoChoicePollWhoseChoicesFailSaysSo() {
		PollListActivity list = openCategory(fromHome("poll"), 0);
		// With the server stopped, the choice request fails; once its dialog is gone, the child
		// after the two choices is the ready_to_showlist text.
		StandinServer.stop();
		tap(list, R.id.poll_tabhost_inprogress, 1);
		Activity vote = open(nextStarted(list));
		waitFor("the failed request", () -> !ShadowDialog.getLatestDialog().isShowing());
		TextView ready = (TextView) choice(vote, 2);
		assertEquals(View.VISIBLE, ready.getVisibility());
		assertEquals(vote.getString(R.string.ready_to_showlist), ready.getText().toString());
	}

	@Test
	public void aFeedThatFailsIsTold() {
		PollListActivity list = openCategory(fromHome("poll"), 0);
		// A reload with the server stopped ends in the request_failed alert.
		StandinServer.stop();
		list.getActionBar_2().getItem(0).getItemView().performClick();
		waitForAlert(R.string.request_failed);
	}
}
