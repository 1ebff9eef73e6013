/*
 * Drives RootActivity through its launch paths. A normal start saves the configuration and opens
 * the home screen it names. An unreachable server, or no configuration at all, ends in an alert
 * whose OK closes RootActivity. A failed load falls back to the saved configuration and shows a
 * toast. A caller's app id and secret select another app. start passes those two extras, and
 * alertCloses checks the alert path.
 */
package com.selnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.selnoza.component.GridbarActivity;
import com.selnoza.component.TabbarActivity;
import com.selnoza.component.TableActivity;
import com.selnoza.configuration.MobitleConfiguration;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandinServer;

public class LaunchJobTest extends AppTestCase {
	private final Context app = RuntimeEnvironment.getApplication();

	static RootActivity start(String appId, String secret) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class);
		intent.putExtra(RootActivity.EXTRA_APP_ID, appId).putExtra(RootActivity.EXTRA_APP_SECRET, secret);
		return Robolectric.buildActivity(RootActivity.class, intent).setup().get();
	}

	/** Waits for RootActivity's alert, checks its text, and taps OK, which must close RootActivity. */
	static void alertCloses(RootActivity root, int message) {
		// Any alert ends the wait; its text is checked afterwards.
		waitFor("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(root.getString(message), shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(root.isFinishing());
	}

	@Test
	public void launchSavesTheConfigurationAndOpensTheThemedHome() {
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		Intent intent = nextStarted(root);
		// RootActivity finishes once it has started the home screen.
		assertTrue(root.isFinishing());
		assertEquals("Notice", intent.getStringExtra("title"));
		TabbarActivity home = open(intent);
		// The saved text must name tabbar as rootController, which matches the TabbarActivity
		// opened above.
		String saved = (String) TLUtility.readFromFileWithAppId(app, app.getString(R.string.mobitle_configuration));
		assertTrue(saved, saved.contains("\"rootController\":\"tabbar\""));
		assertEquals("Demo Cafe", home.getTitle().toString());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) home.findViewById(R.id.tl_activity_main_bg).getBackground()).getColor());
		// The two images load in the background, so the test waits until both backgrounds are
		// bitmaps.
		waitFor("the navigation image and the home background", () -> home.getActionBar_2().getBackground() instanceof BitmapDrawable
				&& home.findViewById(R.id.tl_activity_content_bg).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void unreachableServerAlertsAndCloses() {
		// Stopping the server before RootActivity starts makes its request fail.
		StandinServer.stop();
		alertCloses(Robolectric.buildActivity(RootActivity.class).setup().get(), R.string.request_failed);
	}

	@Test
	public void failedConfigurationFallsBackToTheSavedOne() throws Exception {
		// Saved on an earlier run, when the app's home was the table; this run starts with nothing loaded.
		StandinServer.setRootController("table");
		// Fetches app 1's configuration straight from the feed URL and writes it to the file the
		// app keeps its saved copy in.
		String json = new String(new URL(app.getString(R.string.mobitle_provider_feed_url) + "1/android_config/").openStream().readAllBytes(), "UTF-8");
		TLUtility.writeToFileWithAppId(app, json, app.getString(R.string.mobitle_configuration));
		// Clears the in-memory flag so that the configuration can only come from the saved file.
		MobitleConfiguration.getInstance().isLoaded = false;
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// The server knows no app 999: the notice comes, the configuration does not.
		TableActivity home = open(nextStarted(start("999", null)));
		assertEquals("Demo Cafe", home.getTitle().toString());
		// The fallback is reported with a toast rather than an alert, and the launch goes on to
		// the saved home screen.
		assertEquals(app.getString(R.string.exception_connection_no_contents), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noConfigurationAtAllAlertsAndCloses() {
		// With nothing loaded in memory and app 999 unknown to the server, the alert reports the
		// connection as unavailable.
		MobitleConfiguration.getInstance().isLoaded = false;
		alertCloses(start("999", null), R.string.exception_connection_unavailable);
	}

	@Test
	public void aCallerOpensAGivenApp() {
		GridbarActivity home = open(nextStarted(start("102", "key102.secret102")));
		assertEquals("Demo Cafe Ueno", home.getTitle().toString());
		// The given app id becomes the configuration's appId, and its home screen is a
		// GridbarActivity.
		assertEquals("102", MobitleConfiguration.getInstance().appId);
	}
}
