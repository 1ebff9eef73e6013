// Stand-in for the Twitter API calls twitter4j 4.0.7 makes for the app: xAuth and PIN OAuth tokens, account/verify_credentials,
// users/show and statuses/update. Served by StandinServer under /twitter/ (see twitter4j.properties); signatures are not checked.
package standin;

import static standin.StandinServer.DATE;
import static standin.StandinServer.find;
import static standin.StandinServer.list;
import static standin.StandinServer.newToken;
import static standin.StandinServer.str;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's Twitter OAuth and REST calls from two in-memory token maps and the server's
 * twitterUser and tweet lists; the PIN that authorize issues must match before access_token
 * consumes the request token.
 */
class TwitterStandin {
	private static final SimpleDateFormat CREATED = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	/** request token -> {secret, verifier, user id} */
	private static final Map<String, String[]> requestTokens = new HashMap<>();
	/** access token -> user id */
	private static final Map<String, String> accessTokens = new HashMap<>();

	static void reset() {
		requestTokens.clear();
		accessTokens.clear();
	}

	static Object route(StandinServer.Req r) throws ParseException {
		String op = r.path.replaceAll("^/twitter/+", "");
		Map<String, String> oauth = new HashMap<>();
		Matcher m = OAUTH_PARAM.matcher(String.valueOf(r.ex.getRequestHeaders().getFirst("Authorization")));
		while (m.find())
			oauth.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		if (op.equals("oauth/request_token")) {
			String token = newToken(), secret = newToken();
			requestTokens.put(token, new String[] { secret, null, null });
			return form("oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
		}
		if (op.equals("oauth/authorize")) {
			String[] request = requestTokens.get(r.p("oauth_token"));
			JsonObject user = login(r.p("username"), r.p("password"));
			if (request == null)
				return new StandinServer.Reply(404, "text/html; charset=utf-8", "<html><body>Unknown request token.</body></html>");
			if (user == null)
				return new StandinServer.Reply(200, "text/html; charset=utf-8", "<html><body><form action=\"\" method=\"get\">"
						+ "<input type=\"hidden\" name=\"oauth_token\" value=\"" + StandinServer.esc(r.p("oauth_token")) + "\"/>"
						+ "<input name=\"username\"/><input name=\"password\" type=\"password\"/><input type=\"submit\" value=\"Authorize app\"/>"
						+ "</form></body></html>");
			request[1] = String.format("%07d", new Random().nextInt(10000000));
			request[2] = str(user, "id");
			return new StandinServer.Reply(200, "text/html; charset=utf-8", "<html><body>Enter this PIN in the app: <code id=\"oauth_pin\">"
					+ request[1] + "</code></body></html>");
		}
		if (op.equals("oauth/access_token")) {
			JsonObject user;
			if (!r.p("x_auth_username").isEmpty())
				user = login(r.p("x_auth_username"), r.p("x_auth_password"));
			else {
				String[] request = requestTokens.get(oauth.get("oauth_token"));
				String verifier = r.p("oauth_verifier").isEmpty() ? oauth.get("oauth_verifier") : r.p("oauth_verifier");
				user = request != null && request[1] != null && request[1].equals(verifier) ? find("twitterUser", "id", request[2]) : null;
				if (user != null) // a wrong PIN may be typed again
					requestTokens.remove(oauth.get("oauth_token"));
			}
			if (user == null)
				return new StandinServer.Reply(401, "text/plain", "Invalid credentials");
			String token = str(user, "id") + "-" + newToken(), secret = newToken();
			accessTokens.put(token, str(user, "id"));
			return form("oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=" + str(user, "id") + "&screen_name="
					+ str(user, "screen_name"));
		}
		JsonObject me = find("twitterUser", "id", accessTokens.get(oauth.get("oauth_token")));
		if (me == null)
			return error(401, 89, "Invalid or expired token.");
		if (op.equals("1.1/account/verify_credentials.json"))
			return user(me);
		if (op.equals("1.1/users/show.json")) {
			JsonObject user = r.p("user_id").isEmpty() ? find("twitterUser", "screen_name", r.p("screen_name")) : find("twitterUser", "id", r.p("user_id"));
			return user == null ? error(404, 50, "User not found.") : user(user);
		}
		// Twitter refuses a duplicate status or one over its length limit, but this stub posts any
		// non-empty text.
		if (op.equals("1.1/statuses/update.json") && r.post) {
			if (r.p("status").isEmpty())
				return error(403, 170, "Missing required parameter: status.");
			JsonObject tweet = new JsonObject();
			// New ids count up by one from the newest tweet, unlike Twitter's time-based ids.
			tweet.addProperty("id", "" + (Long.parseLong(str(list("tweet").get(0), "id")) + 1));
			tweet.add("screen_name", me.get("screen_name"));
			tweet.addProperty("text", r.p("status"));
			tweet.addProperty("created_at", DATE.format(new Date()));
			list("tweet").add(0, tweet);
			return status(tweet);
		}
		return null;
	}

	static JsonObject user(JsonObject u) throws ParseException {
		JsonObject o = new JsonObject();
		o.add("id", u.get("id"));
		o.addProperty("id_str", str(u, "id"));
		for (String k : new String[] { "name", "screen_name", "profile_image_url" })
			o.add(k, u.get(k));
		o.add("profile_image_url_https", u.get("profile_image_url"));
		// Every user gets the same creation date here, while Twitter returns each account's own.
		o.addProperty("created_at", CREATED.format(DATE.parse("2012-01-01 00:00:00")));
		int count = StandinServer.where("tweet", "screen_name", str(u, "screen_name")).size();
		o.addProperty("statuses_count", count);
		return o;
	}

	static JsonObject status(JsonObject t) throws ParseException {
		JsonObject o = new JsonObject();
		o.addProperty("id", Long.parseLong(str(t, "id")));
		o.add("id_str", t.get("id"));
		o.add("text", t.get("text"));
		o.addProperty("created_at", CREATED.format(DATE.parse(str(t, "created_at"))));
		o.add("user", user(find("twitterUser", "screen_name", str(t, "screen_name"))));
		return o;
	}

	static JsonObject login(String name, String password) {
		JsonObject user = find("twitterUser", "screen_name", name);
		return user != null && password.equals(str(user, "password")) ? user : null;
	}

	static StandinServer.Reply form(String body) {
		return new StandinServer.Reply(200, "text/plain; charset=utf-8", body);
	}

	static StandinServer.Reply error(int status, int code, String message) {
		JsonObject e = StandinServer.obj("message", message);
		e.addProperty("code", code);
		return new StandinServer.Reply(status, StandinServer.JSON, "{\"errors\":[" + e + "]}");
	}
}
