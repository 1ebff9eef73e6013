package com.selnoza.configuration;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoFactoryTest {
	@Test
	public void normalBuildTalksToTheMobitleServers() {
		// R.bool.appzone is false in the normal build's bools.xml, packaged under its committed id.
		assertTrue(AppInfoFactory.getAppInfo(RuntimeEnvironment.getApplication()) instanceof MobitleAppInfo);
	}
}
