/*
 * Uses the TLAuthManager singleton after launch, logging in with fixed credentials and checking
 * the state it reports. setContext is called between steps so that the checks also hold after the
 * manager is given a context again.
 */
package com.selnoza.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnoza.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Which login counts in the normal build, which one is the latest, and what logging out clears. */
public class TLAuthManagerTest extends AppTestCase {
	@Test
	public void anAppAccountLoginAloneIsNoLogin() {
		launch();
		TLAuthManager auth = TLAuthManager.getInstance();
		auth.loginMobitle("key", "secret");
		assertEquals("mobitle", auth.getLastAuthType());
		// An app-account login on its own becomes the last auth type, yet isLogin stays false.
		assertFalse(auth.isLogin());
	}

	@Test
	public void theLatestLoginIsUsedUntilItIsLoggedOut() {
		launch();
		TLAuthManager auth = TLAuthManager.getInstance();
		auth.loginMobitle("key", "secret");
		assertTrue(auth.loginTwitter("democafe", "democafe"));
		assertTrue(auth.isLogin());
		assertEquals("twitter", auth.getLastAuthType());
		assertEquals("democafe", auth.getScreenName());

		auth.setContext(RuntimeEnvironment.getApplication());
		assertEquals("twitter", auth.getLastAuthType());
		auth.logoutTwitter();
		auth.setContext(RuntimeEnvironment.getApplication());
		assertFalse(auth.isTwitterLoggedIn());
		// Once Twitter is logged out, the earlier app-account login is reported as the latest
		// again, with its key kept.
		assertEquals("mobitle", auth.getLastAuthType());
		assertEquals("key", auth.getAccessKey());
		auth.logoutMobitle();
		// With both logins gone, the type and the screen name are empty strings.
		assertEquals("", auth.getLastAuthType());
		assertEquals("", auth.getScreenName());
	}
}
