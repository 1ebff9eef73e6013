/*
 * Checks what the comment screen does around a send. Each test opens a CommentListActivity
 * straight from an intent that carries a thread type and an id, sends text, and then inspects the
 * alert, any screen that started, the input field and the comments that StandinServer holds. The
 * served comment list holds nine entries, so a size that stays at nine shows that nothing was
 * posted.
 */
package com.selnoza.component;

import static com.selnoza.component.BoardJobTest.latestAlert;
import static com.selnoza.component.CommentJobTest.comments;
import static com.selnoza.component.CommentJobTest.say;
import static com.selnoza.component.CommentJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.auth.AccountActivity;
import com.selnoza.auth.MobitleLoginActivity;
import com.selnoza.auth.TLAuthManager;
import com.selnoza.widget.CommentListView;

import org.junit.Test;

import standin.StandinServer;

/** The checks before a comment is sent, and what a failed send leaves. */
public class CommentPostingTest extends AppTestCase {
	private CommentListActivity openThread(int type, String id) {
		// Home is launched first, and then the comment screen is built from an explicit intent
		// instead of being reached by navigation.
		Activity home = launch();
		Intent intent = new Intent(home, CommentListActivity.class);
		intent.putExtra(CommentListActivity.EXTRA_TYPE, type);
		intent.putExtra(CommentListActivity.EXTRA_ID, id);
		return open(intent);
	}

	@Test
	public void blankTextIsRefusedWithAnAlert() {
		CommentListActivity screen = openThread(CommentListActivity.TYPE_ALBUM, "9");
		TLAuthManager.getInstance().loginMobitle("key", "secret");
		comments(screen, 1);
		// Two spaces count as blank text: an alert appears, no screen starts, nothing reaches the
		// server and the field keeps what was typed.
		EditText field = say(screen, "  ");
		assertEquals(screen.getString(R.string.comment_alert_empty_message), latestAlert());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(9, StandinServer.list("comment").size());
		assertEquals("  ", field.getText().toString());
	}

	@Test
	public void withoutLoginTheAccountScreenOpensAndTheTextWaitsForTheAppLogin() {
		CommentListActivity screen = openThread(CommentListActivity.TYPE_YOUTUBE, "12");
		CommentListView list = comments(screen, 1);
		EditText field = say(screen, "Nice tour");
		// Without a login the send opens the account screen instead of posting, so the server's
		// list stays at nine.
		AccountActivity account = open(nextStarted(screen));
		assertEquals(9, StandinServer.list("comment").size());

		account.findViewById(R.id.mobitle_login_button).performClick();
		MobitleLoginActivity login = open(nextStarted(account));
		((EditText) login.findViewById(R.id.id_field)).setText("demo");
		((EditText) login.findViewById(R.id.password_field)).setText("demo");
		// The login handler is called directly with no view, and the test waits for the login
		// screen to finish.
		login.onLoginClick(null);
		waitFor("the login", () -> login.isFinishing());

		// The field still holds the text, so pressing confirm again posts it now that a login
		// exists; the youtube thread's parent_id takes the youtube_ prefix.
		screen.findViewById(R.id.input_bar_confirm_btn).performClick();
		waitFor("the posted comment", () -> list.getData().size() == 2);
		assertEquals("Nice tour", text(list, 0));
		assertEquals("", field.getText().toString());
		assertEquals("youtube_12", StandinServer.list("comment").get(0).get("parent_id").getAsString());
	}

	@Test
	public void aFailedSendAlertsAndKeepsTheText() {
		CommentListActivity screen = openThread(CommentListActivity.TYPE_BOARD, "34");
		TLAuthManager.getInstance().loginMobitle("key", "secret");
		comments(screen, 5);
		// With the server stopped the send fails: the alert shows request_failed, the text stays
		// for another try and the five loaded comments are left as they were.
		StandinServer.stop();
		EditText field = say(screen, "Lost words");
		waitFor("an alert", () -> latestAlert().equals(screen.getString(R.string.request_failed)));
		assertEquals("Lost words", field.getText().toString());
		assertEquals(5, ((CommentListView) screen.findViewById(R.id.comment_list_view)).getData().size());
	}
}
