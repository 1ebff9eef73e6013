/*
 * Checks that in an appzone build a login with the app's own account is enough to reach the
 * guestbook's compose screen, both as built and with the member_test boolean forced to false
 * through wrapped resources.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.auth.TLAuthManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GuestBookAppzoneBuildTest extends AppTestCase {
	/** The app seen as an appzone build whose member-test flag is off; TLAuthManager holds it only weakly. */
	private Context build;

	/** In appzone builds, the app's own account login is enough to write. */
	@Test
	public void appAccountLoginMayWrite() {
		// Only the app-account login is stored before the guestbook opens.
		GuestBookJobTest.loginMobitle();
		GuestBookActivity screen = fromHome("guestbook");
		screen.getActionBar_2().getItem(0).getItemView().performClick();
		assertEquals(GuestBookPostActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

		// The same in an appzone build whose member-test flag is off.
		final Context app = RuntimeEnvironment.getApplication();
		final Resources res = app.getResources();
		// These resources answer false for member_test and pass every other id to the real
		// resources.
		final Resources noMemberTest = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
			@Override
			public boolean getBoolean(int id) {
				return id != R.bool.member_test && super.getBoolean(id);
			}
		};
		// Wraps the application so that only getResources changes.
		build = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return noMemberTest;
			}
		};
		// The auth manager now reads member_test through the wrapper, so the second tap runs with
		// the flag off.
		TLAuthManager.getInstance().setContext(build);
		screen.getActionBar_2().getItem(0).getItemView().performClick();
		assertEquals(GuestBookPostActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
	}
}
