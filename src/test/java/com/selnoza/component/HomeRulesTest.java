/*
 * Checks how components are split between the tab bar and the More list. configure rebuilds the
 * app's configuration with a chosen component order, and tabs() reads the urls of the tabs built
 * from it. configure must run before tabs(), because a new TabbarActivity builds its bar from the
 * configuration and navigator that configure sets.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.MobitleConfigurationRecords;
import com.selnoza.configuration.Theme;
import com.selnoza.widget.TLBlackIconButton;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** How the tab bar and the More list share the components. */
public class HomeRulesTest extends AppTestCase {
	/** Loads the normal app's configuration with only these components, in this order. */
	static void configure(String... order) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Fetches the served android_config document from the feed URL resource, so every other
		// setting stays as served and only the order is replaced.
		JsonObject json = new JsonParser().parse(new InputStreamReader(new URL(app.getString(R.string.mobitle_provider_feed_url)
				+ "1/android_config/").openStream(), "UTF-8")).getAsJsonObject();
		JsonArray components = new JsonArray();
		for (String component : order)
			components.add(new JsonPrimitive(component));
		// The whole componentsOrder array is replaced, so the order holds only the components
		// named in the call.
		json.add("componentsOrder", components);
		MobitleConfigurationRecords records = new Gson().fromJson(json, MobitleConfigurationRecords.class);
		// Theme, the configuration and the navigator all get the same records, and the navigator
		// refreshes last so it reads the updated configuration.
		Theme.setRecords(records);
		MobitleConfiguration.getInstance().setRecords(app, records);
		TLNavigator.getInstance().refreshUrl(app, MobitleConfiguration.getInstance());
	}

	static List<String> tabs() {
		// A fresh TabbarActivity is built on each call so its bar reflects the current
		// configuration.
		TabbarActivity home = Robolectric.buildActivity(TabbarActivity.class).setup().get();
		ViewGroup bar = (ViewGroup) home.findViewById(R.id.tabbar_bottom_bar);
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < bar.getChildCount(); i++)
			urls.add(((TLBlackIconButton) bar.getChildAt(i)).getUrl());
		return urls;
	}

	@Test
	public void fiveComponentsAllGetTabs() throws Exception {
		// With exactly five components, each gets a tab in the given order, and the bar holds no
		// other entry.
		configure("home", "board", "album", "catalog", "info");
		assertEquals(Arrays.asList("home", "board", "album", "catalog", "info"), tabs());
	}
}
