/*
 * Covers the board: categories, posts loaded a page at a time with a more button and refresh, one
 * post's page, and a failed load. Its static helpers for tapping rows and for waiting on a list's
 * row count are shared with the album tests.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.widget.TLListLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandinServer;

public class BoardJobTest extends AppTestCase {
	/** Taps the list's row at position, and returns the screen it starts. */
	static <T extends Activity> T tapRow(Activity screen, TLListLayout list, int position) {
		ListView view = list.getListView();
		// The row view is built fresh from the adapter, and the position also serves as the row
		// id.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		return open(nextStarted(screen));
	}

	/** The list on the screen, once it holds the given number of rows. */
	static TLListLayout rows(Activity screen, int count) {
		TLListLayout list = (TLListLayout) screen.findViewById(R.id.listview);
		// The wait is for an exact count, so a list that overshoots never matches and the wait
		// fails.
		waitFor(count + " rows", () -> list.getData().size() == count);
		return list;
	}

	/**
	 * Refresh is the first item of the greendroid action bar.
	 */
	static void tapRefresh(Activity screen) {
		((greendroid.app.GDActivity) screen).getActionBar_2().getItem(0).getItemView().performClick();
	}

	static String latestAlert() {
		// String.valueOf turns a null message into the text null instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void readCategoryPagePostsAndOpenOne() {
		BoardContainerActivity categories = fromHome("board");
		TLListLayout list = rows(categories, 2);
		BoardActivity board = tapRow(categories, list, 0);
		assertEquals("News", board.getTitle().toString());
		TLListLayout posts = rows(board, 5);
		// Index 5, right after the five posts, is the more button.
		View more = posts.getListView().getAdapter().getView(5, null, posts.getListView());
		more.performClick();
		rows(board, 7);
		// The button stays visible after the second page, and only the next tap, which finds no
		// more posts, hides it.
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor("the end of the list", () -> more.getVisibility() == View.GONE);
		assertEquals(7, posts.getData().size());

		tapRefresh(board);
		// Refresh drops the later pages, so the list is back to the first five posts and the
		// button shows again.
		rows(board, 5);
		assertEquals(View.VISIBLE, more.getVisibility());

		BoardItemActivity post = tapRow(board, posts, 1);
		assertEquals("New blend", post.getTitle().toString());
		String html = shadowOf((WebView) post.findViewById(R.id.board_item_webview)).getLastLoadDataWithBaseURL().data;
		// The post is shown as HTML loaded with a base URL, holding the title, the body and a
		// year.
		assertTrue(html, html.contains("<h3>New blend</h3>") && html.contains("Our new house blend is here.") && html.contains("2012"));
		assertEquals("6", ((android.widget.TextView) post.findViewById(R.id.board_item_comment_count)).getText().toString());
	}

	@Test
	public void failedLoadShowsRequestFailed() {
		BoardContainerActivity categories = fromHome("board");
		// The server stops after the categories have loaded, so only the board request fails.
		StandinServer.stop();
		BoardActivity board = tapRow(categories, rows(categories, 2), 1);
		// The alert is checked only once one exists, so this also waits for it to appear.
		waitFor("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null && latestAlert().equals(board.getString(R.string.request_failed)));
	}
}
