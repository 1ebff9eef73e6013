/*
 * Runs the showcase build from the root screen through to a shop app. The helpers start the app at
 * RootActivity, open the ShowcaseActivity it starts, and fill and submit its login form. The tests
 * then follow what each outcome leads to: the one-time notice and its image link, the saved
 * account and app images, a refusal dialog for a wrong password, and the launcher that shows the
 * app before handing over to its tab bar. A later start reads back what an earlier login left
 * behind, so the order of steps inside each test matters.
 */
package com.selnoza.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.RootActivity;
import com.selnoza.TLUtility;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The showcase build: the notice, the login by account and app code, and the launcher of the app. */
public class ShowcaseJobShowcaseBuildTest extends AppTestCase {
	/**
	 * Sets up RootActivity, takes the intent it started and opens that as the showcase screen, so
	 * every test begins where the real launch would leave the user.
	 */
	static ShowcaseActivity start() {
		return open(nextStarted(Robolectric.buildActivity(RootActivity.class).setup().get()));
	}

	/**
	 * Reads back the current text of one of the login fields, for checking what was restored on a
	 * later start.
	 */
	static String field(ShowcaseActivity showcase, int id) {
		return ((EditText) showcase.findViewById(id)).getText().toString();
	}

	/**
	 * Fills all three fields before pressing go, so the press submits this account rather than
	 * whatever the screen restored.
	 */
	static void logIn(ShowcaseActivity showcase, String id, String password, String code) {
		((EditText) showcase.findViewById(R.id.showcase_id_edit_text)).setText(id);
		((EditText) showcase.findViewById(R.id.showcase_password_edit_text)).setText(password);
		((EditText) showcase.findViewById(R.id.showcase_appcode_edit_text)).setText(code);
		showcase.findViewById(R.id.go_button).performClick();
	}

	@Test
	public void loginSavesTheAppAndOpensItsLauncher() throws Exception {
		ShowcaseActivity showcase = start();
		// The notice comes up on its own as the showcase opens, before any login.
		AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 2.0 is out", shadowOf(notice).getMessage());
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The image link is started from a posted step, so the main looper must run before the
		// started activity can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1:18080/media/notice.png", shadowOf(showcase).getNextStartedActivity().getDataString());

		logIn(showcase, "owner", "owner", "SHOW01");
		Intent launcher = nextStarted(showcase);
		assertEquals(ShowcaseLauncherActivity.class.getName(), launcher.getComponent().getClassName());
		// A good login stores the app's icon and splash as files, and they must match the media
		// bytes byte for byte.
		assertArrayEquals(media("icon72.png"), (byte[]) TLUtility.readFromFile(showcase, "app_icon"));
		assertArrayEquals(media("splash640.png"), (byte[]) TLUtility.readFromFile(showcase, "app_splash"));

		// The account is there next time; the notice, seen once, is not.
		ShadowAlertDialog.reset();
		// Starts afresh from RootActivity; the reset above clears the earlier dialog, so a null
		// below proves no new notice was shown.
		ShowcaseActivity again = start();
		assertEquals("owner|owner|SHOW01", field(again, R.id.showcase_id_edit_text) + "|"
				+ field(again, R.id.showcase_password_edit_text) + "|" + field(again, R.id.showcase_appcode_edit_text));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void wrongAccountIsRefused() {
		ShowcaseActivity showcase = start();
		logIn(showcase, "owner", "guess", "SHOW01");
		// The login answer arrives asynchronously, so this polls until the latest dialog carries
		// the refusal text.
		waitFor("the refusal", () -> showcase.getString(R.string.showcase_login_error).equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals("Mobitle", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// A refusal starts no activity, so the user stays on the login form.
		assertNull(shadowOf(showcase).getNextStartedActivity());
	}

	@Test
	public void launcherShowsTheAppThenOpensIt() {
		ShowcaseActivity showcase = start();
		logIn(showcase, "owner", "owner", "SHOW01");
		// Gives the device a line number before the launcher opens, so the log check below can
		// tell if that number was ever written out.
		shadowOf((TelephonyManager) showcase.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("09012345678");
		ShowcaseLauncherActivity launcher = open(nextStarted(showcase));
		for (ShadowLog.LogItem log : ShadowLog.getLogs())
			assertFalse(log.msg, log.msg.contains("09012345678"));
		Button icon = (Button) launcher.findViewById(R.id.showcase_launcher_icon_button);
		assertEquals("Demo Cafe", icon.getText().toString());
		// Index 1 of the compound drawables is the top one, where the app icon sits above its
		// name.
		assertTrue(icon.getCompoundDrawables()[1] != null);

		icon.performClick();
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.showcase_launcher_image_view).getVisibility());
		// The tap only shows the splash image; nothing starts until the delay has passed.
		assertNull(shadowOf(launcher).getNextStartedActivity());
		// Moving the main looper two seconds ahead runs the delayed hand-off to TabbarActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(TabbarActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		// The launcher finishes itself after the hand-off, so Back does not return to the splash.
		assertTrue(launcher.isFinishing());
	}
}
