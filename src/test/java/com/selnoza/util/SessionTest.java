/*
 * Checks, under Robolectric, that AppSession keeps a favourites list and CouponSession a set of
 * used coupon numbers, each kept apart by the current app id. Every step builds a new session on
 * the application context, so an assertion passes only if what an earlier instance stored is read
 * back. useApp sets the app id on the shared MobitleConfiguration singleton, and tearDown puts it
 * back to null so no test carries its app into the next.
 */
package com.selnoza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnoza.configuration.MobitleConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static void useApp(String appId) {
		MobitleConfiguration.getInstance().appId = appId;
	}

	@After
	public void tearDown() {
		useApp(null);
	}

	@Test
	public void favouritesKeepOrderAndReplaceTheSameApp() {
		useApp("1");
		new AppSession(context).addApp(new AppSession.AppInfo("10", "i10", "Ten", "a.b"));
		new AppSession(context).addApp(new AppSession.AppInfo("20", "i20", "Twenty", "c.d"));
		// Adding "10" again must replace the first entry and put it after "20", so the expected
		// order is "20" first, then "Ten again" with its requestSecret "a.b".
		new AppSession(context).addApp(new AppSession.AppInfo("10", "i10", "Ten again", "a.b"));
		List<AppSession.AppInfo> apps = new AppSession(context).getApps();
		assertEquals(2, apps.size());
		assertEquals("20", apps.get(0).appId);
		assertEquals("Ten again", apps.get(1).title);
		assertEquals("a.b", apps.get(1).requestSecret);

		new AppSession(context).removeApp("20");
		assertFalse(new AppSession(context).contains("20"));
		assertTrue(new AppSession(context).contains("10"));
		useApp("2");
		assertFalse(new AppSession(context).contains("10"));
	}

	@Test
	public void usedCouponsArePerCouponAndPerApp() {
		useApp("1");
		new CouponSession(context).useCoupon(3);
		assertTrue(new CouponSession(context).isUsed(3));
		assertFalse(new CouponSession(context).isUsed(4));
		useApp("2");
		assertFalse(new CouponSession(context).isUsed(3));
	}
}
