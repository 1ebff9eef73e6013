/*
 * Value object for one push message, passed between activities as a serializable Intent extra and
 * built from either of two sources. Each constructor fills only its own fields: a socket message
 * leaves appId and link null, and the other constructor leaves payload null.
 */
package com.selnoza.service;

import java.io.Serializable;

/**
 * One push message, handed to activities as an Intent extra. when is in milliseconds.
 */
public class MobitlePushPayload implements Serializable {
	private static final long serialVersionUID = 1L;

	public String appId;
	public String title;
	public String message;
	public long when;
	public String link;
	public String payload;

	/**
	 * timestamp is in Unix seconds; for example, "1400000000" gives when = 1400000000000.
	 */
	public MobitlePushPayload(String appId, String title, String message, String timestamp, String link) {
		this.appId = appId;
		this.title = title;
		this.message = message;
		// Long.parseLong throws NumberFormatException for a null, empty or non-numeric timestamp,
		// so callers must pass digits only.
		this.when = Long.parseLong(timestamp) * 1000;
		this.link = link;
	}

	/**
	 * A socket push message; when is in milliseconds, and payload is the message's own data.
	 */
	public MobitlePushPayload(String title, String message, String payload, long when) {
		this.title = title;
		this.message = message;
		this.payload = payload;
		this.when = when;
	}
}
