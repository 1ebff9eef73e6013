/*
 * Turns push off and on from the push screen and judges each state by the visible button together
 * with the drawable the push image was made from. openPush runs the GCM service and waits until
 * registration is marked on the server. Each button click is also followed by a run of the GCM
 * service so the change is carried out. StandinServer's gcm list holds the registered tokens.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;
import com.selnoza.AppTestCase;
import com.selnoza.GCMPushJobTest;
import com.selnoza.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandinServer;

public class PushJobTest extends AppTestCase {
	private PushActivity openPush() {
		PushActivity push = fromHome("push");
		// Runs the GCM service so the pending registration is handled; the wait then holds until
		// it is marked as registered on the server.
		GCMPushJobTest.runGcmService();
		waitFor("registration on the server", () -> GCMRegistrar.isRegisteredOnServer(push));
		return push;
	}

	/**
	 * True only when that button is visible and the push image came from that drawable resource.
	 */
	private static boolean shows(PushActivity push, int button, int image) {
		return push.findViewById(button).getVisibility() == View.VISIBLE
				&& shadowOf(((ImageView) push.findViewById(R.id.push_image)).getDrawable()).getCreatedFromResId() == image;
	}

	@Test
	public void pushCanBeTurnedOffAndOn() {
		PushActivity push = openPush();
		assertTrue(shows(push, R.id.push_cancel_button, R.drawable.push_image_on));

		push.findViewById(R.id.push_cancel_button).performClick();
		GCMPushJobTest.runGcmService();
		waitFor("the screen to turn off", () -> shows(push, R.id.push_ok_button, R.drawable.push_image_off));
		// Turning push off leaves no token on the server.
		assertEquals(0, StandinServer.list("gcm").size());

		push.findViewById(R.id.push_ok_button).performClick();
		GCMPushJobTest.runGcmService();
		waitFor("the screen to turn on", () -> shows(push, R.id.push_cancel_button, R.drawable.push_image_on));
		// Turning it back on registers again, and the server holds the current registration id.
		assertEquals(GCMRegistrar.getRegistrationId(push), StandinServer.list("gcm").get(0).get("token").getAsString());
	}

	@Test
	public void unconfirmedRegistrationTimesOut() {
		PushActivity push = openPush();
		push.findViewById(R.id.push_cancel_button).performClick();
		GCMPushJobTest.runGcmService();
		waitFor("the screen to turn off", () -> shows(push, R.id.push_ok_button, R.drawable.push_image_off));
		// With the server stopped, turning push on can't be confirmed, so it ends in the
		// push_failed_message alert while the screen stays off.
		StandinServer.stop();

		push.findViewById(R.id.push_ok_button).performClick();
		GCMPushJobTest.runGcmService();
		// The same test as alert() in PunchJobTest: a showing dialog that isn't a progress dialog.
		waitFor("the failure alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(push.getString(R.string.push_failed_message), shadowOf(alert).getMessage());
		assertTrue(shows(push, R.id.push_ok_button, R.drawable.push_image_off));
	}
}
