/*
 * Signs in to Twitter in two asynchronous steps that share one Twitter instance and the
 * requestToken field. onCreate fetches a request token, and setData loads its authorization page
 * in the WebView. When the user types the PIN shown there, onSubmitClick runs the exchange, and
 * setData then finishes with success or shows the failure alert. An exception from either step
 * goes to setException, which shows the same alert.
 */
package com.selnoza.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.configuration.AppInfo;
import com.selnoza.configuration.AppInfoFactory;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.request.Requestable;
import com.selnoza.request.RunnableRequestCommand;
import com.selnoza.request.TwitterAccessTokenLoginRequest;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * PIN-based Twitter sign-in: shows Twitter's authorization page, then exchanges the PIN the user
 * types for an access token. Returns RESULT_OK with "success", as TwitterLoginActivity does.
 */
public class TwitterOAuthPinLoginActivity extends Activity implements Requestable {
    /**
     * Passed to runAsyncDialog so setData and setException can tell which step returned.
     */
    private static final int TAG_REQUEST_TOKEN = 0;
    private static final int TAG_LOGIN = 1;

    private MobitleConfiguration configuration;
    private Twitter twitter;
    private RequestToken requestToken;
    private WebView webView;
    private EditText pinField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.twitter_oauth_pin_login_layout);

	configuration = MobitleConfiguration.getInstance();
	webView = (WebView) findViewById(R.id.webview);
	pinField = (EditText) findViewById(R.id.twitter_password_field);
	// A plain WebViewClient keeps the pages of the authorization flow inside this WebView instead
	// of handing them to a browser.
	webView.setWebViewClient(new WebViewClient());

	// A fresh instance without an access token: twitter4j refuses a request token otherwise.
	AppInfo appInfo = AppInfoFactory.getAppInfo(this);
	ConfigurationBuilder builder = new ConfigurationBuilder();
	builder.setOAuthConsumerKey(appInfo.getTwitterConsumerKey());
	builder.setOAuthConsumerSecret(appInfo.getTwitterConsumerSecret());
	twitter = new TwitterFactory(builder.build()).getInstance();

	new TwitterCommand(this, null).runAsyncDialog(this, TAG_REQUEST_TOKEN);
    }

    @Override
    public void setData(int tag, Object object) {
	switch (tag) {
	case TAG_REQUEST_TOKEN:
	    requestToken = (RequestToken) object;
	    webView.loadUrl(requestToken.getAuthorizationURL());
	    break;
	case TAG_LOGIN:
	    // The login step returns a Boolean. False keeps the activity open with an alert, so
	    // another PIN can be submitted against the same request token.
	    if ((Boolean) object)
		finish(true);
	    else
		showLoginFailedDialog();
	    break;
	}
    }

    @Override
    public void setException(int tag, Exception e) {
	e.printStackTrace();
	showLoginFailedDialog();
    }

    public void onSubmitClick(View view) {
	// Until the token arrives, or when fetching it failed, there is nothing to exchange a PIN
	// against, so the tap is ignored.
	if (requestToken != null) {
	    new TwitterCommand(this, pinField.getText().toString().trim()).runAsyncDialog(this, TAG_LOGIN);
	}
    }

    /**
     * The result code is always RESULT_OK; callers read the outcome from the "success" extra.
     */
    private void finish(boolean success) {
	Intent i = new Intent();
	i.putExtra("success", success);
	setResult(Activity.RESULT_OK, i);
	finish();
    }

    private void showLoginFailedDialog() {
	TLUtility.simpleAlert(this, configuration.getBundleDisplayName(this), R.string.twitter_login_failed_message);
    }

    /**
     * Both steps talk to Twitter, so both run off the main thread: without a PIN it fetches the
     * request token; with one, TwitterAccessTokenLoginRequest exchanges it and signs in.
     */
    private class TwitterCommand extends RunnableRequestCommand {
	private String pin;

	public TwitterCommand(Context context, String pin) {
	    super(context);
	    this.pin = pin;
	}

	@Override
	public Object request() throws Exception {
	    if (pin == null) {
		// "oob" asks for the out-of-band flow, in which Twitter shows a PIN instead of redirecting
		// to a callback.
		return twitter.getOAuthRequestToken("oob");
	    }
	    // Called directly, since request() already runs off the main thread; it uses the token
	    // stored by the first step.
	    return new TwitterAccessTokenLoginRequest(getContext(), twitter, requestToken, pin).request();
	}

	@Override
	public void cancel() {
	}
    }
}
