/*
 * Runs TLHttpRequest against a local HttpServer to check token signing, the cookie and form field
 * it carries, error statuses and the dialog task. Each server context records what it received in
 * the seen map and then replies with a fixed body. The configuration singleton is pointed at the
 * server's token path before each test and its app id and secret cleared afterwards. A request
 * made through PostRequest first fetches a token and then sends the signed POST, so both paths
 * appear in seen.
 */
package com.selnoza.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.selnoza.AppTestCase;
import com.selnoza.TLCodeException;
import com.selnoza.TLRequest;
import com.selnoza.configuration.MobitleConfiguration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class TLHttpRequestTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/** Path of each request the server saw: method, query, Cookie header, body. */
	private final Map<String, String[]> seen = new ConcurrentHashMap<String, String[]>();
	private HttpServer server;
	private String base;

	/**
	 * The smallest request that posts: it signs the URL with a token, adds one form field whose
	 * value has a space, and sends it.
	 */
	static class PostRequest extends TLHttpRequest {
		private final String url;

		PostRequest(Context context, String url) {
			super(context);
			this.url = url;
		}

		@Override
		protected Object performRequest() throws Exception {
			TLRequest request = getTokenSignedRequest(url);
			request.addPostParameter("key", "v 1");
			return sendRequest(request);
		}

		@Override
		public void cancel() {
		}
	}

	/**
	 * The request is recorded before the reply goes out, so by the time the client has its answer
	 * the record is already there.
	 */
	private void reply(HttpExchange exchange, int status, String body, String cookie) throws java.io.IOException {
		seen.put(exchange.getRequestURI().getPath(), new String[] { exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(),
				exchange.getRequestHeaders().getFirst("Cookie"),
				new String(exchange.getRequestBody().readAllBytes(), "UTF-8") });
		// Only the token path sets a cookie, the one the signed POST must send back.
		if (cookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", cookie);
		}
		byte[] bytes = body.getBytes("UTF-8");
		// The length is the byte count, not the string length, so replies with non-ASCII
		// characters would still be framed right.
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the actual one is read back into base below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/token/", e -> reply(e, 200, "{\"token\":\"abc\"}", "csrftoken=abc; Path=/"));
		server.createContext("/target/", e -> reply(e, 200, "{\"ok\":true}", null));
		server.createContext("/broken/", e -> reply(e, 500, "{\"error\":1}", null));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		MobitleConfiguration configuration = MobitleConfiguration.getInstance();
		configuration.getTokenURL = base + "/token/";
		configuration.appId = "42";
		// The part of the secret before the dot is what the request sends as token, as the first
		// test checks.
		configuration.requestSecret = "tok.sec";
	}

	@After
	public void stopServer() {
		server.stop(0);
		// The configuration is a singleton, so these are cleared for whatever runs next.
		MobitleConfiguration.getInstance().appId = null;
		MobitleConfiguration.getInstance().requestSecret = null;
	}

	@Test
	public void tokenSignedPostReachesItsTarget() throws Exception {
		assertEquals("{\"ok\":true}", new PostRequest(context, base + "/target/?pollitem_id=5").request());

		String[] token = seen.get("/token/");
		assertEquals("GET", token[0]);
		// The token fetch is a GET naming the app id and the token; the time that follows changes
		// per call, so only the prefix is compared.
		assertTrue(token[1], token[1].startsWith("app_id=42&token=tok&time="));
		String[] post = seen.get("/target/");
		assertEquals("POST", post[0]);
		// The recorded query is raw, so a leading question mark lets Uri parse its parameters.
		Uri query = Uri.parse("?" + post[1]);
		// The URL's own parameter survives signing, with the token added beside it.
		assertEquals("5", query.getQueryParameter("pollitem_id"));
		assertEquals("tok", query.getQueryParameter("token"));
		// The cookie set by the token reply goes back on the POST.
		assertTrue(post[2], post[2].contains("csrftoken=abc"));
		// The body starts with the CSRF field carrying the same value as the cookie, and the space
		// in the value is form-encoded as a plus.
		assertEquals("csrfmiddlewaretoken=abc&key=v+1", post[3]);
	}

	@Test
	public void errorStatusBecomesRequestNull() throws Exception {
		try {
			new PostRequest(context, base + "/broken/").request();
			fail();
		} catch (TLCodeException e) {
			// A 500 reply surfaces as TLCodeException with code REQUEST_NULL rather than as the
			// reply body.
			assertEquals(TLCodeException.Code.REQUEST_NULL, e.getCode());
		}
		// The failure came after the POST was sent, not before.
		assertEquals("POST", seen.get("/broken/")[0]);
	}

	@Test
	public void cancelledDialogTaskTakesItsDialogDown() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		DialogAsyncTask task = new DialogAsyncTask(screen, null, new PostRequest(context, base + "/target/"), 0);
		task.execute();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog is up as soon as the task starts.
		assertTrue(dialog.isShowing());
		// cancel(false) lets the running request carry on, so the wait below lasts until the task
		// really ends.
		task.cancel(false);
		AppTestCase.waitFor("the task to end", () -> task.getStatus() == AsyncTask.Status.FINISHED);
		// However the task ends, its dialog comes down with it.
		assertFalse(dialog.isShowing());
	}
}
