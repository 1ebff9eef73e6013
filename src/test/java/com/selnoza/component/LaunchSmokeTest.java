package com.selnoza.component;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selnoza.AppTestCase;

import org.junit.Test;

public class LaunchSmokeTest extends AppTestCase {
	@Test
	public void launchOpensTheConfiguredHome() {
		Activity home = launch();
		assertTrue(home.getClass().getName(), home instanceof TabbarActivity);
	}
}
