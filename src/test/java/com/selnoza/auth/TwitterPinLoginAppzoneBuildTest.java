/*
 * Logs in to Twitter through the PIN screen: the screen loads the authorization page in a WebView,
 * the test fetches that page itself with the democafe credentials to read the PIN, then types the
 * PIN and submits it. The result then goes back to the account screen through the helpers from
 * AccountJobTest, and tapping the button again logs out.
 */
package com.selnoza.auth;

import static com.selnoza.auth.AccountJobTest.confirm;
import static com.selnoza.auth.AccountJobTest.finishInto;
import static com.selnoza.auth.AccountJobTest.prefs;
import static com.selnoza.auth.AccountJobTest.text;
import static com.selnoza.auth.AccountJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.selnoza.AppTestCase;
import com.selnoza.R;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Appzone build: Twitter login through the PIN page. */
public class TwitterPinLoginAppzoneBuildTest extends AppTestCase {
	@Test
	public void twitterPinLogsInAndOut() throws Exception {
		AccountActivity account = fromHome("account");
		account.findViewById(R.id.twitter_login_button).performClick();
		TwitterOAuthPinLoginActivity login = open(nextStarted(account));
		WebView page = (WebView) login.findViewById(R.id.webview);
		// The page loads asynchronously, so the test waits until the WebView has loaded a URL.
		waitFor("the authorization page", () -> shadowOf(page).getLastLoadedUrl() != null);
		// The credentials are joined with ampersands, so the loaded URL must already have a query.
		String pin = readPin(shadowOf(page).getLastLoadedUrl() + "&username=democafe&password=democafe");
		// A wrong PIN must produce the failure alert before the real PIN is tried.
		type(login, R.id.twitter_password_field, "0000000");
		AccountJobTest.click(login, R.string.twitter_login_submit);
		waitForAlert(R.string.twitter_login_failed_message).dismiss();
		type(login, R.id.twitter_password_field, pin);
		AccountJobTest.click(login, R.string.twitter_login_submit);
		finishInto(login, account);
		confirm(waitForAlert(R.string.login_success_message_account));
		assertEquals(account.getString(R.string.twitter_login_button_logout_title), text(account, R.id.twitter_login_button));
		assertTrue(prefs(account).getString("twitter_access_token", "").startsWith("1001-"));
		assertEquals("democafe", TLAuthManager.getInstance().getScreenName());

		account.findViewById(R.id.twitter_login_button).performClick();
		assertFalse(TLAuthManager.getInstance().isTwitterLoggedIn());
		assertEquals(account.getString(R.string.twitter_login_button_title), text(account, R.id.twitter_login_button));
	}

	/** What the person reads on Twitter's page after signing in there. */
	private static String readPin(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The page is read whole as UTF-8, and the PIN is the digits between the oauth_pin
			// attribute's closing quote and bracket and the next tag.
			Matcher m = Pattern.compile("oauth_pin\">(\\d+)<").matcher(new String(in.readAllBytes(), "UTF-8"));
			// A page without a PIN fails the test here instead of leading to typing null.
			assertTrue(m.find());
			return m.group(1);
		}
	}
}
