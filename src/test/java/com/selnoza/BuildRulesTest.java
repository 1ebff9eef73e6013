/*
 * Launches the app and checks that the application's navigator maps catalog and map to the plain
 * activity classes and has no class for readme.
 */
package com.selnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.selnoza.component.CatalogActivity;
import com.selnoza.component.MapActivity;

import org.junit.Test;

/** The normal build: the plain catalog and map screens, and no read-me. */
public class BuildRulesTest extends AppTestCase {
	@Test
	public void normalBuildOpensThePlainScreens() {
		Activity home = launch();
		TLNavigator navigator = ((MobitleApplication) home.getApplication()).getNavigator();
		assertEquals(CatalogActivity.class, navigator.getUrlClass("catalog"));
		assertEquals(MapActivity.class, navigator.getUrlClass("map"));
		assertNull(navigator.getUrlClass("readme"));
	}
}
