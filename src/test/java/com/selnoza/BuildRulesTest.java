package com.selnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.selnoza.component.CatalogActivity;
import com.selnoza.component.MapActivity;
import com.selnoza.configuration.AppInfo;
import com.selnoza.configuration.AppInfoFactory;

import org.junit.Test;

/** The normal build: the mobitle servers and texts, the plain catalog and map screens, and no read-me. */
public class BuildRulesTest extends AppTestCase {
	static String describe(AppInfo info) {
		return info.getProvider() + "|" + info.getPoweredByString() + "|" + info.getInfoUrl() + "|" + info.getProviderShowcaseUrl() + "|" + info.getPushServerPort();
	}

	@Test
	public void normalBuildUsesTheMobitleServersAndPlainScreens() {
		Activity home = launch();
		assertEquals("Mobitle|Powered by Mobitle|http://127.0.0.1:18080/about/|http://127.0.0.1:18080/api/showcase/|18081", describe(AppInfoFactory.getAppInfo(home)));
		TLNavigator navigator = ((MobitleApplication) home.getApplication()).getNavigator();
		assertEquals(CatalogActivity.class, navigator.getUrlClass("catalog"));
		assertEquals(MapActivity.class, navigator.getUrlClass("map"));
		assertNull(navigator.getUrlClass("readme"));
	}
}
