/*
 * Keeps a long-lived TCP connection to a push server and turns the server's packets into
 * status-bar notifications. The static action helpers send intents to the service, and
 * onStartCommand routes them through handleCommand to start, stop, keepAlive,
 * reconnectIfNecessary, subscribe or unsubscribe; these synchronize on the service and share
 * mStarted and mConnection. Each connection is a ConnectionThread: it connects, sends a signed
 * SUBSCRIBE for every stored PushItem, arms a repeating keep-alive alarm, then reads framed
 * packets (command, token count, 16-bit payload length, payload) and dispatches them. AlarmManager
 * alarms drive keep-alives, retries and restarts, while the started flag, items, retry interval
 * and last message ids persist in PushSession2.
 */
package com.selnoza.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.configuration.AppInfo;
import com.selnoza.configuration.AppInfoFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MobitlePushService extends Service {
	public  static final String      TAG = "____APNS____";
	private static final int HEADER_SIZE = 4;	//	1Byte= Command	1Byte= Token Size	2Byte= Payload size
	
	public static final String  PREF_LAST_MSG           = "MobitlePushService.last_msg";
	public static final String  PREF_MESSAGE            = "MobitlePushService.push_message";
	public static final String  PREF_UNSUBSCRIBE_APPID  = "MobitlePushService.unsubscribe_appid";
	private static final boolean        DEBUG                 = false;

	private static final String ACTION_STOP      = "com.selnoza.push.keepalive.STOP";
	private static final String ACTION_START     = "com.selnoza.push.keepalive.START";
	private static final String ACTION_KEEPALIVE = "com.selnoza.push.keepalive.KEEP_ALIVE";
	private static final String ACTION_RECONNECT = "com.selnoza.push.keepalive.RECONNECT";
	private static final String ACTION_UNSUBSCRIBE  = "com.selnoza.push.keepalive.ACTION_UNSUBSCRIBE";
	private static final String ACTION_SUBSCRIBE  = "com.selnoza.push.keepalive.ACTION_SUBSCRIBE";

	/**
	 * Period of the repeating ACTION_KEEPALIVE alarm: 1000 * 60 * 10 = 600000 ms, ten minutes.
	 */
	private static final long   KEEP_ALIVE_INTERVAL = 1000 * 60 * 10;
	/**
	 * Delay before ACTION_RECONNECT fires after a connection ends: 5000 ms.
	 */
	private static final long   INITIAL_RETRY_INTERVAL  = 1000 * 5;

	/**
	 * Delay of the ACTION_START alarm set by revive and by start when there is no network: 30000
	 * ms.
	 */
	private static final long   RESTART_INTERVAL        = 1000 * 30;

	/**
	 * HOST and PORT are static and overwritten in every onCreate from AppInfo; ConnectionThread
	 * passes them to the session as defaults for the host and port it actually uses.
	 */
	private static       int    PORT                     = 0;
	
	/**
	 * Read timeout of 900000 ms, fifteen minutes. A read that gets nothing for that long throws,
	 * which ends run and schedules a reconnect.
	 */
	private static final int    SOCK_TIMEOUT     = 15 * 60 * 1000;

	private static final String PREF_STARTED         = "isStarted";

	/**
	 * Inbound success codes reuse the outbound command values (1, 2, 3); messageDispatch tells
	 * packets apart by command together with token count and field count.
	 */
	private static final byte           KEEPALIVE           = 0;
	private static final byte           SUBSCRIBE           = 1;
	private static final byte           UNSUBSCRIBE         = 2;
	private static final byte           MESSAGE             = 3;
	private static final byte			MESSAGE_REPLY		= 3;
	private static final byte           SUBSCRIBE_SUCCESS   = 1;
	private static final byte           UNSUBSCRIBE_SUCCESS = 2;
	private static String HOST;
	/**
	 * One fixed notification id, so each new push message replaces the previous notification and
	 * hideNotification clears it.
	 */
	private static final int    NOTIFY_CONNECTED = 0;

	private static AppInfo appInfo;
	private static boolean isAppzone;
	
	/**
	 * Changed only through setStarted, which also registers or unregisters the connectivity
	 * receiver and persists the flag.
	 */
	private boolean            mStarted;
	/**
	 * The current connection thread, or null when there is none; reconnectIfNecessary opens a new
	 * one only while this is null.
	 */
	private ConnectionThread   mConnection;
	private ConnectivityManager mConnMan;
	private NotificationManager mNotifMan;

	private String mBrokerAddress = "http://broker.example/push/servers/";
	private PushSession2 session;
	
	/**
	 * Every connectivity change aborts the current connection, even when connectivity is kept. The
	 * abort sets mAbort, so the old thread's finally schedules no retry, and a new connection is
	 * opened only when the network is up.
	 */
	private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(
					ConnectivityManager.EXTRA_NETWORK_INFO);

			boolean hasConnectivity = (info != null && info.isConnected()) ? true
					: false;

			log("Connecting changed: connected=" + hasConnectivity);
			synchronized (MobitlePushService.this) {
				if (mConnection != null)
					mConnection.abort();
				mConnection = null;
			}
			if (hasConnectivity) {
				reconnectIfNecessary();
			}
		}
	};

	/**
	 * Each helper below wraps one action in an intent for this service; the work happens later, in
	 * onStartCommand, on the service side.
	 */
	public static void actionStart(Context ctx) {
		Intent i = new Intent(ctx, MobitlePushService.class);
		i.setAction(ACTION_START);
		ctx.startService(i);
	}

	public static void actionStop(Context ctx) {
		Intent i = new Intent(ctx, MobitlePushService.class);
		i.setAction(ACTION_STOP);
		ctx.startService(i);
	}

	public static void actionUnsubscribe(Context ctx, String appId) {
		Intent i = new Intent(ctx, MobitlePushService.class);
		i.setAction(ACTION_UNSUBSCRIBE);
		// The app id rides in the PREF_UNSUBSCRIBE_APPID extra and is read back in handleCommand.
		i.putExtra(PREF_UNSUBSCRIBE_APPID, appId);
		ctx.startService(i);
	}

	public static void actionSubscribe(Context ctx) {
		Intent i = new Intent(ctx, MobitlePushService.class);
		i.setAction(ACTION_SUBSCRIBE);
		ctx.startService(i);
	}


	public static void actionPing(Context ctx) {
		Intent i = new Intent(ctx, MobitlePushService.class);
		i.setAction(ACTION_KEEPALIVE);
		ctx.startService(i);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Configuration is loaded before start() can run here, because ConnectionThread reads HOST
		// and PORT.
		isAppzone = getResources().getBoolean(R.bool.appzone);
		appInfo = AppInfoFactory.getAppInfo(this);
		
		HOST = appInfo.getPushServerUrl();
		PORT = appInfo.getPushServerPort();
		
		mConnMan  = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		
		mNotifMan = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		session  = PushSession2.getInstance();

		// The started flag is persisted in the session, so a recreated service reconnects without
		// a new start intent.
		if (wasStarted()) {
			start();
		}

		log("ON CREATE");
	}

	/**
	 * Requires the active network to be both connected and available; no active network counts as
	 * unavailable.
	 */
	private boolean isNetworkAvailable() {
		NetworkInfo info = mConnMan.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		return info.isConnected() && info.isAvailable();
	}

	private void setHealthyServer() {
		// Called by every ConnectionThread constructor, just before it reads the host and port
		// back from the session.
		session.updateHealthyServer(this, HOST, PORT);
	}
	
	//	자동 recover
	void revive() {
		// One-shot RTC_WAKEUP alarm that sends ACTION_START after RESTART_INTERVAL. Class, action
		// and request code 0 match the PendingIntent built in start() and stop(), so stop's cancel
		// removes this alarm too.
		Intent i = new Intent();
		i.setClass(this, MobitlePushService.class);
		i.setAction(ACTION_START);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, 
				System.currentTimeMillis() + RESTART_INTERVAL,
				pi);
	}
	
	

	@Override
	public void onDestroy() {
		log("Service destroyed (started=" + mStarted + ")");

		// Stop the services, if necessary. Only a service that goes away while running is revived:
		// one stopped by the stop action stays stopped.
		if (mStarted) {
			stop();
			revive();
		}
	}

	private void log(String message) {
		if (DEBUG) {
			Log.v(TAG, message);
		}
	}

	private boolean wasStarted() {
		return session.wasStarted(this);
	}

	private void setStarted(boolean started) {
		// mStarted is compared before it is updated, so the receiver is registered only on a
		// false-to-true change and unregistered only on true-to-false, never twice.
		session.setStarted(this, started);
		// The connectivity receiver is registered while the service counts as started.
		if (started && !mStarted)
			registerReceiver(mConnectivityChanged, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		else if (!started && mStarted)
			unregisterReceiver(mConnectivityChanged);
		mStarted = started;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleCommand(intent);
		// START_REDELIVER_INTENT has the system redeliver the last intent if the process is
		// killed; a null intent is still handled, by scheduling revive.
		return START_REDELIVER_INTENT;
	}

	private void handleCommand(Intent intent) {
		if( intent == null ){
			android.util.Log.i(TAG, "handleCommand: NULL intent");
			revive();
			return;
		}
		if (intent.getAction().equals(ACTION_STOP) == true) {
			stop();
			stopSelf();
		} else if (intent.getAction().equals(ACTION_START) == true) {
			start();
		}
		else if (intent.getAction().equals(ACTION_KEEPALIVE) == true) {
			keepAlive();
		} else if (intent.getAction().equals(ACTION_RECONNECT) == true) {
			reconnectIfNecessary();
		} else if (intent.getAction().equals(ACTION_UNSUBSCRIBE) == true) {
			String appId = intent.getStringExtra(PREF_UNSUBSCRIBE_APPID);
			unsubscribe(appId);
		} else if (intent.getAction().equals(ACTION_SUBSCRIBE) == true) {
			subscribe();
		} else {
			// Any action not listed is treated as a start request.
			start();
		}
	}

	public void setBrokerServer(String address) {
		this.mBrokerAddress = address;
	}

	public boolean subscribed(String appId) {
		return session.isSubscribed(this, appId);
	}

	private String getPackageAction(String appId) {
		PushItem item = session.getPushItem(this, appId); 
		// Returns an empty string when the app id has no stored item; showNotification uses the
		// result as the action of the intent it opens.
		return (item == null) ? "" : item.packageName;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * thread에서 하는 connection을 끊지 않고 그 위에서 FILTER를 바꾼다.
	 */
	synchronized private void subscribe() {
		// Marking the service started first is what lets reconnectIfNecessary open a connection,
		// and a new connection subscribes every item in run. With a live connection, SUBSCRIBE is
		// resent for every item on the open socket.
		setStarted(true);
		if (mConnection == null || !mConnection.isConnected()) {
			mConnection = null;
			reconnectIfNecessary();
		} else {
			mConnection.subscribeAll();
		}
	}

	synchronized private void unsubscribe(String appId) {
		// Without a connected thread only a reconnect happens, and the given appId is used only on
		// the connected path.
		setStarted(true);
		
		if (mConnection == null || !mConnection.isConnected()) {
			mConnection = null;
			reconnectIfNecessary();
		} else {
			log("UNSUBSCRIBE2");
			mConnection.unsubscribe(appId);
		}
	}

	private void dumpAll(){
		log("DUMPALL---------------------------");
		log("mConnection: " + mConnection);
		if( mConnection != null ){
			log("mConnection-connected: " + mConnection.isConnected());
		}
		log("mStarted: " + mStarted);
		log("---------------------------");
	}
	
	synchronized private void start() {
		// With a connection already present, subscriptions are resent on it and no second thread
		// is created.
		if (mStarted && mConnection != null) {
			log("void start()");
			dumpAll();
			log("Attempt to start connection that is already active");
			mConnection.subscribeAll();
			return;
		}

		// 이 밑에서부터는 연결을하는 부분
		if(!isNetworkAvailable()){			
			// 인터넷 접속이 이용 불가 상태이면 30초후 시작하도록 예약을 한다.
        	Intent i = new Intent();
			i.setClass(this, MobitlePushService.class);
			i.setAction(ACTION_START);
			PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
			AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmMgr.set(AlarmManager.RTC_WAKEUP, 
					System.currentTimeMillis() + RESTART_INTERVAL,
					pi);		       
	        return;	        	        
		}

		// Started is set before the thread exists, so a thread that ends quickly sees the service
		// as started when it clears mConnection and schedules a retry.
		setStarted(true);
		log("Connecting...");
		try {
			mConnection = new ConnectionThread();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		log("void start()::before mConnection.start()");
		dumpAll();
		mConnection.start();
	}

	synchronized private void stop() {
    	// The pending ACTION_START alarm, whether from revive or from a start without network, is
    	// cancelled even when the service is not started.
    	Intent i = new Intent();
		i.setClass(this, MobitlePushService.class);
		i.setAction(ACTION_START);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmMgr.cancel(pi);
		
		if (!mStarted) {
			Log.w(TAG,"Attempt to stop connection not active.");
			return;
		}
		
		// Clearing started first unregisters the connectivity receiver and turns
		// reconnectIfNecessary into a no-op; cancelReconnect drops any pending retry; abort sets
		// mAbort, so the thread's finally schedules none.
		setStarted(false);

		cancelReconnect();

		if (mConnection != null) {
			mConnection.abort();
			mConnection = null;
		}
	}

	synchronized private void keepAlive() {
		// A failed keep-alive write is swallowed, and the connection is replaced only when its
		// read loop ends.
		try {
			if (mStarted == true && mConnection != null) {
				mConnection.sendKeepAlive();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * The first keep-alive fires one interval after connecting, then every KEEP_ALIVE_INTERVAL.
	 * Setting the same PendingIntent again replaces the earlier repeating alarm rather than adding
	 * one.
	 */
	private void startKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, MobitlePushService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, 
				System.currentTimeMillis() + KEEP_ALIVE_INTERVAL,
				KEEP_ALIVE_INTERVAL, 
				pi);
	}

	//	이전에 MobitlePushService.class 에 설정한 alarm을 cancel한다.
	private void stopKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, MobitlePushService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}

	public void scheduleReconnect(long startTime) {
		
		log("SCHEDULE RECONNECT");
		// The interval read from the session is replaced by INITIAL_RETRY_INTERVAL before use, so
		// every retry waits 5000 ms. A connection lost at time t gets ACTION_RECONNECT at t +
		// 5000.
		long interval = session.getRetryInterval(this, INITIAL_RETRY_INTERVAL);

		long now = System.currentTimeMillis();
		interval = INITIAL_RETRY_INTERVAL;
		log("Rescheduling connection in " + interval + "ms.");
		session.putRetryInterval(this, interval);
		Intent i = new Intent();
		i.setClass(this, MobitlePushService.class);
		i.setAction(ACTION_RECONNECT);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, now + interval, pi);
	}

	public void cancelReconnect() {
		// Builds the same PendingIntent as scheduleReconnect (class, ACTION_RECONNECT, request
		// code 0), so cancel matches that alarm.
		Intent i = new Intent();
		i.setClass(this, MobitlePushService.class);
		i.setAction(ACTION_RECONNECT);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}

	synchronized private void reconnectIfNecessary() {
		// Acts only when started and no thread is recorded; callers that want a fresh connection
		// set mConnection to null first, as subscribe, unsubscribe and the connectivity receiver
		// do.
		if (mStarted == true && mConnection == null) {
			log("Reconnecting...");
			log("reconnectIfNecessary() after reconnecting...");
			dumpAll();
			try {
				mConnection = new ConnectionThread();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mConnection.start();
		}else{
			log("No reconnect......");
			log("reconnectIfNecessary() no reconnect");
			dumpAll();
		}
	}
	
	private void showNotification(MobitlePushPayload payload, String group) {
		Notification notification = new Notification();
		String topic =  payload.appId;
		String my_topic = group + "/" +topic;
		String pkg_action = getPackageAction(topic);
		long	time = System.currentTimeMillis();

		// Tapping opens an activity by the package action stored for the app id, with the payload
		// as an extra. FLAG_CANCEL_CURRENT replaces the earlier PendingIntent with request code 0,
		// so the tap delivers the latest payload.
		Intent intent = new Intent(pkg_action);

		log("MSG: " + payload.message);

		intent.putExtra(PREF_MESSAGE, payload);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;
		// The icon comes from the PushItem stored under the payload's app id; my_topic is only
		// logged.
		PushItem pushItem = session.getItems(this).get(topic);
		
		notification.icon = pushItem.notificationIconId;
		log("ICON: " + notification.icon);

		notification.when = payload.when;
		log("TOPIC: " + my_topic);

	    notification.setLatestEventInfo(this, payload.title, payload.message, pi);
	    mNotifMan.notify(NOTIFY_CONNECTED, notification);
	}

	private void hideNotification() {
		mNotifMan.cancel(NOTIFY_CONNECTED);
	}

	private void dumpPref(){
		log("DUMP BEGIN====================");
		log("DUMP END====================");
	}

	/**
	 * One socket per thread, created unconnected in the constructor and connected in run. mAbort
	 * is volatile because abort runs on other threads while run reads the flag in its finally
	 * block.
	 */
	private class ConnectionThread extends Thread {
		private final Socket mSocket;
		private final String mHost;
		private final int mPort;

		private volatile boolean mAbort = false;

		public ConnectionThread() throws KeyManagementException,
		NoSuchAlgorithmException, IOException {
			setHealthyServer();
			// The host and port come from the session, with the configured HOST and PORT as
			// fallbacks.
			mHost = session.getHost(MobitlePushService.this, HOST);
			mPort = session.getPort(MobitlePushService.this, PORT);
			mSocket   = new Socket();
			mSocket.setSoTimeout(SOCK_TIMEOUT);
		}

		public boolean isConnected() {
			// Socket.isConnected stays true after close once connect has succeeded, so this tells
			// whether the connect ever succeeded, not whether the link is still up.
			return (mSocket == null) ? false : mSocket.isConnected();
		}

		private String getSignature(String token, String message, String secret) {
			// The signature is the md5 of token, message and secret concatenated, computed by
			// TLUtility.
			return TLUtility.md5(token + message + secret);
		}

		private void printBuffer(String tag,  byte[] buf){
			String packet = null;
			try {
				packet = new String(buf, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			log(tag + "//"  + packet);			
		}



		// 서명된 SUBSCRIBE / UNSUBSCRIBE 패킷을 푸쉬 서버로 보낸다.
		private boolean sendSubscribe(String group, String topic, String secret, boolean subscribe, Integer notificationIconId) {
			dumpAll();
			if(!isConnected()){
				log("NOT CONNECTED");
				return false;
			}
			// Callers pass "group/topic" as group and the device token as topic, so msg is
			// group/topic/token, and with the signature and time the payload has five slash
			// fields, matching token count 5.
			String msg = group + "/" + topic;
			String payload = getSignedPayload(secret, msg);

			// msg_length counts chars of the payload; makePacket's header and the write below both
			// use it.
			int msg_length = payload.length();
			Socket socket = mSocket;
			OutputStream out = null;
			Integer iconId =  (notificationIconId == null) ? R.drawable.icon : notificationIconId;
			byte command = SUBSCRIBE;
			if( !subscribe )
				command = UNSUBSCRIBE;
			else
				session.waitSubscribeResponse(MobitlePushService.this, group.substring(group.indexOf('/') + 1), secret, iconId);				
							
			try {
				out = socket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Nothing is written unless the service is started.
			if (mStarted == true && out != null ) 
			{
				byte buffer[] = makePacket(command, 5, payload);
				try {
					printBuffer("send Subscribe", buffer );
					out.write(buffer, 0, msg_length+HEADER_SIZE);
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}
			return false;
		}

		private String getSignedPayload(String secret, String msg) {
			// Seconds since the epoch are appended, so each payload's signature changes over time.
			long unixTime = System.currentTimeMillis()/1000L;

			String payload = "";
			
			// The secret must have at least two dot-separated parts. For secret "k.s", msg "g/t"
			// and time 1000, the payload is md5("k" + "g/t/1000" + "s") + "/g/t/1000"; with fewer
			// parts the payload is empty.
			String secrets[] = secret.split("\\.");
			if( secrets.length < 2 ){
				payload = "";
			}else{
				String real_msg = msg + "/" + unixTime;
				
				payload = getSignature(secrets[0], real_msg, secrets[1]) + "/" + real_msg;
			}
			return payload;
		}



		// Payload는 서명된 값 보내고자하는 명령어와 해당하는 토큰에 값에 대한 스트링 값
		// 예) Payload =  ABCDEFG/명령/토큰
		private byte[] makePacket(byte command, int token_size, String payload) {
			// The length is stored big-endian in header bytes 2 and 3, so a 300-char payload gives
			// header[2] = 1 and header[3] = 44. The 64 KiB buffer is returned whole; callers write
			// only its first HEADER_SIZE + length bytes.
			byte[] header = new byte[HEADER_SIZE];			// 헤더는 4byte, 헤더에는 명령어, 토큰사이즈, payload 사이즈가 적혀 있음
			byte[] msg_buffer = null;
			byte[] buffer = new byte[65536];
			int msg_length = payload.length();
			
			header[0] = command;
			header[1] = (byte)token_size;
			header[2] = (byte)((msg_length >> 8));
			header[3] = (byte)(msg_length &0x0FF);			
			
			try {
				msg_buffer = payload.getBytes("UTF8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			for(int i=0; i<header.length; i++){
				buffer[i] = header[i];
			}

			if(msg_buffer != null) {
				for(int i=0; i<msg_buffer.length;i++){
					buffer[i+HEADER_SIZE] = msg_buffer[i];
				}
			}

			return buffer;
		}

		private boolean sendReply(String group, String topic, String uuid) {
			if (!isConnected()) {
				return false;
			}
			log("SEND REPLY: group:" + group + " topic:" + topic + " seq:" + uuid );

			// Acknowledges a message by signing its seq field with the item's secret: the payload
			// is sig/seq/time, three fields, matching token count 3.
			PushItem pushItem = session.getPushItem(MobitlePushService.this, topic);
			String secret = pushItem.secret;
			String payload = getSignedPayload(secret, uuid);
			int msg_length = payload.length();
			byte[] buf = makePacket(MESSAGE_REPLY, 3, payload);
			String msg = new String(buf);

			Socket socket = mSocket;
			OutputStream out = null;
			try {
				out = socket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (mStarted == true && out != null ) {
				try {
					Log.w("WRITE", msg + "\n");
					out.write(buf, 0, msg_length+HEADER_SIZE);
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}
			return false;
		}

		private boolean unsubscribeAll() {
			// Stops at the first app id that unsubscribe rejects, leaving later items unsent.
			HashMap<String, PushItem> items = session.getItems(MobitlePushService.this);
			for(String appId: items.keySet() ){
				if(!unsubscribe(appId))
					return false;
			}		
			return true;
		}

		private boolean unsubscribe(String appId) {
			PushItem item = session.getItems(MobitlePushService.this).get(appId);
			// Returns false when the item is missing or lacks secret, topic or group. An empty
			// device token or secret sends nothing but still returns true.
			if( item == null ){
				return false;
			}
			
			String secret = item.secret;
			String topic = item.topic;
			String group = item.group;
			String deviceToken = item.deviceToken;

			if( secret == null || topic == null || group == null){
				return false;
			}			

			deviceToken = item.deviceToken; 
			String msg = group + "/"+topic;

			if( "".equals(deviceToken) || "".equals(secret) ){
				//	이 경우가 어떤 경우인지는 한번 더더 생각해 보아야...
			}else{
				mConnection.sendSubscribe(msg, deviceToken, secret, false, null);
			}
			return true;
		}

		//여기서 subscribe all 하면 듣고 싶은 topic들을 push 서버에게 알린다.
		private boolean subscribeAll() {
			// Runs on every new connection and from subscribe and start. An item with a null
			// secret, topic or group ends the loop with false, and items after it are not sent;
			// items with an empty token or secret are skipped quietly.
			HashMap<String, PushItem> items = session.getItems(MobitlePushService.this);
			

			for(String appId : items.keySet()){
				PushItem item = items.get(appId);
				String secret = item.secret;
				String topic = item.topic;
				String group = item.group;
				String deviceToken = item.deviceToken;
				if( secret == null || topic == null || group == null){
					return false;
				}			
				deviceToken = item.deviceToken; 
				String msg = group + "/"+topic;
				if( "".equals(deviceToken) || "".equals(secret) ){
					//	이 경우가 어떤 경우인지는 한번 더더 생각해 보아야...
				}else{
					mConnection.sendSubscribe(msg, deviceToken, secret, true, item.notificationIconId);
				}
			}

			return true;
		}

		
		private MobitlePushPayload parseJsonPayload(String msg,  String msgid){
			// The title is always the app name and the time is the moment of parsing; "message"
			// and "payload" must both be present, or a JSONException is printed and null returned.
			if( msg == null ){
				return null;
			}
			MobitlePushPayload mobitlePushPayload = null;
			boolean parsed = false;
			try{
				JSONObject json = new JSONObject(msg);
				String title = getString(R.string.app_name);
				String message = json.getString("message");
				String payload = json.getString("payload");
				mobitlePushPayload = new MobitlePushPayload(title, message, payload, System.currentTimeMillis());
				parsed = true;
			}catch(JSONException ex){
				ex.printStackTrace();
			}
			if( parsed ){
				System.currentTimeMillis();
			}
			return mobitlePushPayload;
		}
	

		// Handles the packet at the start of msgBuf and returns its length, or 0 while it is incomplete.
		private int messageDispatch( byte[] msgBuf, int packet_length){
			// A keep-alive is a single byte. Any other packet needs its full header and payload in
			// msgBuf, else 0 is returned to wait for more bytes; for example, bytes 3, 5, 0, 10
			// with 8 bytes buffered give payload 10 > 4, so 0.
			byte command = msgBuf[0];
			if( command == KEEPALIVE ){
				log("KEEP ALIVE----------");
				return 1;
			}else{
				if( packet_length < HEADER_SIZE ){
					log("Incomplete packet header: " + packet_length);
					return 0;
				}
				byte token_size = msgBuf[1];
				int high = (msgBuf[2] & 0x0ff) << 8; 
				int low = (msgBuf[3] & 0x0ff);

				int payload_length = (high | low);
				if( payload_length > packet_length - HEADER_SIZE ){
					log("Incomplete packet payload: " + payload_length + "/" + (packet_length - HEADER_SIZE));
					return 0;
				}
				byte[] m = new byte[packet_length];
				for(int i=0; i<payload_length;i++){
					m[i] = msgBuf[i+HEADER_SIZE];
				}
				String msg = null;
				try {
					msg = new String(m,0, payload_length, "UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if( msg != null ){
					// The limit token_size keeps slashes inside the last field, so a JSON payload
					// containing "/" stays whole in submsg[4].
					String submsg[] = msg.split("/", token_size);
					log(submsg.toString());
					// . 메시지 처리
					// SUBSCRIBE 성공했다면...  (SUBSCIBE_SUCCESS/group/topic)
					if( command ==  SUBSCRIBE_SUCCESS && submsg.length == 3 && token_size == 3){
						synchronized(MobitlePushService.class){
							// In "code/topic/x" the topic is field 1, confirmed against the
							// pending subscribe the session recorded.
							String topic = submsg[1];
							session.confirmSubscribeResponse(MobitlePushService.this, topic);
						}
					}
					//  .UNSUBSCRIBE 성공했다면..   (UNSUBSCRIBE_SUCCESS/topic)
					else if( command ==  UNSUBSCRIBE_SUCCESS && submsg.length == 2 && token_size == 2){
						synchronized(MobitlePushService.class){
							String topic = submsg[1];
							session.unsubscribe(MobitlePushService.this, topic);
						}
						// When the last item is removed the whole service connection is stopped;
						// stop aborts this thread's own socket.
						if ( session.isItemEmpty(MobitlePushService.this))
							stop();
					}
					// 푸쉬 메시지
					// group(0)/topic(1)/msgid(2)/seq(3)/payload(4)
					else if( command == MESSAGE && submsg.length == 5 && token_size == 5){ 
						String topic = submsg[1];
						BigInteger last_id = session.getLastReceivedMsgId(MobitlePushService.this, topic);
						BigInteger this_msg_id = new BigInteger( submsg[2]);

						// Id "0" is always shown. Any other id is shown and stored only when it
						// exceeds the last one stored: with last 7, id 8 is shown and stored,
						// while a repeated 7 is not shown. The reply is sent in every case.
						if( subscribed(topic )){
							log("Message Received");

							MobitlePushPayload payload = parseJsonPayload(submsg[4], this_msg_id.toString());

							if( payload != null ){
								payload.appId= topic;
								if( "0".equals(this_msg_id.toString())){
									showNotification(payload, submsg[0]);
								}else if( last_id.compareTo(this_msg_id) == -1) {
									session.putLastReceivedMsgId(MobitlePushService.this, topic, this_msg_id);
									showNotification( payload, submsg[0]);
								}
							}
							sendReply(submsg[0], submsg[1], submsg[3]);
						}else{
							// A message for an app id not subscribed to makes the client send
							// UNSUBSCRIBE using whatever item is stored; with no item, both fields
							// are empty and nothing is sent.
							Log.w(TAG, "Message Received BUT I don't want to receive...");
							PushItem item = session.getPushItem(MobitlePushService.this, topic);
							String secret = (item == null) ? "" : item.secret;
							String deviceToken = (item == null) ? "" : item.deviceToken;
							if( "".equals(deviceToken) && "".equals(secret) ){

							}else{
								mConnection.sendSubscribe(submsg[0]+"/"+submsg[1], deviceToken, secret, false, null);
							}
						}
					}
				}
				// The full packet length is consumed even for unknown commands or fields that do
				// not match, so the stream stays aligned.
				return HEADER_SIZE + payload_length;
			}
		}

		@Override
		public void run() {

			int byte_read;
			Socket socket = mSocket;
			
			// HEADER_SIZE + 65535 holds the largest packet the 16-bit length field can describe.
			byte[] buf = new byte[HEADER_SIZE + 65535];
			long startTime = System.currentTimeMillis();
			
			if( mSocket == null ){
				// 여기서 소켓이 null이면 여기서 retry 알고리즘을 작동시킨다.
				log("NULL SOCKET RESCHEDULE");
				synchronized(MobitlePushService.this){
					mConnection = null;
				}
				scheduleReconnect(startTime);
			}else{
				try {
					log("=================mHost: " + mHost);
					log("=================mPort: " + mPort);
					
					// The connect itself has no timeout; only reads are bounded by SOCK_TIMEOUT.
					socket.connect(new InetSocketAddress(mHost, mPort));
					log("Connection established to "
							+ socket.getInetAddress() + ":" + mPort);

					subscribeAll();
					startKeepAlives();

					InputStream in = socket.getInputStream();
					OutputStream out = socket.getOutputStream();
					// A single zero byte, the KEEPALIVE command, is sent once the subscriptions
					// are out.
					out.write(0);
					// One read may hold several packets or part of one: whole packets are handled, and the
					// rest waits in buf for the next read.
					int filled = 0;
					while ((byte_read = in.read(buf, filled, buf.length - filled)) >= 0) {
						filled += byte_read;
						// Example: 10 bytes buffered, a 1-byte keep-alive followed by 9 bytes of
						// an unfinished packet. Dispatch returns 1, the 9 bytes move to the front,
						// the next dispatch returns 0, and the loop reads more behind them.
						for (int used; filled > 0 && (used = messageDispatch(buf, filled)) > 0; filled -= used)
							System.arraycopy(buf, used, buf, 0, filled - used);
					}

					if (!mAbort) {
						log("Server closed connection unexpectedly.");
					}
				} catch (IOException e) {
					log("Unexpected I/O error: " + e.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					// Every exit cancels the keep-alive alarm and clears the notification.
					stopKeepAlives();					
					hideNotification();
					// An aborted thread leaves cleanup to whoever aborted it and schedules
					// nothing. Otherwise it closes its socket, clears mConnection and retries in 5
					// s, but only while the network is available.
					if (mAbort) {
						log("Connection aborted, shutting down.");
					} else {
						try {
							socket.close();
						} catch (IOException ex) {
	
						}
						synchronized (MobitlePushService.this) {
							mConnection = null;
						}
						if (isNetworkAvailable() == true) {
							scheduleReconnect(startTime);
						}
					}
				}
			}
		}

		public void sendKeepAlive() throws IOException {
			Socket socket = mSocket;
			// Writes the one-byte KEEPALIVE command, the same byte that run sends after
			// connecting.
			socket.getOutputStream().write(0);
			log("Keep-alive sent.");
		}

		public void abort() {
			log("Connection aborting.");
			// The flag is set before the socket is closed, so the blocked read that ends as a
			// result finds mAbort true in run's finally.
			mAbort = true;
			try {mSocket.shutdownOutput(); } catch (IOException ex){}
			try {mSocket.shutdownInput(); } catch (IOException ex){}
			try {mSocket.close(); } catch (IOException ex){}
		}
	}
}
