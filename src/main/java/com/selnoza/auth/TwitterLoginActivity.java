/*
 * Takes a Twitter user name and password, checks that both are filled in and runs a
 * TwitterLoginRequest in the background under TAG_LOGIN. The outcome comes back through the
 * Requestable callbacks setData and setException. On success the activity closes with a "success"
 * extra; a failure or an exception shows an alert and keeps the form open. Two further buttons
 * open the service's sign-up and password pages in a browser.
 */
package com.selnoza.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.request.Requestable;
import com.selnoza.request.TwitterLoginRequest;
import com.selnoza.widget.TLGlossyButton;

public class TwitterLoginActivity extends Activity implements Requestable {
    private static final int TAG_LOGIN = 0;

    private MobitleConfiguration configuration;

    private TextView descText;
    private TLGlossyButton loginButton;
    private EditText idField, passwordField;

    private boolean isAppzone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.twitter_login_layout);

	configuration = MobitleConfiguration.getInstance();
	isAppzone = getResources().getBoolean(R.bool.appzone);

	descText = (TextView) findViewById(R.id.description);
	loginButton = (TLGlossyButton) findViewById(R.id.twitter_login_button);
	idField = (EditText) findViewById(R.id.twitter_id_field);
	passwordField = (EditText) findViewById(R.id.twitter_password_field);

	loginButton.setBackgroundColor(0xff5cb9fc);
	if (isAppzone) {
	    descText.setText(R.string.twitter_login_appzone_description);
	} else {
	    descText.setText(R.string.twitter_login_mobitle_description);
	}
    }

    @Override
    public void setData(int tag, Object object) {
	switch (tag) {
	case TAG_LOGIN:
	    // The request delivers its result as a Boolean; a null here would throw while unboxing.
	    boolean success = (Boolean) object;
	    if (success)
		finish(success);
	    else
		showLoginFailedDialog();
	    break;
	}
    }

    @Override
    public void setException(int tag, Exception e) {
	// Any exception from the request is handled like a false result.
	e.printStackTrace();
	showLoginFailedDialog();
    }

    private boolean confirmId() {
	boolean isValid = true;
	if (TextUtils.isEmpty(getId())) {
	    TLUtility.simpleAlert(this, configuration.getBundleDisplayName(this), R.string.twitter_login_id_empty);
	    idField.requestFocus();

	    isValid = false;
	}
	return isValid;
    }

    private boolean confirmPassword() {
	boolean isValid = true;

	if (TextUtils.isEmpty(getPassword())) {
	    TLUtility.simpleAlert(this, configuration.getBundleDisplayName(this), R.string.twitter_login_password_empty);
	    passwordField.requestFocus();

	    isValid = false;
	}
	return isValid;
    }

    /**
     * Always reports RESULT_OK, so callers tell the outcome apart by the "success" extra.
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

    private String getId() {
	return idField.getText().toString();
    }

    private String getPassword() {
	return passwordField.getText().toString();
    }

    public void onSubmitClick(View view) {

	// The && stops at the first empty field, so only one alert appears, the user name is checked
	// first and focus moves to the empty field.
	if (confirmId() && confirmPassword()) {
	    new TwitterLoginRequest(this, getId(), getPassword()).runAsyncDialog(this, TAG_LOGIN);
	}
    }

    public void onRegisterClick(View view) {
	// Opens in whatever app handles ACTION_VIEW; no result comes back to this activity.
	Intent viewIntent = new Intent("android.intent.action.VIEW");
	Uri u = Uri.parse("https://twitter.com/signup");
	viewIntent.setData(u);
	startActivity(viewIntent);
    }

    public void onForgotPasswordClick(View view) {
	Intent viewIntent = new Intent("android.intent.action.VIEW");
	Uri u = Uri.parse("https://twitter.com/account/resend_password");
	viewIntent.setData(u);
	startActivity(viewIntent);
    }
}
