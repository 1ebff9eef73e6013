/*
 * Keeps one process-wide record of sign-ins for three auth types, "twitter", "facebook" and
 * "mobitle", and saves their tokens, screen names, profile image URLs and login times in one
 * private SharedPreferences file. setContext must run before the other methods: it opens that file
 * and rebuilds the Facebook and Twitter clients from the stored tokens. Login methods write
 * credentials plus a millisecond timestamp, and logout methods blank them. AuthRecord reads one
 * type's stored values, but only while that type's logged-in check passes. getLastAuthType
 * compares those records' login times, and its result drives isLogin and the profile, screen-name
 * and access-key getters.
 */
package com.selnoza.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.selnoza.R;
import com.selnoza.configuration.AppInfo;
import com.selnoza.configuration.AppInfoFactory;
import com.selnoza.configuration.MobitleConfiguration;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONException;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TLAuthManager {
    public static final String TAG = "TLAUTH";
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile TLAuthManager authManager;
    private SharedPreferences preference;
    /**
     * Weak, so the manager lives as long as the process without holding an Activity alive;
     * getContext returns null once the referent has been collected.
     */
    private WeakReference<Context> contextRef;

    private MobitleConfiguration configuration;
    private Twitter twitter;

    private Facebook facebook;
    private AppInfo appInfo;

    private TLAuthManager() {
	super();
    }

    public static TLAuthManager getInstance() {
	if (authManager == null) {
	    synchronized (TLAuthManager.class) {
		if (authManager == null)
		    authManager = new TLAuthManager();
	    }
	}
	return authManager;
    }

    // // getter, setter
    public Context getContext() {
	return contextRef.get();
    }

    /**
     * Login times under these keys are stored as decimal strings of System.currentTimeMillis, and
     * AuthRecord parses them back with Long.parseLong.
     */
    private String keyTwitterAccessSecret = "twitter_access_secret";
    private String keyTwitterAccessToken = "twitter_access_token";
    private String keyTwitterProfileImage = "twitter_profile_image";
    private String keyTwitterScreenName = "twitter_screen_name";
    private String keyTwitterLastLoginTime = "twitter_last_login_time";
    private String keyTwitterTLAccessKey = "TLAuthManager.key_twitter_tl_access_key";
    private String keyTwitterTLAccessSecret = "TLAuthManager.key_twitter_tl_access_tl_secret";

    private String keyFacebookAccessToken = "facebook_access_token";
    private String keyFacebookExpires = "facebook_expires";
    private String keyFacebookProfileImage = "facebook_profile_image";
    private String keyFacebookScreenName = "facebook_screen_name";
    private String keyFacebookLastLoginTime = "facebook_last_login_time";
    private String keyFacebookTLAccessKey = "TLAuthManager.key_facebook_tl_access_key";
    private String keyFacebookTLAccessSecret = "TLAuthManager.key_facebook_tl_access_secret";

    private String keyMobitleProfileImage = "TLAuthManager.key_mobitle_profile_image";
    private String keyMobitleScreenName = "TLAuthManager.key_mobitle_screen_name";
    private String keyMobitleLastLoginTime = "TLAuthManager.key_mobitle_last_login_time";
    private String keyMobitleTLAccessKey = "TLAuthManager.key_mobitle_tl_access_key";
    private String keyMobitleTLAccessSecret = "TLAuthManager.key_mobitle_tl_access_secret";

    /**
     * 초기화
     * @param context
     */
    public void setContext(Context context) {
	this.contextRef = new WeakReference<Context>(context);
	configuration = MobitleConfiguration.getInstance();

	// All stored values for all three types live in this one private file, whose name comes from a
	// string resource.
	preference = context.getSharedPreferences(context.getString(R.string.mobitle_shared_preference), Context.MODE_PRIVATE);
	appInfo = AppInfoFactory.getAppInfo(context);

	// 페이스북
	facebook = new Facebook(appInfo.getFacebookAppId());
	// The defaults of -1 and an empty token give the same logged-out Facebook state that
	// logoutFacebook writes.
	facebook.setAccessExpires(preference.getLong(this.keyFacebookExpires, -1));
	facebook.setAccessToken(preference.getString(this.keyFacebookAccessToken, ""));

	// 트위터
	ConfigurationBuilder builder = new ConfigurationBuilder();
	builder.setOAuthConsumerKey(appInfo.getTwitterConsumerKey());
	builder.setOAuthConsumerSecret(appInfo.getTwitterConsumerSecret());
	Configuration conf = builder.build();
	TwitterFactory factory = new TwitterFactory(conf);
	// Rebuilds the client from the stored tokens; with none stored, both strings are empty, which
	// isTwitterLoggedIn reads as logged out. If any step throws, the client is built from the
	// consumer keys alone.
	try {
	    OAuthAuthorization authorization = new OAuthAuthorization(conf);
	    authorization = new OAuthAuthorization(conf);
	    authorization.setOAuthAccessToken(new AccessToken(preference.getString(this.keyTwitterAccessToken, ""), preference.getString(this.keyTwitterAccessSecret, "")));
	    twitter = factory.getInstance(authorization.getOAuthAccessToken());
	} catch (Exception e) {
	    e.printStackTrace();
	    twitter = factory.getInstance();
	}
    }

    public Facebook getFacebook() {
	return facebook;
    }

    public Twitter getTwitter() {
	return twitter;
    }

    /** 프로필 이미지 가져오기 */
    public String getProfileImageUrl() {
	return getLastAuthRecord().getImageUrl();
    }

    /** 스크린 네임(아이디) 가져오기 */
    public String getScreenName() {
	return getLastAuthRecord().getScreenName();
    }

    /** 엑세스 키 가져오기 */
    public String getAccessKey() {
	return getLastAuthRecord().getAccessKey();
    }

    /** 엑세스 시크릿 키 가져오기 */
    public String getAccessSecret() {
	return getLastAuthRecord().getAccessSecret();
    }

    /**
     * 트위터에 메세지 전송
     * @param message 		보낼 메시지 
     * 
     * @return				메세지 전송 여부
     * */
    public boolean sendTwitterMessage(final String message) {
	// Only a TwitterException turns the result false; other exceptions reach the caller.
	boolean isSent = true;
	try {
	    twitter.updateStatus(message);
	} catch (TwitterException e) {
	    e.printStackTrace();
	    isSent = false;
	}
	return isSent;
    }

    /**
     * 페이스북에 메세지 전송
     * @param message 		보낼 메시지 
     * 
     * @return				메세지 전송 여부
     * */
    public boolean sendFacebookMessage(final String message) {
	boolean isSent = true;
	Bundle parameters = new Bundle();
	// Calls the stream.publish REST method through Facebook.request. A reply whose JSON holds
	// error_code counts as failure, and so do URL, I/O and FacebookError failures.
	parameters.putString("method", "stream.publish");
	parameters.putString("message", message);
	try {
	    String response = facebook.request(parameters);
	    if (Util.parseJson(response).has("error_code"))
		isSent = false;
	} catch (MalformedURLException e) {
	    isSent = false;
	} catch (IOException e) {
	    isSent = false;
	} catch (JSONException e) {
	    e.printStackTrace();
	} catch (FacebookError e) {
	    isSent = false;
	}
	return isSent;
    }

    /** 인증된 상태 여부 판별 */
    public boolean isLogin() {
	boolean isLogin = false;
	// In appzone builds any last type counts as a login; otherwise "mobitle" does not. With
	// member_test on and appzone off, getLastAuthType can return "mobitle", and this method then
	// still returns false.
	if (getContext().getResources().getBoolean(R.bool.appzone)) {
	    if (!TextUtils.isEmpty(getLastAuthType()))
		isLogin = true;
	} else {
	    if (!TextUtils.isEmpty(getLastAuthType()) && !getLastAuthType().equals("mobitle")) {
		isLogin = true;
	    }
	}
	return isLogin;
    }

    /** 가장 최근에 인증된 미디어의 타입(AuthType)을 가져옴 */
    public String getLastAuthType() {

	// List order settles ties: the strict greater-than keeps the earlier record on equal times, so
	// twitter beats facebook and facebook beats mobitle.
	ArrayList<AuthRecord> authRecords = new ArrayList<AuthRecord>();
	authRecords.add(new AuthRecord("twitter"));
	authRecords.add(new AuthRecord("facebook"));
	authRecords.add(new AuthRecord("mobitle"));

	long compareTime = 0;
	// Returned with its empty type when no record has a login time above zero, which covers every
	// type being logged out, because AuthRecord leaves loginTime at 0 then.
	AuthRecord lastRecord = new AuthRecord("");

	// Mobitle logins count in appzone builds, and in builds with the member-test flag.
	boolean isAppzone = getContext().getResources().getBoolean(R.bool.appzone) || getContext().getResources().getBoolean(R.bool.member_test);

	// Example: twitter at 1000, facebook logged out at 0, mobitle at 2000. With isAppzone true the
	// result is mobitle; otherwise mobitle is skipped and the result is twitter.
	for (AuthRecord record : authRecords) {
	    long loginTime = record.getLoginTime();
	    if (isAppzone) {
		if (loginTime > compareTime) {
		    lastRecord = record;
		    compareTime = loginTime;
		}
	    } else {
		if (loginTime > compareTime && !TextUtils.isEmpty(record.getAuthType()) && !record.getAuthType().equals("mobitle")) {
		    lastRecord = record;
		    compareTime = loginTime;
		}
	    }
	}
	return lastRecord.getAuthType();
    }

    /** 가장 최근에 인증된 미디어의 AuthRecord을 가져옴 */
    public AuthRecord getLastAuthRecord() {
	// Built fresh from preferences on each call; an empty type yields a record holding only the
	// defaults.
	return new AuthRecord(getLastAuthType());
    }

    /** 트위터 인증 여부 판별 */
    public Boolean isTwitterLoggedIn() {
	boolean bLogin = false;
	// An exception while reading the token leaves the result false, and so does an empty token
	// string.
	try {
	    if (!TextUtils.isEmpty(twitter.getOAuthAccessToken().getToken()))
		bLogin = true;
	    else
		bLogin = false;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return bLogin;
    }

    /** 모비틀 인증 여부 판별 */
    public boolean isMobitleLoggedIn() {
	// Only the stored access key is checked, not the other mobitle values.
	return (!TextUtils.isEmpty(preference.getString(keyMobitleTLAccessKey, "")));
    }

    /** 페이스북 인증 여부 판별 */
    public Boolean isFacebookLoggedIn() {
	// Null until setContext has run.
	if (facebook == null)
	    return false;
	else
	    return facebook.isSessionValid();
    }

    /** 트위터 인증 해제 */
    public boolean logoutTwitter() {
	// Clearing the in-memory token makes isTwitterLoggedIn stop reporting a login at once. The
	// stored name, image and time remain, but AuthRecord reads them only while logged in.
	twitter.setOAuthAccessToken(null);

	SharedPreferences.Editor editor = preference.edit();
	editor.putString(keyTwitterAccessToken, "");
	editor.putString(keyTwitterAccessSecret, "");
	editor.putString(keyTwitterTLAccessKey, "");
	editor.putString(keyTwitterTLAccessSecret, "");
	editor.commit();
	return true;
    }

    /** 모비틀 인증 해제 */
    public boolean logoutMobitle() {
	// The login time is kept, but the empty access key makes isMobitleLoggedIn false, so
	// AuthRecord reports a time of zero.
	SharedPreferences.Editor editor = preference.edit();
	editor.putString(keyMobitleProfileImage, "");
	editor.putString(keyMobitleScreenName, "");
	editor.putString(keyMobitleTLAccessKey, "");
	editor.putString(keyMobitleTLAccessSecret, "");
	editor.commit();
	return true;
    }

    /** 페이스북 인증 해제 */
    public boolean logoutFacebook() {
	// URL and I/O failures are only logged; the stored token is still cleared, the expiry is reset
	// to -1 and the method returns true.
	try {
	    facebook.logout(getContext());
	} catch (MalformedURLException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	}

	SharedPreferences.Editor editor = preference.edit();
	editor.putString(keyFacebookAccessToken, "");
	editor.putString(keyFacebookTLAccessKey, "");
	editor.putString(keyFacebookTLAccessSecret, "");
	editor.putLong(keyFacebookExpires, -1);
	editor.commit();
	return true;
    }

    /** 모비틀 액세스 키를 가지고 인증
     * @param loginKey 		로그인 키 
     * @param loginSecret 	로그인 시크릿 키
     * 
     * @return				로그인 성공 여부
     * */
    public boolean loginMobitle(String loginKey, String loginSecret) {

	// No request is made: the keys are stored as given, and the result is always true.
	SharedPreferences.Editor editor = preference.edit();
	editor.putString(keyMobitleScreenName, "mobitle");
	editor.putString(keyMobitleProfileImage, "https://media.example/images/template/head_logo.gif");
	editor.putString(keyMobitleTLAccessKey, loginKey);
	editor.putString(keyMobitleTLAccessSecret, loginSecret);
	// This timestamp makes mobitle the latest type whenever it is newer than the other types'
	// times.
	editor.putString(keyMobitleLastLoginTime, new Long(System.currentTimeMillis()).toString());

	editor.commit();

	return true;
    }

    /** 트위터 ID, Password를 가지고 인증
     * @param id 		아이디 
     * @param password 	패스워드 
     * 
     * @return				로그인 성공 여부
     * */
    public boolean loginTwitter(String id, String password) {
	boolean isLogin = true;
	AccessToken accessToken = null;
	try {
	    getContext();

	    String consumer_key = appInfo.getTwitterConsumerKey();
	    String consumer_secret = appInfo.getTwitterConsumerSecret();

	    ConfigurationBuilder builder = new ConfigurationBuilder();
	    builder.setOAuthConsumerKey(consumer_key);
	    builder.setOAuthConsumerSecret(consumer_secret);
	    Configuration conf = builder.build();

	    OAuthAuthorization authorization = new OAuthAuthorization(conf);
	    // Trades the user name and password for an access token, then passes it to the token
	    // overload, whose result becomes this method's result; a TwitterException from the trade
	    // gives false.
	    accessToken = authorization.getOAuthAccessToken(id, password);
	    isLogin = loginTwitter(accessToken);
	} catch (TwitterException e) {
	    e.printStackTrace();
	    isLogin = false;
	}
	return isLogin;
    }

    /** 트위터 AccessToken을 가지고 인증
     * @param accessToken 	액세스 토큰 
     * 
     * @return				로그인 성공 여부
     * */
    public boolean loginTwitter(AccessToken accessToken) {

	ConfigurationBuilder builder = new ConfigurationBuilder();
	builder.setOAuthConsumerKey(appInfo.getTwitterConsumerKey());
	builder.setOAuthConsumerSecret(appInfo.getTwitterConsumerSecret());
	Configuration conf = builder.build();
	TwitterFactory factory = new TwitterFactory(conf);
	// The field is replaced before the user lookup, so it holds the new client even if that lookup
	// fails.
	twitter = factory.getInstance(accessToken);

	SharedPreferences.Editor editor = preference.edit();
	editor.putString(keyTwitterAccessToken, accessToken.getToken());
	editor.putString(keyTwitterAccessSecret, accessToken.getTokenSecret());

	User user = null;

	try {
	    user = twitter.showUser(twitter.getId());
	} catch (TwitterException e) {
	    e.printStackTrace();
	    // Returning here skips commit, so neither the tokens nor the profile values are saved.
	    return false;
	}

	editor.putString(keyTwitterProfileImage, user.getProfileImageURL().toString());
	editor.putString(keyTwitterScreenName, user.getScreenName());
	// This timestamp ranks twitter against the other types in getLastAuthType.
	editor.putString(keyTwitterLastLoginTime, new Long(System.currentTimeMillis()).toString());

	editor.commit();

	return true;
    }

    /**<code>AuthRecord</code> 인증 데이터를 담고 있는 기록.
     * 프로필 이미지 URL, 스크린 네임, 인증 시간, 인증 상태, 인증 타입이 담겨 있다.
     */
    public class AuthRecord {
	/**
	 * Inner class, so each record uses the manager's preferences and its per-type logged-in
	 * checks.
	 */
	private String authType;
	private String imageUrl;
	private String screenName;
	private long loginTime;
	private boolean isLogin;
	private String accessKey;
	private String accessSecret;

	{
	    // These defaults stay for an unknown type, or for a type whose logged-in check fails.
	    authType = "";
	    imageUrl = "";
	    screenName = "";
	    loginTime = 0;
	    isLogin = false;
	    accessKey = "";
	    accessSecret = "";
	}

	public AuthRecord(String authType) {
	    this.authType = authType;

	    // Matching ignores case, but authType is kept as given. Long.parseLong throws
	    // NumberFormatException if a stored time is not a decimal number.
	    if (authType.equalsIgnoreCase("facebook")) {
		if (isFacebookLoggedIn()) {
		    this.imageUrl = preference.getString(keyFacebookProfileImage, "");
		    this.screenName = preference.getString(keyFacebookScreenName, "");
		    this.loginTime = Long.parseLong(preference.getString(keyFacebookLastLoginTime, "0"));
		    this.accessKey = preference.getString(keyFacebookTLAccessKey, "");
		    this.accessSecret = preference.getString(keyFacebookTLAccessSecret, "");
		    this.isLogin = true;
		}
	    } else if (authType.equalsIgnoreCase("twitter")) {
		if (isTwitterLoggedIn()) {
		    this.imageUrl = preference.getString(keyTwitterProfileImage, "");
		    this.screenName = preference.getString(keyTwitterScreenName, "");
		    this.loginTime = Long.parseLong(preference.getString(keyTwitterLastLoginTime, "0"));
		    this.accessKey = preference.getString(keyTwitterTLAccessKey, "");
		    this.accessSecret = preference.getString(keyTwitterTLAccessSecret, "");
		    this.isLogin = true;
		}
	    } else if (authType.equalsIgnoreCase("mobitle")) {
		if (isMobitleLoggedIn()) {
		    this.imageUrl = preference.getString(keyMobitleProfileImage, "");
		    this.screenName = preference.getString(keyMobitleScreenName, "");
		    this.loginTime = Long.parseLong(preference.getString(keyMobitleLastLoginTime, "0"));
		    this.accessKey = preference.getString(keyMobitleTLAccessKey, "");
		    this.accessSecret = preference.getString(keyMobitleTLAccessSecret, "");
		    this.isLogin = true;
		}
	    }
	}

	public String getImageUrl() {
	    return imageUrl;
	}

	public String getScreenName() {
	    return screenName;
	}

	public long getLoginTime() {
	    return loginTime;
	}

	public boolean isLogin() {
	    return isLogin;
	}

	public String getAuthType() {
	    return authType;
	}

	public String getAccessKey() {
	    return accessKey;
	}

	public String getAccessSecret() {
	    return accessSecret;
	}

    }
}
