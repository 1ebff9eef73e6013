/*
 * Drives the comment screen end to end. Static helpers walk from home to a thread, wait for its
 * list to reach a count, read a row's text and send text through the input bar; other tests in the
 * package import comments, say and text. The first test pages, refreshes and posts on a board
 * thread while it edits the comment list that StandinServer serves, so each expected count depends
 * on the step before it. The second test reaches the youtube and guestbook threads through a row's
 * comment button.
 */
package com.selnoza.component;

import static com.selnoza.component.BoardJobTest.rows;
import static com.selnoza.component.BoardJobTest.tapRefresh;
import static com.selnoza.component.BoardJobTest.tapRow;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.auth.TLAuthManager;
import com.selnoza.widget.CommentListView;

import org.junit.Test;

import standin.StandinServer;

public class CommentJobTest extends AppTestCase {
	/** Home → board → first category → the post with six comments → its comment screen. */
	static CommentListActivity boardPostComments() {
		BoardContainerActivity categories = fromHome("board");
		// tapRow takes a screen, its list once that list holds the given number of rows, and a
		// position; row 1 of the board's five rows is the post whose thread the tests use.
		BoardActivity board = tapRow(categories, rows(categories, 2), 0);
		BoardItemActivity post = tapRow(board, rows(board, 5), 1);
		// The comment button starts the comment screen, and the intent that the post screen
		// started is opened as that screen.
		post.findViewById(R.id.board_item_comment).performClick();
		return open(nextStarted(post));
	}

	static CommentListView comments(CommentListActivity screen, int count) {
		CommentListView list = (CommentListView) screen.findViewById(R.id.comment_list_view);
		// The wait ends only when the data holds exactly count comments, so a list that holds more
		// than expected keeps waiting too.
		waitFor(count + " comments", () -> list.getData().size() == count);
		return list;
	}

	static String text(CommentListView list, int position) {
		// A new row is built through the adapter instead of reading an on-screen child, so rows
		// that are not laid out can still be read.
		View row = list.getListView().getAdapter().getView(position, null, list.getListView());
		return ((TextView) row.findViewById(R.id.row_comment_contents)).getText().toString();
	}

	static EditText say(CommentListActivity screen, String message) {
		EditText field = (EditText) screen.findViewById(R.id.input_bar_text_field);
		field.setText(message);
		// The field is returned so that callers can check whether the send cleared the text or
		// kept it.
		screen.findViewById(R.id.input_bar_confirm_btn).performClick();
		return field;
	}

	/** Opens the comment screen through the comment button of a list row, and returns its first comment. */
	static String firstComment(Activity screen, int count, int position) {
		ListView view = rows(screen, count).getListView();
		// count is the number of rows the list must show first; position picks the row whose
		// comment button is pressed.
		view.getAdapter().getView(position, null, view).findViewById(R.id.comment_button).performClick();
		// The thread opened this way must hold exactly one comment.
		return text(comments(open(nextStarted(screen)), 1), 0);
	}

	@Test
	public void readPageRefreshAndPostOnABoardPost() {
		CommentListActivity screen = boardPostComments();
		// The login happens after the screen is open, and the post at the end of the test uses it.
		TLAuthManager.getInstance().loginMobitle("key", "secret");
		assertEquals("New blend", screen.getTitle().toString());
		// The first page shows five of the six comments, so adapter position 5 is the extra row
		// after them, which loads the next page.
		CommentListView list = comments(screen, 5);
		assertEquals("Can't wait to try it", text(list, 0));
		View more = list.getListView().getAdapter().getView(5, null, list.getListView());
		more.performClick();
		comments(screen, 6);
		// A second press with nothing left to load hides that row, which marks the end of the
		// thread.
		more.performClick();
		waitFor("the end of the thread", () -> more.getVisibility() == View.GONE);

		JsonObject other = new JsonObject();
		other.addProperty("_id", "600");
		other.addProperty("comment", "From another phone");
		other.addProperty("parent_id", "board_34");
		other.addProperty("pub_date", "2012-05-08 10:00:00");
		// The comment is added at index 0 of the served list, so after Refresh it is shown first
		// and the count rises from six to seven.
		StandinServer.list("comment").add(0, other);
		tapRefresh(screen);
		comments(screen, 7);
		assertEquals("From another phone", text(list, 0));

		EditText field = say(screen, "Looks tasty");
		// After the post the list reloads to a single page of five, now led by the new comment
		// instead of the seven loaded before.
		waitFor("the posted comment", () -> list.getData().size() == 5 && text(list, 0).equals("Looks tasty"));
		assertEquals("", field.getText().toString());
		// The server puts the new comment first; parent_id joins the thread type and the post id,
		// and snstype records which login was used.
		JsonObject posted = StandinServer.list("comment").get(0);
		assertEquals("board_34", posted.get("parent_id").getAsString());
		assertEquals("mobitle", posted.get("snstype").getAsString());
	}

	@Test
	public void rowButtonsOpenTheThreadsOfYoutubeAndGuestbook() {
		Activity home = launch();
		TLNavigator.getInstance().startActivity(home, "youtube");
		// The youtube list must show two rows and the thread of the second row is opened; the
		// guestbook list shows five rows and the first row's thread is used.
		assertEquals("Great video", firstComment(open(nextStarted(home)), 2, 1));
		TLNavigator.getInstance().startActivity(home, "guestbook");
		assertEquals("Thanks Alice!", firstComment(open(nextStarted(home)), 5, 0));
	}
}
