/*
 * Checks the rules under the poll screens: PollItem's status from its start and end dates, how the
 * check and radio lists limit and replace choices, and how the server's answer to a vote decides
 * the alert, the confirm button and what PollSession keeps. The last test reuses PollJobTest's
 * helpers and edits StandinServer's poll and answer records between votes, so each later request
 * sees the change.
 */
package com.selnoza.component;

import static com.selnoza.component.PollJobTest.chosen;
import static com.selnoza.component.PollJobTest.choice;
import static com.selnoza.component.PollJobTest.confirm;
import static com.selnoza.component.PollJobTest.openCategory;
import static com.selnoza.component.PollJobTest.vote;
import static com.selnoza.component.PunchJobTest.alert;
import static com.selnoza.component.PunchJobTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.JsonObject;
import com.selnoza.AppTestCase;
import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.adapter.item.PollItem;
import com.selnoza.util.PollSession;
import com.selnoza.widget.CheckButtonListView;
import com.selnoza.widget.NormalInputButton;
import com.selnoza.widget.PollCheckButtonListView;
import com.selnoza.widget.PollRadioButtonListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandinServer;

/** The rules under the polls: status by dates, the selection limit, and the server's answer codes. */
public class PollRulesTest extends AppTestCase {
	/**
	 * The application context, used to build items and views outside any screen.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private PollItem.Status status(String start, String end) {
		// Only the start and end vary; the other constructor arguments are fixed, and the computed
		// status is read straight back.
		return new PollItem(context, "1", "t", "c", null, null, start, end, "m", true, 1, null, true).status;
	}

	@Test
	public void statusFollowsTheDates() {
		// A start in the past with a far end gives in progress, a start ahead gives waiting, and
		// both in the past gives done.
		assertEquals(PollItem.Status.INPROGRESS, status("2012-05-01 00:00:00", "2099-12-31 23:59:59"));
		assertEquals(PollItem.Status.WAITING, status("2098-01-01 00:00:00", "2099-12-31 23:59:59"));
		assertEquals(PollItem.Status.DONE, status("2012-04-01 00:00:00", "2012-04-30 23:59:59"));
	}

	private CheckButtonListView choices(CheckButtonListView list) {
		// Adds three buttons with ids a, b and c, in that order.
		for (String id : new String[] { "a", "b", "c" })
			list.addItem(new NormalInputButton(context, id));
		return list;
	}

	private static void tap(CheckButtonListView list, int... buttons) {
		for (int i : buttons)
			list.getChildAt(i).performClick();
	}

	@Test
	public void checkButtonsStopAtTheAnswerCountAndRadiosMove() {
		PollCheckButtonListView check = new PollCheckButtonListView(context);
		// With a limit of two, tapping all three keeps a and b and ignores c; then tapping a off
		// and c on gives b and c.
		check.setSelectionCount(2);
		tap(choices(check), 0, 1, 2);
		assertEquals(Arrays.asList("a", "b"), check.getChoice());
		tap(check, 0, 2);
		assertEquals(Arrays.asList("b", "c"), check.getChoice());
		// After freeze, taps change nothing.
		check.freeze();
		tap(check, 1);
		assertEquals(Arrays.asList("b", "c"), check.getChoice());

		CheckButtonListView radio = choices(new PollRadioButtonListView(context));
		// A radio list keeps a single choice: a then c moves it to c, and tapping c again leaves
		// it chosen.
		tap(radio, 0, 2, 2);
		assertEquals(Arrays.asList("c"), radio.getChoice());
	}

	/**
	 * Returns the live record with that id, or null if there is none; callers change it in place.
	 */
	private static JsonObject poll(String id) {
		for (JsonObject poll : StandinServer.list("poll"))
			if (poll.get("id").getAsString().equals(id))
				return poll;
		return null;
	}

	@Test
	public void answerCodesDecideTheAlertAndWhatIsKept() {
		PollListActivity list = openCategory(fromHome("poll"), 0);
		Activity vote = vote(list, 0);
		((MobitleApplication) vote.getApplication()).getAuthManager().loginMobitle("key", "secret");
		// A closing time in the past makes the server answer closed: the closed alert shows,
		// confirm hides and nothing is kept for poll 5.
		poll("5").addProperty("closed", "2012-05-02 00:00:00");
		choice(vote, 0).performClick();
		confirm(vote);
		assertEquals(vote.getString(R.string.poll_closed), message());
		assertEquals(View.GONE, vote.findViewById(R.id.poll_item_confirm).getVisibility());
		assertNull(PollSession.getChoices(vote, "5"));

		// With the poll reopened and an earlier answer with choice 13 stored, the server answers
		// already voted, and that earlier choice replaces the tapped one on screen and in
		// PollSession.
		poll("5").addProperty("closed", "2099-12-31 23:59:59");
		JsonObject earlier = new JsonObject();
		earlier.addProperty("pollitem_id", "5");
		earlier.addProperty("snstype", "mobitle");
		earlier.addProperty("snsid", "mobitle");
		earlier.addProperty("choice_id", "13");
		StandinServer.list("answer").add(earlier);
		Activity again = vote(list, 0);
		assertEquals(View.VISIBLE, again.findViewById(R.id.poll_item_confirm).getVisibility());
		choice(again, 0).performClick();
		confirm(again);
		assertEquals(vote.getString(R.string.poll_already), message());
		assertEquals(Arrays.asList("13"), chosen(again));
		assertEquals(Arrays.asList("13"), PollSession.getChoices(vote, "5"));
		alert().dismiss();

		// Voting in poll 7, at position 1, gets the answer-failed alert; confirm stays visible so
		// the vote can be retried, and nothing is kept.
		Activity password = vote(list, 1);
		choice(password, 1).performClick();
		confirm(password);
		assertEquals(vote.getString(R.string.poll_answer_failed), message());
		assertEquals(View.VISIBLE, password.findViewById(R.id.poll_item_confirm).getVisibility());
		assertNull(PollSession.getChoices(vote, "7"));
	}
}
