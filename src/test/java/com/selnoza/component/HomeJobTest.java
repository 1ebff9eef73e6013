/*
 * Exercises the home screens built by different root controllers (tab bar, grid, launcher and
 * table), plus the slider and the testbed screen. Tests drive views directly and then read the
 * intents those views start. Static helpers reach into the layouts: gridbar and icon dig into the
 * Gridbar's pages, badgeOver reads the BadgeView placed beside a view, and swipe feeds a synthetic
 * drag followed by animation frames. StandinServer.setRootController must be called before launch,
 * so that the chosen home activity is the one built.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.RootActivity;
import com.selnoza.TLNavigator;
import com.selnoza.adapter.item.MoreItem;
import com.selnoza.widget.Gridbar;
import com.selnoza.widget.TLListLayout;
import com.selnoza.widget.SlideAnimateView;
import com.selnoza.widget.TLListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandinServer;

public class HomeJobTest extends AppTestCase {
	static String started(Activity from) {
		// Reduces the next started intent to its target class name, for comparing with a screen
		// class's getName().
		return nextStarted(from).getComponent().getClassName();
	}

	static String label(View tab) {
		return ((TextView) tab.findViewById(R.id.black_icon_text)).getText().toString();
	}

	static Gridbar gridbar(Activity home) {
		// The Gridbar is the holder's first child, and its own children are the swipeable pages.
		return (Gridbar) ((ViewGroup) home.findViewById(R.id.gridbar_holder)).getChildAt(0);
	}

	static View icon(Gridbar grid, int page, int row, int col) {
		// Each page holds a row_grid_bar table of row groups; row and col are zero-based, so (0,
		// 1, 2) is the third icon of the second row on the first page.
		ViewGroup table = (ViewGroup) grid.getChildAt(page).findViewById(R.id.row_grid_bar);
		return ((ViewGroup) table.getChildAt(row)).getChildAt(col);
	}

	/** The badge that a BadgeView has put over the view. */
	static BadgeView badgeOver(View view) {
		// The badge is read as the parent's second child, so the target view must be the first
		// child of that parent.
		return (BadgeView) ((ViewGroup) view.getParent()).getChildAt(1);
	}

	static BadgeView badge(TLListView list, int position) {
		// position is an adapter position; subtracting the first visible position turns it into a
		// child index, because a ListView only has children for rows on screen.
		return badgeOver(list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.title));
	}

	/** A finger dragged across the view, then the frames that the screen draws while the pages settle. */
	static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		// Five move events step evenly, 10 ms apart; from 250 to 30 they land at 206, 162, 118, 74
		// and 30, and the up event follows at 60 ms.
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 100, 0));
		// Sixty 16 ms frames, close to one second, let the pages settle; computeScroll is called
		// after each idle so the scroll advances one frame at a time.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			v.computeScroll();
		}
	}

	@Test
	public void tabbarOpensTabsAndTheMoreList() {
		TabbarActivity home = launch();
		ViewGroup bar = (ViewGroup) home.findViewById(R.id.tabbar_bottom_bar);
		String labels = "";
		for (int i = 0; i < bar.getChildCount(); i++)
			labels += label(bar.getChildAt(i)) + " ";
		// Each label is followed by a space, so the five tabs give this string with a trailing
		// space.
		assertEquals("Home News Album Menu More ", labels);
		bar.getChildAt(1).performClick();
		assertEquals(BoardContainerActivity.class.getName(), started(home));
		bar.getChildAt(4).performClick();
		MoreContainerActivity more = open(nextStarted(home));
		ListView list = ((TLListLayout) more.findViewById(R.id.listview)).getListView();
		assertEquals(15, list.getAdapter().getCount());
		assertEquals("map", ((MoreItem) list.getAdapter().getItem(0)).getUrl());
		// Rows alternate the configuration's two cell colours.
		assertEquals(0xFFFFFFFF, ((ColorDrawable) list.getChildAt(0).getBackground().getCurrent()).getColor());
		assertEquals(0xFFEEEEEE, ((ColorDrawable) list.getChildAt(1).getBackground().getCurrent()).getColor());
		// Item 1 of the More list is clicked by passing the position as both position and id; it
		// opens LinkActivity.
		list.performItemClick(null, 1, 1);
		assertEquals(LinkActivity.class.getName(), started(more));
	}

	@Test
	public void gridPagesSwipeAndOpen() {
		StandinServer.setRootController("grid");
		GridbarActivity home = launch();
		Gridbar grid = gridbar(home);
		// The grid controller yields two pages; icon (0, 0, 1) is the news entry, whose badge
		// shows 1 once it has loaded.
		assertEquals(2, grid.getChildCount());
		View news = icon(grid, 0, 0, 1).findViewById(R.id.background);
		waitFor("the news badge", () -> badgeOver(news).getVisibility() == View.VISIBLE);
		assertEquals("1", badgeOver(news).getText().toString());
		// Dragging 220 px from right to left moves to the next page, so the selected position
		// becomes 1.
		swipe(grid, 250, 30);
		assertEquals(1, grid.getSelectedItemPosition());
		icon(grid, 1, 0, 0).performClick();
		assertEquals(PollActivity.class.getName(), started(home));
	}

	@Test
	public void launcherHasPagesOfNine() {
		StandinServer.setRootController("launcher");
		LauncherActivity home = launch();
		Gridbar grid = gridbar(home);
		// The launcher controller yields three pages; (0, 1, 2) is the third icon of the second
		// row on the first page.
		assertEquals(3, grid.getChildCount());
		icon(grid, 0, 1, 2).performClick();
		assertEquals(LinkActivity.class.getName(), started(home));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void tableRowsBadgeWhatTheListsHaveNotShown() {
		StandinServer.setRootController("table");
		// The table screen is started from the intent that RootActivity sends. It is kept as a
		// controller so it can be paused and resumed later.
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		ActivityController<TableActivity> home = Robolectric.buildActivity(TableActivity.class, nextStarted(root)).setup();
		TLListView list = (TLListView) home.get().findViewById(R.id.listview);
		assertEquals(19, list.getData().size());
		// Badges appear asynchronously; row 5 shows a count of 1 and row 0 has none.
		waitFor("the badges", () -> badge(list, 5).getVisibility() == View.VISIBLE);
		assertEquals("1", badge(list, 5).getText().toString());
		// Under the xhdpi qualifier the density is 2, so a size left in dp instead of pixels would
		// break this equality.
		assertEquals(home.get().getResources().getDimensionPixelSize(R.dimen.badge_text_size), badge(list, 5).getTextSize(), 0);
		assertEquals(View.GONE, badge(list, 0).getVisibility());
		list.performItemClick(null, 5, 5);
		LinkActivity links = open(nextStarted(home.get()));
		waitFor("the links", () -> ((TLListLayout) links.findViewById(R.id.listview)).getData().size() > 0);
		// After row 5's list has loaded, a pause and resume must hide row 5's badge while row 1's
		// stays visible.
		home.pause().resume();
		assertEquals(View.GONE, badge(list, 5).getVisibility());
		assertEquals(View.VISIBLE, badge(list, 1).getVisibility());
	}

	static TextView headline(View slider, String text) {
		// The ticker has a current and a next text view, so both are checked; only a shown,
		// clickable line with matching text counts, and otherwise the result is null.
		for (int id : new int[] { R.id.current_text, R.id.next_text }) {
			TextView line = (TextView) slider.findViewById(id);
			if (line.isShown() && line.hasOnClickListeners() && text.equals(line.getText().toString()))
				return line;
		}
		return null;
	}

	@Test
	public void sliderHeadlineOpensItsItem() {
		TabbarActivity home = launch();
		View slider = home.findViewById(R.id.slide_animation);
		waitFor("the coffee headline", () -> {
			// Each poll advances the main looper by 100 ms so the ticker's animation moves on
			// toward the coffee headline.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return headline(slider, "Try our coffee") != null;
		});
		headline(slider, "Try our coffee").performClick();
		// Robolectric hands back the latest start first: the list, then the container under it.
		Intent inner = nextStarted(home), outer = nextStarted(home);
		assertEquals(CatalogContainerActivity.class.getName(), outer.getComponent().getClassName());
		assertEquals(CatalogActivity.class.getName(), inner.getComponent().getClassName());
		assertEquals("2", inner.getStringExtra("TLActivity.extra_category_id"));
		assertEquals("1", inner.getStringExtra("TLActivity.extra_item_id"));
		assertTrue(inner.getBooleanExtra("TLActivity.extra_move_to_item", false));

		// Emptied while it runs, the ticker's next turn shows nothing.
		((SlideAnimateView) slider).clearContent();
		// Waits 4.5 s of wall-clock time so the ticker takes a turn with no content; the test only
		// needs that turn to run without throwing.
		long turn = System.currentTimeMillis() + 4500;
		waitFor("the next turn", () -> System.currentTimeMillis() > turn);
	}

	@Test
	public void testbedRunsItsRequest() {
		TabbarActivity home = launch();
		TLNavigator.getInstance().startActivity(home, "testbed");
		open(nextStarted(home));
		// The testbed shows a loading dialog while its request runs; the wait ends once the dialog
		// is dismissed.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor("the request", () -> !loading.isShowing());
	}
}
