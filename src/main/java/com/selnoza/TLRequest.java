/*
 * Wraps one Apache HttpClient call. Callers set url, method and form fields or file parts, then
 * call send on the current thread or sendAsynchronous on a new one. send builds a GET or a POST,
 * runs it on the client held by this object, and keeps the body as responseBytes only for statuses
 * under 400. The Task callbacks and the getResponse methods all read that one field, so read a
 * response only after send returns or from onFinish.
 */
package com.selnoza;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP exchange, GET by default. The client, and so its cookies, lives as long as this
 * object, which lets the token flow send the token GET and the signed POST through one instance.
 * No response cache is kept: useCache and cacheTime are accepted but change nothing.
 */
public class TLRequest {
	/**
	 * For one sendAsynchronous call, onStart always comes before the single onFinish or onError.
	 */
	public interface Task {
		void onStart(TLRequest request);
		void onFinish(TLRequest request);
		void onError(TLRequest request);
	}

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public String url;
	/** Put on the wire instead of url when set. */
	public String signedUrl;
	public String method;
	public boolean useCache = true;
	public long cacheTime;
	public long tag;
	public Task task;

	private DefaultHttpClient client = new DefaultHttpClient();
	/**
	 * A list, so repeated names are allowed and each one is sent as its own field.
	 */
	private ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
	/**
	 * LinkedHashMap keeps file parts in the order they were added; a second file under the same
	 * name replaces the first.
	 */
	private Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private byte[] responseBytes;

	public TLRequest(Context context, String url) {
		this(context, url, "GET");
	}

	public TLRequest(Context context, String url, String method) {
		this.url = url;
		this.method = method;
	}

	/**
	 * Form field for a POST; a null value is sent empty.
	 */
	public void addPostParameter(String name, String value) {
		parameters.add(new BasicNameValuePair(name, value == null ? "" : value));
	}

	/**
	 * Any file part turns the POST body into multipart/form-data.
	 */
	public void addPostFile(String name, byte[] data) {
		files.put(name, data);
	}

	/**
	 * Records the flag and then sends synchronously, exactly as send() does.
	 */
	public void send(boolean useCache) {
		this.useCache = useCache;
		send();
	}

	/**
	 * Synchronous. On any failure, or a status of 400 and above, the response is null.
	 */
	public void send() {
		// Cleared first, so a failed repeat send never leaves the previous response in place.
		responseBytes = null;
		try {
			String target = signedUrl != null ? signedUrl : url;
			HttpUriRequest request;
			// The comparison is case-sensitive: only "POST" posts, and any other value, lower-case
			// "post" or null included, goes out as a GET.
			if ("POST".equals(method)) {
				HttpPost post = new HttpPost(target);
				// Without files the fields go as application/x-www-form-urlencoded in UTF-8;
				// parameters added to a GET are never sent.
				if (files.isEmpty()) {
					post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
				} else {
					MultipartEntityBuilder builder = MultipartEntityBuilder.create();
					for (NameValuePair parameter : parameters) {
						// Text parts are declared text/plain in UTF-8, so non-ASCII values reach
						// the server intact.
						builder.addTextBody(parameter.getName(), parameter.getValue(), ContentType.create("text/plain", UTF8));
					}
					for (Map.Entry<String, byte[]> file : files.entrySet()) {
						// Each file goes as application/octet-stream with a file name made of its
						// part name plus ".jpg", so part "photo" becomes "photo.jpg" whatever the
						// bytes hold.
						builder.addBinaryBody(file.getKey(), file.getValue(), ContentType.DEFAULT_BINARY, file.getKey() + ".jpg");
					}
					post.setEntity(builder.build());
				}
				request = post;
			} else {
				request = new HttpGet(target);
			}
			HttpResponse response = client.execute(request);
			// The body is read whatever the status, which consumes the entity before the status
			// decides whether it is kept.
			byte[] body = EntityUtils.toByteArray(response.getEntity());
			if (response.getStatusLine().getStatusCode() < 400) {
				responseBytes = body;
			}
		} catch (Exception e) {
			// Network and encoding errors are only logged; the caller sees them as a null
			// response.
			e.printStackTrace();
		}
	}

	/**
	 * Sends on a worker thread; task callbacks run on that thread, onError when there is no response.
	 */
	public void sendAsynchronous() {
		// Each call starts a new thread; nothing here limits how many run at once or waits for
		// them.
		new Thread() {
			@Override
			public void run() {
				if (task != null) {
					task.onStart(TLRequest.this);
				}
				send();
				if (task != null) {
					if (responseBytes != null) {
						task.onFinish(TLRequest.this);
					} else {
						task.onError(TLRequest.this);
					}
				}
			}
		}.start();
	}

	public String getResponseString() {
		// Decodes as UTF-8 whatever charset the server declared.
		return responseBytes == null ? null : new String(responseBytes, UTF8);
	}

	public byte[] getResponseBytes() {
		return responseBytes;
	}
}
