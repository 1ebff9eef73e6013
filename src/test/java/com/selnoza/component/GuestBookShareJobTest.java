/*
 * Drives the guestbook's post-and-share flow from start to finish. Each test launches the home
 * screen and signs in to Twitter, Facebook or both. Then post() goes from home to the guestbook
 * and its compose screen, types and sends a message, and waits for the share question. The test
 * picks a service or declines, and finish() plays the compose screen's result back into the
 * guestbook the way the system would. The fields are shared: launch() must set home first, and
 * post() fills guestbook and compose, so finish() only works after post(). Checks read what
 * StandinServer recorded in its guestbook, tweet and fbpost lists.
 */
package com.selnoza.component;

import static com.selnoza.component.BoardJobTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.auth.AccountActivity;
import com.selnoza.auth.TLAuthManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandinServer;

public class GuestBookShareJobTest extends AppTestCase {
	private Activity home;
	/**
	 * Filled by post() and read by finish(); compose is the Intent the guestbook started, which
	 * receiveResult needs so it can pair the result with its request.
	 */
	private GuestBookActivity guestbook;
	private Intent compose;

	/** Home → guestbook → Compose → writes and uploads the message, and returns the share question. */
	private GuestBookPostActivity post(String message) {
		TLNavigator.getInstance().startActivity(home, "guestbook");
		guestbook = open(nextStarted(home));
		rows(guestbook, 5);
		// Action bar item 0 on the guestbook opens the compose screen; item 1 on the compose
		// screen sends the message.
		guestbook.getActionBar_2().getItem(0).getItemView().performClick();
		compose = nextStarted(guestbook);
		GuestBookPostActivity post = open(compose);
		((EditText) post.findViewById(R.id.guestbook_post_edit_text)).setText(message);
		post.getActionBar_2().getItem(1).getItemView().performClick();
		// The upload finishes asynchronously, so this polls until a dialog exists and its title is
		// the share string; matching the title keeps any other dialog from ending the wait.
		waitFor("the share question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& post.getString(R.string.guestbook_share).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		// The upload is done before the user answers, so the server's guestbook entry at index 0
		// holds the message whatever the answer is.
		assertEquals(message, StandinServer.list("guestbook").get(0).get("content").getAsString());
		return post;
	}

	/** Hands the finished post screen's result back to the guestbook, as the system does. */
	private Intent finish(GuestBookPostActivity post) {
		// Answering the dialog finishes the post screen; its result code and Intent are read only
		// after isFinishing is true.
		waitFor("the post screen to close", () -> post.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		Intent result = shadowOf(post).getResultIntent();
		// The result is handed to the guestbook so that its onActivityResult runs; that step shows
		// the toast the Twitter test checks.
		shadowOf(guestbook).receiveResult(compose, Activity.RESULT_OK, result);
		return result;
	}

	private void loginFacebook() {
		TLNavigator.getInstance().startActivity(home, "account");
		AccountActivity account = open(nextStarted(home));
		account.findViewById(R.id.facebook_login_button).performClick();
		// Facebook login completes asynchronously, so the auth manager is polled instead of
		// checked once.
		waitFor("the Facebook login", () -> TLAuthManager.getInstance().isFacebookLoggedIn());
	}

	@Test
	public void shareANewPostToTwitter() {
		home = launch();
		// With only Twitter signed in, the share question offers exactly one item.
		assertTrue(TLAuthManager.getInstance().loginTwitter("fan", "fan"));
		GuestBookPostActivity post = post("Lovely afternoon here");
		ShadowAlertDialog question = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, question.getItems().length);
		assertEquals("Twitter", question.getItems()[0].toString());
		question.clickOnItem(0);
		assertTrue(finish(post).getBooleanExtra("shared", false));
		assertEquals(guestbook.getString(R.string.shared_success), ShadowToast.getTextOfLatestToast());
		assertEquals("Lovely afternoon here", StandinServer.list("tweet").get(0).get("text").getAsString());
		assertEquals("fan", StandinServer.list("tweet").get(0).get("screen_name").getAsString());
	}

	@Test
	public void withBothServicesTheChosenOneGetsTheMessage() {
		home = launch();
		TLAuthManager.getInstance().loginTwitter("fan", "fan");
		loginFacebook();
		// The count is taken before posting, so the last check proves the Facebook choice added no
		// tweet, whatever the list already held.
		int tweets = StandinServer.list("tweet").size();
		GuestBookPostActivity post = post("Cake day");
		ShadowAlertDialog question = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// With both services signed in, Facebook is item 1, after Twitter at item 0.
		assertEquals("Facebook", question.getItems()[1].toString());
		question.clickOnItem(1);
		assertTrue(finish(post).getBooleanExtra("shared", false));
		assertEquals("Cake day", StandinServer.list("fbpost").get(0).get("message").getAsString());
		assertEquals(tweets, StandinServer.list("tweet").size());
	}

	@Test
	public void decliningClosesThePostUnshared() {
		home = launch();
		loginFacebook();
		GuestBookPostActivity post = post("Just for here");
		// The negative button declines: the message stays on the guestbook, nothing reaches
		// fbpost, and the result's shared extra is false.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(finish(post).getBooleanExtra("shared", false));
		assertTrue(StandinServer.list("fbpost").isEmpty());
		assertEquals("Just for here", StandinServer.list("guestbook").get(0).get("content").getAsString());
	}
}
