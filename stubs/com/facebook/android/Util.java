// Stand-in for the old Facebook Android SDK's com.facebook.android.Util.
package com.facebook.android;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public final class Util {

	/**
	 * Base URL of the Graph service: the system property facebook.graph.url, ending in a slash.
	 */
	static String graphUrl() {
		return System.getProperty("facebook.graph.url", "http://127.0.0.1:18080/graph/");
	}

	/**
	 * Sends params form-encoded, in the query for GET and in the body for POST, and returns the
	 * answer's body (also for an HTTP error status).
	 */
	static String openUrl(String url, String method, Bundle params) throws MalformedURLException, IOException {
		StringBuilder query = new StringBuilder();
		for (String key : params.keySet()) {
			if (query.length() > 0)
				query.append('&');
			query.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
		}
		if (method.equals("GET") && query.length() > 0)
			url += "?" + query;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (method.equals("POST")) {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// This stub sends the body form-urlencoded, while the SDK's openUrl sends POST
			// parameters as multipart/form-data.
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
		}
		InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (in == null)
			throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			body.write(buffer, 0, n);
		in.close();
		return body.toString("UTF-8");
	}

	/**
	 * Parses a Graph answer. An "error" member becomes a FacebookError; an old REST "error_code"
	 * answer is returned as it is.
	 */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		// In this stub a bare true or false answer reaches JSONObject and throws JSONException;
		// the SDK's parseJson handles both before it parses.
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.optJSONObject("error");
			throw new FacebookError(error != null ? error.optString("message") : json.getString("error"));
		}
		return json;
	}
}
