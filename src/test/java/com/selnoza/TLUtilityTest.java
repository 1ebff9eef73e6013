/*
 * Checks TLUtility and Theme helpers under Robolectric: integer colours from a JSON theme gain
 * their alpha, URLs are signed from a token.secret pair, and private files are kept under the
 * current app id. The tests do not depend on each other, except that the last one changes the
 * appId of the MobitleConfiguration singleton and sets it back to null at its end.
 */
package com.selnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.MobitleConfigurationRecords;
import com.selnoza.configuration.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TLUtilityTest {
	/**
	 * The Robolectric application, used as the Context for the file writes and reads below.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void configurationColoursGetTheirAlpha() {
		// Colours are plain 24-bit RGB integers, with separate alpha fractions for some of them;
		// the single quotes become double quotes before Gson parses the text.
		String theme = "{'theme':{'navigationBarTintColor':3355443,'toolbarTintColor':3355443,'slideBackgroundColor':0,"
				+ "'slideBackgroundColorAlpha':0.5,'slideTextColor':16777215,'menuBackgroundColor':16777215,"
				+ "'menuBackgroundColorAlpha':0.8,'menuBorderColor':13421772,'menuTextColor':0,'bubbleTextColor':0,"
				+ "'cellTextColor':0,'cellTextColor2':6710886,'cellSeparatorColor':13421772,'contentTextColor':0,"
				+ "'contentTextColor2':6710886,'contentTextColor3':10066329,'contentBorderColor':13421772,"
				+ "'contentBackgroundColor':16777215,'sectionedBackgroundColor':3355443,'sectionedTextColor':16777215,"
				+ "'mainBackgroundColor':16777215}}";
		// Theme.setRecords computes the public colour fields that are read below, so it must run
		// before the assertions.
		Theme.setRecords(new Gson().fromJson(theme.replace('\'', '"'), MobitleConfigurationRecords.class));
		// No alpha field is given for the navigation bar, so it comes out opaque: 3355443 is
		// 0x333333, which gives 0xFF333333.
		assertEquals(0xFF333333, Theme.navigationBarTint);
		// sectionedBackground has no alpha field either, yet the test expects half alpha, 0x7F, on
		// it.
		assertEquals(0x7F333333, Theme.sectionedBackground);
		// The menuBackgroundColorAlpha of 0.8 times 255 is 204, which is 0xCC.
		assertEquals(0xCCFFFFFF, Theme.menuBackground);
		// 0.5 times 255 is 127.5, and the expected 0x7F matches cutting the fraction off rather
		// than rounding it up to 0x80.
		assertEquals(0x7F000000, Theme.slideBackground);
		// An alpha already in the value is replaced, not combined.
		assertEquals(0x80336699, TLUtility.getColor(0xFF336699, 0x80));
	}

	@Test
	public void safeUrlIsSignedWithTheTokenAndSecret() {
		String url = "http://127.0.0.1/api/1/board/";
		// The part of the token.secret argument before the dot is sent as the token parameter, and
		// the part after it goes into the signature.
		Uri signed = Uri.parse(TLUtility.getSafeUrl(url, "tok.sec"));
		String time = signed.getQueryParameter("time");
		assertEquals(url, signed.toString().substring(0, signed.toString().indexOf('?')));
		assertEquals("tok", signed.getQueryParameter("token"));
		// The signature is the MD5 of the token, the URL, a slash, the time and the secret joined
		// together; the time is read back from the URL so that the expected hash can be rebuilt.
		assertEquals(TLUtility.md5("tok" + url + "/" + time + "sec"), signed.getQueryParameter("signature"));
		// time is in whole seconds since the epoch, and 60 seconds of slack covers a slow test
		// run.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(time)) < 60);
		// Fixes md5 to lowercase hex: the expected value is the standard MD5 digest of abc.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", TLUtility.md5("abc"));

		String withQuery = TLUtility.getSafeUrl(url + "?page=2", "tok.sec");
		// When the URL already has a query, the new parameters are joined with an ampersand
		// instead of a second question mark.
		assertTrue(withQuery, withQuery.startsWith(url + "?page=2&token=tok&time="));
		// A missing or dotless secret (RootActivity never receives one) leaves the URL as it is.
		assertEquals(url, TLUtility.getSafeUrl(url, null));
		assertEquals(url, TLUtility.getSafeUrl(url, "nodot"));
	}

	@Test
	public void privateFilesAreKeptPerAppId() {
		MobitleConfiguration.getInstance().appId = "1";
		assertTrue(TLUtility.writeToFileWithAppId(context, "one", "home"));
		MobitleConfiguration.getInstance().appId = "2";
		// A file written under app id 1 is not found when reading under app id 2.
		assertNull(TLUtility.readFromFileWithAppId(context, "home"));
		MobitleConfiguration.getInstance().appId = "1";
		assertEquals("one", TLUtility.readFromFileWithAppId(context, "home"));
		// A failed download (null) removes the stale copy.
		TLUtility.writeToFileWithAppId(context, null, "home");
		assertNull(TLUtility.readFromFileWithAppId(context, "home"));
		// appId lives on a singleton that all tests share, and resetting it keeps later tests from
		// inheriting this value.
		MobitleConfiguration.getInstance().appId = null;
	}
}
