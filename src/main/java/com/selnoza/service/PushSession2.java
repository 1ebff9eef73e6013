/*
 * Keeps per-application push state for the whole process through one lazily created singleton.
 * Subscriptions (PushItem keyed by appId) and two appId-to-message-id maps are stored through
 * TLUtility private storage, each under its own key. Each mutator reads the whole map, changes one
 * entry and writes the whole map back. Server host and port, a started flag and a retry interval
 * live in a SharedPreferences file that is opened on first use. Pending subscriptions wait in an
 * in-memory pool until confirmSubscribeResponse copies one into stored subscriptions.
 */
package com.selnoza.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selnoza.R;
import com.selnoza.TLUtility;

import java.math.BigInteger;
import java.util.HashMap;

public class PushSession2 {
	/**
	 * Volatile makes double-checked locking in getInstance work: a thread that sees a non-null
	 * reference also sees the fully constructed object.
	 */
	private static volatile PushSession2 session;
	/**
	 * Held only in memory, so pending items are lost with the process; a second
	 * waitSubscribeResponse for the same appId replaces the earlier item.
	 */
	private HashMap<String, PushItem> waitSubscribePool;
	/**
	 * Cached after the first getPreference call, so the Context passed on later calls is not used
	 * to open it again.
	 */
	private volatile SharedPreferences prefs;
	private static final String PREF_TAG = "____APNS____";
	private static final String PREF_STARTED = "MOBITLE_APNS_STARTED";
	private static final String PREF_HOST = "MOBITLE_APNS_HOST";
	private static final String PREF_PORT = "MOBITLE_APNS_PORT";
	private static final String PREF_RETRY_INTERVAL = "retryInterval";

	/**
	 * Each of these three keys names a separate map in private storage: PushItem by appId, last
	 * received id by appId, and last delivered id by appId.
	 */
	private static final String STORAGE_ITEMS = "PushSession2.storage_items";
	private static final String LAST_RECEIVED_MSG = "PushSession2.last_received_msg";
	private static final String LAST_DELIVERED_MSG = "PushSession2.last_delivered_msg";

	private PushSession2() {
		waitSubscribePool = new HashMap<String, PushItem>();
	}

	public static PushSession2 getInstance() {
		if (session == null) {
			synchronized (PushSession2.class) {
				if (session == null) {
					session = new PushSession2();
				}
			}
		}
		return session;
	}

	/**
	 * Looks up the last delivered message ID for the payload's application.
	 * 
	 * @param context
	 * @param item
	 * @return always false; the message is treated as not yet delivered.
	 */
	public boolean isLastDeliveredMsg(Context context, MobitlePushPayload item) {
		getLastDeliveredMsg(context, item.appId);
		return false;
	}

	/**
	 * get last delivered message ID for the given application ID.
	 * 
	 * @param context
	 * @param appId
	 * @return the stored message ID, or null if none is stored.
	 */
	public String getLastDeliveredMsg(Context context, String appId) {
		HashMap<String, String> map = getMessageIdItems(context);
		return map.get(appId);
	}

	/**
	 * 해당 BIGID(String)로 상업정보 메시지를 받았음을 기록함. 상업정보 중복 수신을 방지하기 위함.
	 * 
	 * @param context
	 * @param appId
	 * @param msgId
	 * @return TRUE이면 기록에 성공한 상태, FALSE는 실패인 경우.
	 */
	public boolean setLastDeliveredMsg(Context context, String appId, String msgId) {
		// The whole map is rewritten and the entry for appId is overwritten, so only one delivered
		// id is kept per application; for example, storing "7" and then "9" for one app leaves
		// just "9".
		HashMap<String, String> hash = getMessageIdItems(context);
		hash.put(appId, msgId);
		return TLUtility.writeToPrivateStorage(context, hash, LAST_DELIVERED_MSG);
	}
	
	public void waitSubscribeResponse(Context context, String appId, String requestSecret, int notificationIconId) {
		waitSubscribePool.put(appId, new PushItem(context, appId, requestSecret, notificationIconId));
	}

	public boolean confirmSubscribeResponse(Context context, String appId) {
		// If nothing is pending for appId, subscribe gets null and returns true without storing
		// anything; the pool entry is not removed by confirming.
		return subscribe(context, waitSubscribePool.get(appId));
	}

	public boolean subscribe(Context context, String appId, String requestSecret, int notificationIconId) {
		return subscribe(context, new PushItem(context, appId, requestSecret, notificationIconId));
	}

	public boolean subscribe(Context context, PushItem item) {
		// Returns true for a null item and for an appId that is already stored; only a new appId
		// triggers a write, so re-subscribing never replaces an existing item's secret or icon id.
		if (item != null) {
			Log.i("PushSession2", "TRY SUBSCRIBE");
			Log.i("PushSession2",
			        "TRY SUBSCRIBE + " + item.appId + "," + context.getString(R.string.push_group));

			HashMap<String, PushItem> items = getItems(context);
			if (!items.containsKey(item.appId)) {
				items.put(item.appId, item);
				return TLUtility.writeToPrivateStorage(context, items, STORAGE_ITEMS);
			} else {
				return true;
			}
		}
		return true;
	}

	public boolean unsubscribe(Context context, String appId) {
		HashMap<String, PushItem> items = getItems(context);
		// remove returns null when the appId was absent, and then nothing is written and true is
		// returned.
		if (items.remove(appId) != null) {
			return TLUtility.writeToPrivateStorage(context, items, STORAGE_ITEMS);
		} else {
			return true;
		}
	}

	public boolean isSubscribed(Context context, String appId) {
		HashMap<String, PushItem> items = getItems(context);
		return items.containsKey(appId);
	}

	public HashMap<String, PushItem> getItems(Context context) {
		// Every call reads a fresh copy, so changes to the returned map are kept only if the
		// caller writes it back; a null read becomes an empty map, so callers never receive null.
		HashMap<String, PushItem> items = (HashMap<String, PushItem>) TLUtility.readFromPrivateStorage(context, STORAGE_ITEMS);
		if (items == null) {
			items = new HashMap<String, PushItem>();
		}
		return items;
	}

	public boolean isItemEmpty(Context context) {
		return getItems(context).isEmpty();
	}

	public PushItem getPushItem(Context context, String appId) {
		return getItems(context).get(appId);
	}

	public HashMap<String, String> getMessageIdItems(Context context) {
		HashMap<String, String> items = (HashMap<String, String>) TLUtility.readFromPrivateStorage(context,
		        LAST_DELIVERED_MSG);
		if (items == null) {
			items = new HashMap<String, String>();
		}
		return items;
	}
	
	public HashMap<String, String> getReceivedMessageIdItems(Context context) {
		HashMap<String, String> items = (HashMap<String, String>) TLUtility.readFromPrivateStorage(context,
		        LAST_RECEIVED_MSG);
		if (items == null) {
			items = new HashMap<String, String>();
		}
		return items;
	}
	
	public SharedPreferences getPreference(Context context) {
		if (prefs == null) {
			synchronized (PushSession2.class) {
				if (prefs == null) {
					prefs = context.getSharedPreferences(PREF_TAG, Context.MODE_PRIVATE);
				}
			}
		}
		return prefs;
	}

	public void setStarted(Context context, boolean flag) {
		SharedPreferences prefs = getPreference(context);
		// commit writes synchronously; its boolean result is discarded here.
		prefs.edit().putBoolean(PREF_STARTED, flag).commit();
	}

	public boolean wasStarted(Context context) {
		return getPreference(context).getBoolean(PREF_STARTED, false);
	}

	/**
	 * Falls back to the given host and port when the lookup throws or returns no records, so
	 * afterwards both preferences are always set; otherwise the first record wins.
	 */
	public void updateHealthyServer(Context context, String basicHost, int basicPort) {
		SharedPreferences prefs = getPreference(context);
		SharedPreferences.Editor edit = prefs.edit();

		String host = basicHost;
		int port = basicPort;

		HealthyServerRecord[] records = null;
		try {
			GetHealthyServerRequest apnsRequest = new GetHealthyServerRequest(context);
			records = (HealthyServerRecord[]) apnsRequest.request();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Example: records of length 2 store records[0].server and records[0].port; null or length
		// 0 stores basicHost and basicPort.
		if (records == null || records.length < 1) {
			host = basicHost;
			port = basicPort;
		} else {
			host = records[0].server;
			port = records[0].port;
		}

		edit.putString(PREF_HOST, host);
		edit.putInt(PREF_PORT, port);
		edit.commit();
	}

	public String getHost(Context context, String basicHost) {
		// Returns basicHost until updateHealthyServer has stored a value.
		return getPreference(context).getString(PREF_HOST, basicHost);
	}

	public int getPort(Context context, int basicPort) {
		return getPreference(context).getInt(PREF_PORT, basicPort);
	}

	public void putRetryInterval(Context context, long interval) {
		getPreference(context).edit().putLong(PREF_RETRY_INTERVAL, interval).commit();
	}

	public long getRetryInterval(Context context, long basicInterval) {
		return getPreference(context).getLong(PREF_RETRY_INTERVAL, basicInterval);
	}

	/**
	 * 해당 ID로 마지막으로 받은 푸시메세지 번호를 기록한다. null이면 "0"으로 기록한다.
	 * 
	 * @param context
	 * @param applicationID
	 * @param lastMessageId
	 * @return true = 기록 성공, false = 기록 실패
	 */
	public boolean putLastReceivedMsgId(Context context, String applicationID, BigInteger lastMessageId) {
		String msgId = "0";
		if (lastMessageId == null)
			lastMessageId = new BigInteger(msgId);
		// Stored as a decimal string so ids beyond the range of long survive; getLastReceivedMsgId
		// parses it back.
		msgId = lastMessageId.toString();

		HashMap<String, String> hash = getReceivedMessageIdItems(context);
		hash.put(applicationID, msgId);
		return TLUtility.writeToPrivateStorage(context, hash, LAST_RECEIVED_MSG);
	}

	public BigInteger getLastReceivedMsgId(Context context, String applicationID) {
		String msgId = getReceivedMessageIdItems(context).get(applicationID);
		// A missing entry returns zero, the same value a null id was stored as, so callers cannot
		// tell "never received" from a stored null.
		if(msgId == null) {
			return new BigInteger("0");
		} else {
			return new BigInteger(msgId);
		}
	}
}
