/*
 * Opens the read-me screen through the app's navigator and checks its title and provider text. The
 * powered-by button must start a view intent, and a text link found in the contents area through
 * FranchiseJobTest's find helper must open the info screen.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.selnoza.AppTestCase;
import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.widget.TextLinkButton;

import org.junit.Test;

/** The read-me of the appzone build. */
public class ReadmeAppzoneBuildTest extends AppTestCase {
	@Test
	public void readmeNamesTheAppAndProviderAndLinksOn() {
		Activity home = launch();
		((MobitleApplication) home.getApplication()).getNavigator().startActivity(home, "readme");
		// The navigator only starts the read-me screen; open builds it from the intent left on
		// home.
		DPReadmeActivity readme = open(nextStarted(home));
		assertEquals("READ ME", readme.getTitle());
		assertEquals("Selnoza is provided by Appzone.", ((TextView) readme.findViewById(R.id.contents3)).getText().toString());

		TextView poweredBy = (TextView) readme.findViewById(R.id.powered_by_button);
		assertEquals("Powered by Appzone", poweredBy.getText().toString());
		poweredBy.performClick();
		// getNextStartedActivity takes started intents in order, so the read after each click gets
		// that click's intent.
		Intent link = shadowOf(readme).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://127.0.0.1:18080/about/appzone/", link.getDataString());

		FranchiseJobTest.find(readme.findViewById(R.id.contents_area), TextLinkButton.class).performClick();
		assertEquals(InfoActivity.class.getName(), shadowOf(readme).getNextStartedActivity().getComponent().getClassName());
	}
}
