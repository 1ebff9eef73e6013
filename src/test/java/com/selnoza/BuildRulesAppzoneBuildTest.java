/*
 * Checks, for this build, the AppInfo values, the invisible slide animation on the home screen,
 * and which activity classes the navigator picks for catalog, map and readme. It also checks that
 * when only one category is left, catalog leads straight to DPCatalogActivity and catalog_item has
 * no class.
 */
package com.selnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.selnoza.component.CatalogContainerActivity;
import com.selnoza.component.DPCatalogActivity;
import com.selnoza.component.DPMapListActivity;
import com.selnoza.component.DPReadmeActivity;
import com.selnoza.configuration.AppInfo;
import com.selnoza.configuration.AppInfoFactory;
import com.selnoza.configuration.MobitleConfiguration;

import org.junit.Test;

/** The appzone build: its servers and texts, and the navigator's appzone screens. */
public class BuildRulesAppzoneBuildTest extends AppTestCase {
	static String describe(AppInfo info) {
		// Joins five AppInfo values with | so that a single assertEquals compares them all and
		// shows every difference at once.
		return info.getProvider() + "|" + info.getPoweredByString() + "|" + info.getInfoUrl() + "|" + info.getProviderShowcaseUrl() + "|" + info.getPushServerPort();
	}

	@Test
	public void appzoneBuildOpensItsOwnScreens() {
		Activity home = launch();
		assertEquals("Appzone|Powered by Appzone|http://127.0.0.1:18080/about/appzone/|http://127.0.0.1:18080/api/showcase/|18081",
				describe(AppInfoFactory.getAppInfo(home)));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.slide_animation).getVisibility());
		assertTrue(fromHome("catalog") instanceof CatalogContainerActivity);
		assertTrue(fromHome("map") instanceof DPMapListActivity);
		((MobitleApplication) home.getApplication()).getNavigator().startActivity(home, "readme");
		assertTrue(open(nextStarted(home)) instanceof DPReadmeActivity);
	}

	@Test
	public void catalogOfOneCategoryOpensItsListDirectly() {
		Activity home = launch();
		MobitleConfiguration configuration = MobitleConfiguration.getInstance();
		TLNavigator navigator = new TLNavigator();
		navigator.refreshUrl(home, configuration);
		assertEquals(DPCatalogActivity.class, navigator.getUrlClass("catalog_item"));
		// Clearing the subList removes every category but the first from the configuration's own
		// list. The navigator is then built anew so that refreshUrl reads the shortened list.
		configuration.components.catalog.category.subList(1, configuration.components.catalog.category.size()).clear();
		navigator = new TLNavigator();
		navigator.refreshUrl(home, configuration);
		assertEquals(DPCatalogActivity.class, navigator.getUrlClass("catalog"));
		assertNull(navigator.getUrlClass("catalog_item"));
	}
}
