package com.selnoza.configuration;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoFactoryAppzoneBuildTest {
	@Test
	public void appzoneBuildTalksToTheAppzoneServers() {
		assertTrue(AppInfoFactory.getAppInfo(RuntimeEnvironment.getApplication()) instanceof AppzoneAppInfo);
	}
}
