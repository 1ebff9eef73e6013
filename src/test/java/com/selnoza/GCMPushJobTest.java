/*
 * Tests push registration and message display. A launch queues GCM service intents, runGcmService
 * hands them to GCMIntentService, and the device should then be registered once on StandinServer.
 * Delivered messages should become notifications, a message with a repeated timestamp should be
 * dropped, and a device with registration turned off should do neither. drainAsyncTasks waits out
 * the background posting between steps.
 */
package com.selnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;
import com.selnoza.service.ServiceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandinServer;

public class GCMPushJobTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** The services run so far: their requests hold them only weakly, and must not lose them to a collection. */
	private static final List<GCMIntentService> services = new ArrayList<GCMIntentService>();

	/** Runs the GCMIntentService intents that GCMRegistrar started, as the system would. */
	public static void runGcmService() {
		// Takes started services until none is left; intents for other services are consumed and
		// dropped.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			if (i.getComponent().getClassName().equals(GCMIntentService.class.getName()))
				services.add(Robolectric.buildIntentService(GCMIntentService.class, i).create().handleIntent().destroy().get());
	}

	private void launchRegistered() throws Exception {
		launch();
		runGcmService();
		// The test polls until GCMRegistrar reports that the server registration has succeeded.
		waitFor("registration on the server", () -> GCMRegistrar.isRegisteredOnServer(app));
		drainAsyncTasks();
	}

	/** Waits for the AsyncTasks queued so far: they run one at a time, in order. */
	private static void drainAsyncTasks() throws Exception {
		// An empty task queued behind the others on AsyncTask's default serial executor; waiting
		// for its result therefore waits for every earlier task, for up to 20 seconds.
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				return null;
			}
		}.execute().get(20, TimeUnit.SECONDS);
	}

	private void deliver(String message, String timestamp) {
		Bundle extras = new Bundle();
		extras.putString("message", message);
		extras.putString("timestamp", timestamp);
		GCMRegistrar.deliverMessage(app, extras);
		// Processes the service intent that delivering the message started.
		runGcmService();
	}

	@Test
	public void launchRegistersTheDeviceOnce() throws Exception {
		launchRegistered();
		List<JsonObject> devices = StandinServer.list("gcm");
		assertEquals(1, devices.size());
		assertEquals(GCMRegistrar.getRegistrationId(app), devices.get(0).get("token").getAsString());
		assertEquals("1", devices.get(0).get("app_id").getAsString());

		devices.clear();
		// A second launch must not register again, because the device is already registered on the
		// server.
		launch();
		drainAsyncTasks();
		assertEquals(0, StandinServer.list("gcm").size());
	}

	@Test
	public void pushMessageShowsOnTheFirstScreen() throws Exception {
		launchRegistered();
		deliver("Today's special: 2 for 1", "1400000000");
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Today's special: 2 for 1", shadowOf(shown.get(0)).getContentText());

		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		// The saved intent is made explicit by resolving it, so that open can load the activity by
		// its class name.
		tap.setClassName(app, app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
		// The screen opened by the tap starts another screen, and that one shows the message as an
		// alert.
		open(nextStarted(open(tap)));
		assertEquals("Today's special: 2 for 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void messageWithTheLastTimestampIsSkipped() throws Exception {
		launchRegistered();
		deliver("First", "1400000000");
		// Cancelled so that the assertion below sees only what the repeat delivery would add.
		notifications.cancelAll();
		deliver("First again", "1400000000");
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		// A later timestamp is shown again.
		deliver("Second", "1400000060");
		assertEquals("Second", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
	}

	@Test
	public void deviceWithPushTurnedOffNeitherRegistersNorShowsPushes() throws Exception {
		new ServiceUtils(app).saveAllowRegister(false);
		launch();
		// Turning registration off means no service intent is started at all.
		assertNull(shadowOf(app).getNextStartedService());
		drainAsyncTasks();
		assertEquals(0, StandinServer.list("gcm").size());
		deliver("Not for this device", "1400000000");
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}
}
