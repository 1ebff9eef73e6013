// Stand-in for the app's own server (configuration, feeds, posts, accounts, polls, cart and push registration, as the
// app's requests call them), with the Facebook Graph stand-in (/graph/) and, through TwitterStandin, the Twitter API
// stand-in (/twitter/) on the same port. Content: server-data.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandinServer implements HttpHandler {
	public static final int PORT = 18080;
	public static final String NORMAL_APP = "1", FRANCHISE_APP = "100";
	static final String JSON = "application/json; charset=utf-8";
	static final int PAGE = 5;
	static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
	private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
	private static final Map<String, List<JsonObject>> lists = new HashMap<>();
	private static final Map<String, byte[]> media = new HashMap<>();
	private static final Set<String> csrfTokens = new HashSet<>();
	private static final Map<String, Map<String, Integer>> carts = new LinkedHashMap<>();
	private static final Map<String, String> fbTokens = new HashMap<>();
	private static HttpServer server;
	private static JsonObject data;
	static String host;
	private static int serial;

	/** Runs the server alone: args [port], then each line "<app id> <message>" on stdin is pushed. */
	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("Stand-in server on " + host + ", push socket on port " + PushStandin.port);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] p = line.trim().split(" ", 2);
			if (p.length == 2)
				System.out.println("pushed to " + PushStandin.send(p[0], p[1], "") + " device(s)");
		}
	}

	public static void start() throws IOException {
		start(PORT);
	}

	/** Starts HTTP on 127.0.0.1:port and the push socket on port + 1, with fresh content. */
	public static void start(int port) throws IOException {
		stop();
		synchronized (StandinServer.class) {
			load(port);
		}
	}

	private static void load(int port) throws IOException {
		host = "http://127.0.0.1:" + port;
		String text = new String(StandinServer.class.getResourceAsStream("server-data.json").readAllBytes(), StandardCharsets.UTF_8);
		data = new JsonParser().parse(text.replace("{H}", host)).getAsJsonObject();
		lists.clear(); media.clear(); csrfTokens.clear(); carts.clear(); fbTokens.clear();
		TwitterStandin.reset();
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("lists").entrySet())
			for (JsonElement o : e.getValue().getAsJsonArray())
				list(e.getKey()).add(o.getAsJsonObject());
		for (JsonObject o : list("catalog"))
			o.add("catalog_category_id", o.get("catalog_category"));
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("apps").entrySet()) {
			e.getValue().getAsJsonObject().addProperty("app_id", e.getKey());
			e.getValue().getAsJsonObject().add("theme", data.get("theme"));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new StandinServer());
		server.start();
		PushStandin.start(port + 1);
	}

	/** Not under the class lock: stopping waits for a running exchange, and handle() takes that lock. */
	public static void stop() {
		HttpServer running;
		synchronized (StandinServer.class) {
			running = server;
			server = null;
		}
		if (running != null)
			running.stop(0);
		PushStandin.stop();
	}

	/** Root screen of the normal app: tabbar, grid, launcher or table. */
	public static synchronized void setRootController(String root) {
		app(NORMAL_APP).addProperty("rootController", root);
	}

	/** Stored records by name (board, guestbook, comment, answer, account, tweet, fbpost, reservation, inquiry, gcm, ...). */
	public static synchronized List<JsonObject> list(String name) {
		return lists.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The cart of that id (product id → count), null when there is none. */
	public static synchronized Map<String, Integer> cart(String id) {
		return carts.get(id);
	}

	static class Req {
		HttpExchange ex;
		String path;
		String[] seg;
		boolean post;
		Map<String, String> p = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();

		String p(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}
	}

	static class Reply {
		int status;
		String type;
		byte[] body;

		Reply(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req r = new Req();
			r.ex = ex;
			r.path = ex.getRequestURI().getPath();
			r.seg = r.path.replaceAll("^/+|/+$", "").split("/");
			r.post = "POST".equals(ex.getRequestMethod());
			form(r, ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				multipart(r, body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
			else
				form(r, new String(body, StandardCharsets.ISO_8859_1));
			Object out;
			synchronized (StandinServer.class) {
				out = route(r);
			}
			reply = out == null ? new Reply(404, JSON, "{\"error\":\"not found\"}")
					: out instanceof Reply ? (Reply) out
					: out instanceof byte[] ? new Reply(200, "image/png", (byte[]) out)
					: out instanceof String ? new Reply(200, "text/plain; charset=utf-8", (String) out)
					: new Reply(200, JSON, out.toString());
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, JSON, obj("error", e.toString()).toString());
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		ex.getResponseBody().write(reply.body);
		ex.close();
	}

	static void form(Req r, String s) throws IOException {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				r.p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	static void multipart(Req r, byte[] body, String boundary) {
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find())
				continue;
			byte[] value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, h).contains("filename="))
				r.files.put(m.group(1), value);
			else
				r.p.put(m.group(1), new String(value, StandardCharsets.UTF_8));
		}
	}

	static Object route(Req r) throws Exception {
		String[] s = r.seg;
		String a = at(s, 1), b = at(s, 2);
		if (s[0].equals("media"))
			return image(a);
		if (s[0].equals("twitter"))
			return TwitterStandin.route(r);
		if (s[0].equals("graph"))
			return graph(r);
		if (s[0].equals("about"))
			return about(a.equals("appzone") ? "Appzone" : "Mobitle");
		if (r.post && !Arrays.asList("showcase", "gcm", "inquiry").contains(a) && !csrfTokens.remove(r.p("csrfmiddlewaretoken")))
			return new Reply(403, JSON, "{\"error\":\"missing or used csrf token\"}");
		if (s[0].equals("users"))
			return account(r, a);
		if (s[0].equals("pay"))
			return cart(r, "add".equals(at(s, 3)));
		switch (a) {
		case "issue":
			JsonObject notice = data.getAsJsonObject("issues").getAsJsonObject(r.p("app_id"));
			return notice == null || b.equals(str(notice, "issue_no")) && !"true".equals(str(notice, "sticky")) ? new JsonObject() : notice;
		case "showcase":
			JsonObject login = data.getAsJsonObject("showcase").getAsJsonObject(b);
			if (login != null && r.p("username").equals(str(login, "username")) && r.p("password").equals(str(login, "password")))
				return app(str(login, "app_id"));
			return obj("error", "invalid app code or password");
		case "token":
			String token = newToken();
			csrfTokens.add(token);
			r.ex.getResponseHeaders().add("Set-Cookie", "csrftoken=" + token + "; Path=/");
			return obj("token", token);
		case "guestbook":
			return guestbookPost(r);
		case "comment":
			if (b.equals("post"))
				return commentPost(r);
			return page(where("comment", "parent_id", b), "_id", at(s, 4), "top".equals(at(s, 3)));
		case "poll":
			if (b.equals("choice"))
				return entries(where("choice", "poll_item_id", at(s, 3)));
			if (b.equals("auth")) {
				String pw = str(data.getAsJsonObject("pollPasswords"), r.p("pollitem_id"));
				JsonObject o = obj("result", pw.isEmpty() || pw.equals(r.p("key")));
				o.addProperty("status_code", 200);
				return o;
			}
			return pollAnswer(r);
		case "punch":
			JsonElement point = data.getAsJsonObject("punchCodes").get(r.p("qrstring"));
			JsonObject punch = obj("success", point != null);
			if (point != null)
				punch.add("point", point);
			else
				punch.add("error", new JsonObject());
			return punch;
		case "reservation":
			if (r.p("name").isEmpty() || r.p("time").isEmpty() || r.p("contact").isEmpty())
				return obj("error", "Please enter your name, the date and time, and how to contact you.");
			list("reservation").add(0, copy(r, "name", "time", "contact", "comment"));
			return obj("alert", "Your reservation for " + r.p("time") + " was received.");
		case "gcm":
			if (r.p("token").isEmpty())
				return "0";
			JsonObject device = copy(r, "app_id", "token");
			list("gcm").remove(device);
			if (b.equals("register"))
				list("gcm").add(device);
			return "1";
		case "inquiry":
			return inquiry(r);
		case "push":
			JsonObject push = obj("server", "127.0.0.1");
			push.addProperty("port", PushStandin.port);
			JsonArray servers = new JsonArray();
			servers.add(push);
			return servers;
		case "v1":
			if (b.equals("twitter"))
				return timeline(r, at(s, 3));
			return page(where("board", "board_id", at(s, 4)), "id", "", false);
		}
		switch (b) {
		case "android_config":
			return app(a) != null ? app(a) : obj("error", "unknown app " + a);
		case "home":
			JsonObject home = new JsonObject(), badge = new JsonObject();
			for (String f : new String[] { "album", "guestbook", "board", "youtube", "link", "catalog" }) {
				String last = "";
				for (JsonObject o : list(f))
					last = max(last, str(o, f.equals("guestbook") ? "pub_date" : "release_date"));
				badge.addProperty(f, last);
			}
			home.add("entry", data.get("home"));
			home.add("badge", badge);
			return home;
		case "board":
			return page(where("board", "board_id", at(s, 5)), "id", at(s, 4), false);
		case "album":
			return entries(where("album", "album_id", at(s, 3)));
		case "catalog":
			if (s.length == 3) {
				JsonArray sections = new JsonArray();
				for (JsonElement c : app(a).getAsJsonObject("components").getAsJsonObject("catalog").getAsJsonArray("category")) {
					JsonObject section = new JsonObject();
					section.add("category", c.getAsJsonObject().get("title"));
					section.add("items", array(where("catalog", "catalog_category", str(c.getAsJsonObject(), "category_id"))));
					sections.add(section);
				}
				JsonObject o = new JsonObject();
				o.add("entry", sections);
				return o;
			}
			if (at(s, 3).equals("bottom"))
				return page(where("catalog", "catalog_category", at(s, 5)), "id", at(s, 4), false);
			return page(where("catalog", "catalog_category", at(s, 3)), "id", "", false);
		case "map":
		case "link":
		case "youtube":
			return entries(list(b));
		case "guestbook":
			return page(list("guestbook"), "id", at(s, 4), false);
		case "coupon":
			JsonObject coupons = entries(list("coupon"));
			String top = "0";
			for (JsonObject o : list("coupon"))
				top = "" + Math.max(Integer.parseInt(top), o.get("id").getAsInt());
			coupons.addProperty("max_id", top);
			coupons.addProperty("max_sequence", top);
			return coupons;
		case "poll":
			return entries(where("poll", "category_id", at(s, 3)));
		case "rss.xml":
			StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\""
					+ " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>");
			x.append(tag("title", str(data, "rssTitle"))).append(tag("link", host + "/")).append(tag("description", str(data, "rssTitle")));
			for (JsonObject i : list("rss"))
				x.append("<item>").append(tag("title", str(i, "title"))).append(tag("link", str(i, "link")))
						.append(tag("description", str(i, "description"))).append(tag("content:encoded", str(i, "content")))
						.append(tag("pubDate", str(i, "pubDate"))).append("<enclosure url=\"").append(esc(str(i, "image")))
						.append("\" type=\"image/png\" length=\"0\"/><media:thumbnail url=\"").append(esc(str(i, "image"))).append("\"/></item>");
			return new Reply(200, "application/rss+xml; charset=utf-8", x.append("</channel></rss>").toString());
		}
		return null;
	}

	static Object guestbookPost(Req r) throws IOException {
		if (r.p("content").isEmpty())
			return new JsonObject();
		JsonObject e = copy(r, "username", "content", "imageURL");
		e.addProperty("id", nextId("guestbook", "id"));
		e.addProperty("pub_date", DATE.format(new Date()));
		e.addProperty("comment_count", 0);
		e.addProperty("attachmentImageURL", upload(r.files.get("image")));
		list("guestbook").add(0, e);
		return obj("success", true);
	}

	static Object commentPost(Req r) {
		String[] parent = r.p("parent_id").split("_");
		JsonObject item = parent.length == 2 ? find(parent[0], "id", parent[1]) : null;
		if (item == null || r.p("comment").isEmpty())
			return obj("success", false);
		JsonObject c = copy(r, "app_id", "comment", "username", "avatarURL", "snsid", "snstype", "parent_id");
		c.addProperty("_id", "" + nextId("comment", "_id"));
		c.addProperty("pub_date", DATE.format(new Date()));
		list("comment").add(0, c);
		item.addProperty("comment_count", item.get("comment_count").getAsInt() + 1);
		return obj("success", true);
	}

	static Object pollAnswer(Req r) throws ParseException {
		String id = r.p("pollitem_id"), voter = r.p("snstype") + ":" + r.p("snsid");
		String pw = str(data.getAsJsonObject("pollPasswords"), id);
		List<String> chosen = Arrays.asList(r.p("choice_sequence").split(","));
		List<JsonObject> picked = where("choice", "id", chosen.toArray(new String[0]));
		picked.retainAll(where("choice", "poll_item_id", id));
		JsonObject poll = find("poll", "id", id);
		JsonArray mine = new JsonArray();
		for (JsonObject a : list("answer"))
			if (id.equals(str(a, "pollitem_id")) && voter.equals(str(a, "snstype") + ":" + str(a, "snsid")))
				mine.add(a);
		int code;
		Date now = new Date();
		if (poll == null || !pw.isEmpty() && !pw.equals(r.p("key")))
			code = 403;
		else if (now.before(DATE.parse(str(poll, "published"))) || now.after(DATE.parse(str(poll, "closed"))))
			code = 400;
		else if (mine.size() > 0)
			code = 300;
		else if (picked.size() != chosen.size() || chosen.size() > ("mm".equals(str(poll, "poll_type")) ? poll.get("answer_count").getAsInt() : 1))
			code = 500;
		else {
			code = 200;
			for (JsonObject choice : picked) {
				choice.addProperty("votes", choice.get("votes").getAsInt() + 1);
				JsonObject a = copy(r, "pollitem_id", "username", "snstype", "snsid");
				a.addProperty("id", "" + nextId("answer", "id"));
				a.add("choice_id", choice.get("id"));
				a.addProperty("imageURL", r.p("avatarURL"));
				a.addProperty("pub_date", DATE.format(now));
				list("answer").add(a);
				mine.add(a);
			}
		}
		JsonObject o = obj("description", code == 200 ? "accepted" : code == 300 ? "already answered" : code == 400 ? "poll closed" : "rejected");
		o.addProperty("code", code);
		o.add("data", mine);
		return o;
	}

	static Object account(Req r, String action) throws IOException {
		JsonObject user = find("account", "username", r.p("username"));
		boolean ok;
		if (action.equals("signup")) {
			ok = user == null && !r.p("username").isEmpty() && !r.p("password").isEmpty();
			if (ok) {
				JsonObject added = copy(r, "username", "password");
				added.addProperty("avatarURL", upload(r.files.get("avatar")));
				list("account").add(added);
			}
			return obj("success", ok);
		}
		ok = user != null && r.p("password").equals(str(user, "password"));
		JsonObject o = obj("success", ok);
		if (ok) {
			o.addProperty("access_key", newToken());
			o.addProperty("access_secret", newToken());
		}
		return o;
	}

	static Object cart(Req r, boolean add) {
		String id = r.p("cart_id");
		Map<String, Integer> cart = carts.get(id);
		JsonObject o = new JsonObject();
		if (add) {
			if (cart == null)
				carts.put(id = "CART" + (1001 + carts.size()), cart = new LinkedHashMap<>());
			boolean ok = find("catalog", "id", r.p("item_id")) != null && r.p("count").matches("[1-9][0-9]*");
			if (ok)
				cart.merge(r.p("item_id"), Integer.parseInt(r.p("count")), Integer::sum);
			o.addProperty("resultCode", ok ? "0" : "1");
			o.addProperty("resultMsg", ok ? "OK" : "unknown item or count");
			o.addProperty("cartId", id);
			return o;
		}
		JsonArray entries = new JsonArray();
		if (cart != null)
			for (Map.Entry<String, Integer> e : cart.entrySet()) {
				JsonObject entry = obj("count", e.getValue());
				entry.add("catalog", find("catalog", "id", e.getKey()));
				entries.add(entry);
			}
		o.addProperty("resultCode", cart != null ? "0" : "1");
		o.addProperty("resultMsg", cart != null ? "OK" : "unknown cart");
		o.add("entries", entries);
		return o;
	}

	/** Checked as InquiryActivity leaves it to the server: required fields, a valid e-mail given twice the same. */
	static Object inquiry(Req r) throws IOException {
		JsonObject message = new JsonObject();
		for (String f : new String[] { "app_id", "name", "email", "emailConfirm", "contents" })
			if (r.p(f).trim().isEmpty())
				fieldError(message, f, "この項目は必須です。");
		if (!message.has("email") && !r.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			fieldError(message, "email", "正しいメールアドレスを入力してください。");
		if (!message.has("emailConfirm") && !r.p("emailConfirm").equals(r.p("email")))
			fieldError(message, "emailConfirm", "メールアドレスが一致しません。");
		if (message.entrySet().isEmpty()) {
			JsonObject sent = copy(r, "app_id", "name", "email", "phone", "contents");
			sent.addProperty("imageURL", upload(r.files.get("imageFile")));
			list("inquiry").add(sent);
			return obj("status", "success");
		}
		JsonObject o = obj("status", "error");
		o.add("message", message);
		return o;
	}

	static void fieldError(JsonObject message, String field, String text) {
		JsonArray a = new JsonArray();
		a.add(new JsonPrimitive(text));
		message.add(field, a);
	}

	/**
	 * Twitter timeline (statuses of the app's twitter_id) and mentions (statuses naming @twitter_id), paged by offset and limit.
	 * As with Twitter's max_id, the next page starts at the last status of this one (TwitterActivity drops that row first).
	 */
	static Object timeline(Req r, String kind) throws ParseException {
		JsonObject app = app(r.p("app_id"));
		JsonObject component = app == null ? null : app.getAsJsonObject("components").getAsJsonObject("twitter");
		String id = str(component, "twitter_id");
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject t : list("tweet"))
			if (kind.equals("mention") ? str(t, "text").contains("@" + id) : str(t, "screen_name").equals(id))
				hits.add(t);
		int offset = Integer.parseInt(r.p("offset").isEmpty() ? "0" : r.p("offset"));
		int limit = Integer.parseInt(r.p("limit").isEmpty() ? "20" : r.p("limit"));
		JsonArray objects = new JsonArray();
		for (JsonObject t : hits.subList(Math.min(offset, hits.size()), Math.min(offset + limit, hits.size()))) {
			JsonObject o = obj("profile_image_url", str(find("twitterUser", "screen_name", str(t, "screen_name")), "profile_image_url"));
			o.add("screen_name", t.get("screen_name"));
			o.add("content", t.get("text"));
			o.add("id", t.get("id"));
			o.addProperty("pub_date", ISO.format(DATE.parse(str(t, "created_at"))));
			objects.add(o);
		}
		String path = "/api/v1/twitter/" + kind + "/?app_id=" + r.p("app_id") + "&limit=" + limit + "&offset=";
		JsonObject meta = obj("limit", limit);
		meta.addProperty("offset", offset);
		meta.addProperty("total_count", hits.size());
		meta.addProperty("next", offset + limit < hits.size() ? path + (offset + limit - 1) : null);
		meta.addProperty("previous", offset > 0 ? path + Math.max(0, offset - limit) : null);
		JsonObject o = new JsonObject();
		o.add("meta", meta);
		o.add("objects", objects);
		return o;
	}

	/** The "powered by" page of the service the apps are made with (info_link, appzone_info_link): the apps it hosts. */
	static Reply about(String service) {
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">").append(tag("title", service))
				.append("</head><body>").append(tag("h1", service)).append(tag("p", "Apps made with " + service + ":")).append("<ul>");
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("apps").entrySet())
			h.append(tag("li", str(e.getValue().getAsJsonObject(), "bundleDisplayName")));
		return new Reply(200, "text/html; charset=utf-8", h.append("</ul></body></html>").toString());
	}

	/** Facebook Graph stand-in: oauth/access_token, me, and publishing to any other path. */
	static Object graph(Req r) {
		String path = r.path.replaceAll("^/graph/+|/+$", "");
		JsonObject user = find("fbUser", "id", fbTokens.get(r.p("access_token")));
		if (path.equals("oauth/access_token")) {
			// Unlike the Facebook Graph API, which issues a token only for an app id, app secret
			// and authorisation code, this stub takes no credentials: a request with no username
			// gets a token for the first stored fbUser, and any other request gets one for the
			// fbUser whose username matches.
			user = r.p("username").isEmpty() ? list("fbUser").get(0) : find("fbUser", "username", r.p("username"));
			if (user == null)
				return fbError("Unknown user");
			String token = newToken();
			fbTokens.put(token, str(user, "id"));
			JsonObject o = obj("access_token", token);
			// The stub always reports 5184000 seconds, but fbTokens never records when a token was
			// issued, so its tokens never expire, while real Graph tokens stop working after their
			// lifetime.
			o.addProperty("expires_in", 5184000);
			return o;
		}
		if (user == null)
			return fbError("Invalid OAuth access token.");
		if (path.equals("me"))
			return user;
		if (r.post) {
			// Unlike the Graph API, which checks the path and the token's permissions before
			// publishing, this stub accepts a POST to any path other than oauth/access_token and
			// me. It stores every form field except access_token, adds an id of the form "<user
			// id>_<serial>", and puts the post at the head of the fbpost list.
			JsonObject post = copy(r, r.p.keySet().toArray(new String[0]));
			post.remove("access_token");
			post.addProperty("id", str(user, "id") + "_" + (++serial));
			post.addProperty("path", path);
			post.addProperty("from", str(user, "name"));
			list("fbpost").add(0, post);
			return obj("id", str(post, "id"));
		}
		// The real Graph API answers GET requests on many nodes and edges, but in this stub every
		// GET other than me returns this OAuthException error.
		return fbError("Unsupported get request.");
	}

	static JsonObject fbError(String message) {
		JsonObject error = obj("message", message);
		error.addProperty("type", "OAuthException");
		JsonObject o = new JsonObject();
		o.add("error", error);
		return o;
	}

	/** An uploaded file, else a solid-colour PNG made for the name (home backgrounds portrait, as a phone screen). */
	static byte[] image(String name) throws IOException {
		byte[] png = media.get(name);
		if (png == null) {
			BufferedImage img = new BufferedImage(48, name.startsWith("home") ? 80 : 48, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 48 * img.getHeight(); i++)
				img.setRGB(i % 48, i / 48, name.hashCode() & 0xffffff);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			media.put(name, png = out.toByteArray());
		}
		return png;
	}

	static String upload(byte[] file) {
		if (file == null || file.length == 0)
			return null;
		String name = "upload" + (++serial);
		media.put(name, file);
		return host + "/media/" + name;
	}

	static JsonObject app(String id) {
		return data.getAsJsonObject("apps").getAsJsonObject(id);
	}

	static JsonObject find(String list, String key, String value) {
		for (JsonObject o : list(list))
			if (str(o, key).equals(value))
				return o;
		return null;
	}

	static List<JsonObject> where(String list, String key, String... values) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : list(list))
			if (Arrays.asList(values).contains(str(o, key)))
				out.add(o);
		return out;
	}

	/** Up to PAGE entries after the one whose idKey is from (all from the start when from is absent), or before it when newer. */
	static JsonObject page(List<JsonObject> l, String idKey, String from, boolean newer) {
		int i = -1;
		for (int k = 0; k < l.size(); k++)
			if (str(l.get(k), idKey).equals(from))
				i = k;
		return entries(newer ? l.subList(Math.max(0, i - PAGE), Math.max(0, i)) : l.subList(i + 1, Math.min(l.size(), i + 1 + PAGE)));
	}

	static int nextId(String list, String key) {
		int id = 0;
		for (JsonObject o : list(list))
			id = Math.max(id, Integer.parseInt(str(o, key)));
		return id + 1;
	}

	static JsonObject entries(List<JsonObject> l) {
		JsonObject o = new JsonObject();
		o.add("entry", array(l));
		return o;
	}

	static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l)
			a.add(o);
		return a;
	}

	static JsonObject copy(Req r, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys)
			o.addProperty(k, r.p(k));
		return o;
	}

	static JsonObject obj(String key, Object value) {
		JsonObject o = new JsonObject();
		o.add(key, value instanceof Boolean ? new JsonPrimitive((Boolean) value)
				: value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive((String) value));
		return o;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static String at(String[] s, int i) {
		return i < s.length ? s[i] : "";
	}

	static String max(String a, String b) {
		return a.compareTo(b) >= 0 ? a : b;
	}

	static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String tag(String name, String text) {
		return "<" + name + ">" + esc(text) + "</" + name + ">";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
