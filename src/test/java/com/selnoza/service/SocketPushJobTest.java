/*
 * Drives MobitlePushService against the push server in PushStandin, from subscribing a shop
 * through keep-alives, messages and notifications to the stop. Service intents the app starts are
 * drained from the application and fed to one service controller by hand, as the system would, and
 * the tests then wait on the server's counters. PushSession2 holds the stored subscriptions that
 * the service and the tests both read and change. The service started in a test is destroyed after
 * it.
 */
package com.selnoza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.RootActivity;
import com.selnoza.component.AppListActivity;
import com.selnoza.component.FranchiseTabbarActivity;
import com.selnoza.component.ShowcaseLauncherActivity;
import com.selnoza.widget.TLListLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.PushStandin;

public class SocketPushJobTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Built on the first push command and reused for later ones, so each command reaches the same
	 * running service.
	 */
	private ServiceController<MobitlePushService> service;

	@After
	public void stopService() {
		if (service != null)
			service.destroy();
	}

	/** Launches the franchise app, as its own build would (its app id is the franchise's). */
	private FranchiseTabbarActivity launchFranchise(Intent intent) {
		// Also used to replay a notification's saved intent, so the extras are added to whatever
		// the intent already carries.
		intent.setClass(app, RootActivity.class).putExtra(RootActivity.EXTRA_APP_ID, "100")
				.putExtra(RootActivity.EXTRA_APP_SECRET, "franchisekey.franchisesecret");
		return open(nextStarted(Robolectric.buildActivity(RootActivity.class, intent).setup().get()));
	}

	/** Runs the MobitlePushService commands that the app started, as the system would, until shop 101 is subscribed. */
	private void runPushService() {
		runCommands();
		// The subscription goes out over the socket in the background, so this polls the server
		// until shop 101 has one subscriber.
		waitFor("the subscription", () -> PushStandin.subscribers("101") == 1);
	}

	private void runCommands() {
		// Drains every started service; those for other services are dropped, and push commands
		// after the first reuse the running service with the new intent.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if (i.getComponent().getClassName().equals(MobitlePushService.class.getName()))
				service = (service == null ? Robolectric.buildService(MobitlePushService.class, i).create() : service.withIntent(i)).startCommand(0, 1);
	}

	/** What opening shop 101 does for push. */
	private void subscribeShop() {
		PushSession2.getInstance().subscribe(app, "101", "key101.secret101", R.drawable.icon);
		MobitlePushService.actionStart(app);
		runPushService();
	}

	@Test
	public void openedChildAppReceivesSocketPush() {
		FranchiseTabbarActivity home = launchFranchise(new Intent());
		// The list tab's screen (tabs run no content under Robolectric), then a tap on the first shop.
		Activity list = open(new Intent(home, AppListActivity.class));
		ListView apps = ((TLListLayout) list.findViewById(R.id.app_list_list)).getListView();
		// A tap on the first shop opens its launcher and, as part of that, subscribes to push for
		// it.
		apps.performItemClick(null, 0, 0);
		assertEquals(ShowcaseLauncherActivity.class.getName(), nextStarted(list).getComponent().getClassName());

		runPushService();
		waitFor("the first keep-alive", () -> PushStandin.keepAlives == 1);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) service.get().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		// The keep-alive alarm repeats every 10 minutes: 10 × 60 × 1000 = 600000 ms.
		assertEquals(10 * 60 * 1000, alarm.interval);
		// Feeding the alarm's saved intent to the service stands for the alarm firing, which must
		// send the second keep-alive.
		service.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 2);
		waitFor("the keep-alive", () -> PushStandin.keepAlives == 2);

		// The server reports one subscriber reached.
		assertEquals(1, PushStandin.send("101", "Happy hour at Shibuya", "{\"coupon\":\"C1\"}"));
		waitFor("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
		// Each shown message is acknowledged back to the server.
		waitFor("the reply", () -> PushStandin.acks.size() == 1);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Happy hour at Shibuya", shadowOf(shown).getContentText());

		// The tap opens the franchise app, which opens the shop with the message.
		Intent child = nextStarted(launchFranchise(shadowOf(shown.contentIntent).getSavedIntent()));
		assertEquals(ShowcaseLauncherActivity.class.getName(), child.getComponent().getClassName());
		// The message travels as a serialized payload under PREF_MESSAGE, carrying the shop's app
		// id and the raw payload string.
		MobitlePushPayload payload = (MobitlePushPayload) child.getSerializableExtra(MobitlePushService.PREF_MESSAGE);
		assertEquals("101", payload.appId);
		assertEquals("{\"coupon\":\"C1\"}", payload.payload);
	}

	/** A subscribe before any start, a connectivity change, an unsubscribe of an app with no subscription, then the stop action. */
	@Test
	public void commandsAndConnectivityChangesUpToTheStop() {
		PushSession2.getInstance().subscribe(app, "101", "key101.secret101", R.drawable.icon);
		// The subscribe command arrives before any start command and must still bring up the
		// connection.
		MobitlePushService.actionSubscribe(app);
		runPushService();
		waitFor("the keep-alive", () -> PushStandin.keepAlives == 1);
		// The service connects again, and closes the connection it had.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connectivity broadcast carrying the current network makes the service connect again.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connectivity.getActiveNetworkInfo()));
		waitFor("the new connection", () -> PushStandin.keepAlives == 2);
		// The server briefly sees two connections for the shop; this waits until the old one is
		// closed.
		waitFor("the old connection to close", () -> PushStandin.subscribers("101") == 1);

		// Unsubscribing an app that has no subscription leaves shop 101's subscription alone.
		MobitlePushService.actionUnsubscribe(app, "999");
		runCommands();
		assertEquals(1, PushStandin.subscribers("101"));
		// The stop action ends the service, which then schedules no start.
		MobitlePushService.actionStop(app);
		runCommands();
		// Destroyed here so the alarm check below runs after the service's own shutdown work;
		// cleared so the after-test step does not destroy it twice.
		service.destroy();
		service = null;
		// No scheduled alarm may carry the keep-alive start action, or the service would come back
		// after being stopped.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			assertNotEquals("com.selnoza.push.keepalive.START", shadowOf(alarm.operation).getSavedIntent().getAction());
	}

	/** Packets that come joined in one read are each handled, and a message for a topic with no stored subscription is passed over. */
	@Test
	public void everyPacketOfTheStreamIsHandled() {
		subscribeShop();
		waitFor("the keep-alive", () -> PushStandin.keepAlives == 1);
		PushSession2 session = PushSession2.getInstance();
		// Removed from the stored subscriptions only; the server still sends to this connection,
		// so the next message arrives with nothing to match it.
		session.unsubscribe(app, "101");
		PushStandin.send("101", "Not for this app now", "{}");
		session.subscribe(app, "101", "key101.secret101", R.drawable.icon);
		// While hold is set the server keeps the message back, so it goes out joined with the next
		// one in a single read.
		PushStandin.hold = true;
		PushStandin.send("101", "First", "{}");
		PushStandin.hold = false;
		assertEquals(1, PushStandin.send("101", "Second", "{}"));
		// The two replies are for First and Second, the pair that came in the same read.
		waitFor("both replies", () -> PushStandin.acks.size() == 2);
	}

	@Test
	public void sentSubscriptionIsConfirmedUnderItsTopic() {
		subscribeShop();
		PushSession2 session = PushSession2.getInstance();
		// The server's confirmation names the topic alone; it finds the subscription the service sent.
		session.unsubscribe(app, "101");
		// After the local unsubscribe, the confirmation naming only topic 101 still finds the
		// subscription the service sent and returns true.
		assertTrue(session.confirmSubscribeResponse(app, "101"));
		// The subscription is stored again under that topic.
		assertEquals("101", session.getPushItem(app, "101").topic);
	}

	@Test
	public void messageWithoutPayloadIsAcknowledgedButNotShown() {
		subscribeShop();
		// A null payload is still acknowledged, but no notification is shown for it.
		PushStandin.send("101", "No payload", null);
		waitFor("the reply", () -> PushStandin.acks.size() == 1);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		// An empty payload, unlike a null one, is shown.
		PushStandin.send("101", "Empty payload", "");
		waitFor("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		// With no title of its own, the notification takes the app's name.
		assertEquals(app.getString(R.string.app_name), shadowOf(shown).getContentTitle());
		// The notification's time is within a minute of now, the moment it was shown.
		assertTrue(Math.abs(System.currentTimeMillis() - shown.when) < 60000);
	}
}
