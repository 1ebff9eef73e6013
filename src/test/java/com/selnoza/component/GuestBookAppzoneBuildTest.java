package com.selnoza.component;

import static org.junit.Assert.assertEquals;

import com.selnoza.AppTestCase;

import org.junit.Test;

public class GuestBookAppzoneBuildTest extends AppTestCase {
	/** In appzone builds, the app's own account login is enough to write. */
	@Test
	public void appAccountLoginMayWrite() {
		GuestBookJobTest.loginMobitle();
		GuestBookActivity screen = fromHome("guestbook");
		screen.getActionBar_2().getItem(0).getItemView().performClick();
		assertEquals(GuestBookPostActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
	}
}
