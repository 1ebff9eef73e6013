/*
 * Runs a franchise app from its root screen. launchFranchise starts RootActivity with app id 100
 * and then builds the tab screen that RootActivity starts. tab() opens a tab's screen from the
 * intent held by its TabSpec, and texts and find walk view trees to read labels or locate a view
 * of a given type. Favourites are kept in AppSession by shop id. The first test stars a shop in
 * the list, unstars it on the map, opens the other shop through ShowcaseLauncherActivity, and then
 * checks that a star added after returning belongs to the franchise.
 */
package com.selnoza.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.RootActivity;
import com.selnoza.TLUtility;
import com.selnoza.overlay.TLBalloonItemizedOverlay;
import com.selnoza.util.AppSession;
import com.selnoza.widget.AppIconView;
import com.selnoza.widget.AppViewFlow;
import com.selnoza.widget.TLListLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** The franchise app's tabs list its shops; stars keep favourites; a shop opens through the showcase launcher. */
public class FranchiseJobTest extends AppTestCase {
	static ActivityController<FranchiseTabbarActivity> launchFranchise() {
		Intent intent = new Intent().putExtra(RootActivity.EXTRA_APP_ID, "100");
		// The root screen, started with the app id, starts the franchise's tab screen, and the
		// intent it started is used to build that screen.
		return Robolectric.buildActivity(FranchiseTabbarActivity.class, nextStarted(Robolectric.buildActivity(RootActivity.class, intent).setup().get())).setup();
	}

	/** The screen of a tab (Robolectric's TabHost runs no tab content, so it is opened from the tab's intent). */
	static <T extends Activity> T tab(FranchiseTabbarActivity home, String name) {
		TabHost host = (TabHost) home.findViewById(android.R.id.tabhost);
		// Each tag is "FranchiseTabbarActivity." followed by the tab name.
		TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(host)).getSpecByTag("FranchiseTabbarActivity." + name);
		return open(((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent());
	}

	static String texts(View view) {
		// A TextView gives its text plus a bar and a group joins the texts of its children, depth
		// first; any other view gives "". A tab host with four labels gives
		// "Favourites|List|Map|Info|".
		if (view instanceof TextView)
			return ((TextView) view).getText() + "|";
		String texts = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts += texts(((ViewGroup) view).getChildAt(i));
		return texts;
	}

	static View find(View view, Class<?> type) {
		// A view that is already of type is returned without looking inside it; otherwise the
		// first child in order whose subtree holds one supplies the result, and null means none
		// was found.
		for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (find(((ViewGroup) view).getChildAt(i), type) != null)
				return find(((ViewGroup) view).getChildAt(i), type);
		return type.isInstance(view) ? view : null;
	}

	@Test
	public void shopsAreListedStarredAndOpened() throws Exception {
		ActivityController<FranchiseTabbarActivity> franchise = launchFranchise();
		FranchiseTabbarActivity home = franchise.get();
		assertEquals("Favourites|List|Map|Info|", texts(home.findViewById(android.R.id.tabhost)));
		AppFavoriteActivity favorites = tab(home, "favorite");
		// With no favourites stored, the empty notice is visible.
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.app_favorite_empty).getVisibility());

		AppListActivity list = tab(home, "list");
		ListView rows = ((TLListLayout) list.findViewById(R.id.app_list_list)).getListView();
		waitFor("the shops", () -> rows.getChildCount() == 2);
		assertEquals("Shibuya shop|Ueno shop|", texts(rows));
		// The star on the first shop adds shop 101 to the session.
		rows.getChildAt(0).findViewById(R.id.app_star).performClick();
		assertTrue(new AppSession(list).contains("101"));

		// The favourites tab is opened again so it reads the session anew.
		favorites = tab(home, "favorite");
		assertEquals(View.GONE, favorites.findViewById(R.id.app_favorite_empty).getVisibility());
		assertEquals("Shibuya shop|", texts(favorites.findViewById(R.id.app_favorite_viewflow)));

		// On the map the starred shop's star takes it out again; the other shop opens.
		AppMapActivity map = tab(home, "map");
		TLBalloonItemizedOverlay pins = (TLBalloonItemizedOverlay) ((MapView) map.findViewById(R.id.maps_view)).getOverlays().get(0);
		assertEquals(2, pins.getOverlays().size());
		// The first pin's star removes shop 101 again.
		pins.getOverlays().get(0).findViewById(R.id.star).performClick();
		assertFalse(new AppSession(map).contains("101"));
		pins.getOverlays().get(1).getMainView().performClick();
		// Tapping the other pin's balloon starts the launcher with EXTRA_SHOW_ICON false and saves
		// that shop's icon and splash to files, which must match the media named for id 102.
		Intent opened = nextStarted(map);
		assertFalse(opened.getBooleanExtra(ShowcaseLauncherActivity.EXTRA_SHOW_ICON, true));
		assertArrayEquals(media("icon72_102.png"), (byte[]) TLUtility.readFromFile(map, "app_icon"));
		assertArrayEquals(media("splash480_102.png"), (byte[]) TLUtility.readFromFile(map, "app_splash"));

		ShowcaseLauncherActivity launcher = open(opened);
		// Two seconds on the main looper let the launcher move on, here to a GridbarActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(GridbarActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		// Back on the franchise's tabs, a shop starred now is a favourite of the franchise, not of the shop opened.
		franchise.pause().resume();
		ListView shops = ((TLListLayout) tab(home, "list").findViewById(R.id.app_list_list)).getListView();
		waitFor("the shops", () -> shops.getChildCount() == 2);
		shops.getChildAt(1).findViewById(R.id.app_star).performClick();
		// A newly launched franchise reads the new favourite back, which shows that the star was
		// stored for the franchise and not for the opened shop.
		assertEquals("Ueno shop|", texts(tab(launchFranchise().get(), "favorite").findViewById(R.id.app_favorite_viewflow)));
	}

	@Test
	public void favouriteIconOpensItsShop() {
		FranchiseTabbarActivity home = launchFranchise().get();
		// The shop is added to the session before the favourites tab opens, and the tab's view
		// flow is then told that its data changed.
		new AppSession(home).addApp(new AppSession.AppInfo("101", null, "Shibuya shop", "key101.secret101"));
		AppFavoriteActivity favorites = tab(home, "favorite");
		((AppViewFlow) favorites.findViewById(R.id.app_favorite_viewflow)).notifyDataSetChanged();
		// The first AppIconView inside the flow is found and its main area is tapped.
		find(favorites.findViewById(R.id.app_favorite_viewflow), AppIconView.class).findViewById(R.id.app_icon_main).performClick();
		ShowcaseLauncherActivity launcher = open(nextStarted(favorites));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// This shop opens into a TabbarActivity, while shop 102 in the test above opened into a
		// GridbarActivity.
		assertEquals(TabbarActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}
}
