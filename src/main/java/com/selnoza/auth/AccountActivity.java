/*
 * Account screen with three sign-in toggles backed by the shared TLAuthManager: a button signs its
 * service out when the manager reports a session, and otherwise starts that service's sign-in.
 * Twitter and Mobitle sign-ins run as child activities whose results come back through
 * onActivityResult, routed by request code. Facebook runs through the SDK authorize call, whose
 * listener saves the token, expiry, login time and profile details to private shared preferences.
 * Button labels are rebuilt from the manager's state on resume and after every click, and the
 * outcome dialog's button closes the screen.
 */
package com.selnoza.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.selnoza.R;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.widget.TLGlossyButton;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends TLActivity {
	public static final String TAG = "JANEDOE";

	/**
	 * Singleton also used by the login activities, so a session they create shows up here through
	 * the isXLoggedIn checks.
	 */
	private TLAuthManager     authManager;
	private MobitleConfiguration     configuration;

	private TLGlossyButton twitterButton;
	private TLGlossyButton facebookButton;
	private TLGlossyButton mobitleButton;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares against them to
	 * tell which child activity answered.
	 */
	public static final int MOBITLE_AUTH_REQUEST_CODE = 32663;
	public static final int TWITTER_AUTH_REQUEST_CODE = 32664;

	/**
	 * Both flags come from boolean resources in onCreate: isAppzone picks the Twitter login
	 * activity and isMemberTest picks the Mobitle button's labels and visibility.
	 */
	private boolean isAppzone;
	private boolean isMemberTest;
	
    /**
     * Taken from authManager rather than created here, so the session it holds is the one the
     * manager reports on and logs out.
     */
    private Facebook facebook;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBarContentView(R.layout.account_layout);

		configuration = MobitleConfiguration.getInstance();
		authManager = TLAuthManager.getInstance();
		isAppzone = getResources().getBoolean(R.bool.appzone);
		isMemberTest = getResources().getBoolean(R.bool.member_test);

		setTitle(configuration.components.account.title);

		facebook = authManager.getFacebook();

		twitterButton = (TLGlossyButton) findViewById(R.id.twitter_login_button);
		facebookButton = (TLGlossyButton) findViewById(R.id.facebook_login_button);
		mobitleButton = (TLGlossyButton) findViewById(R.id.mobitle_login_button);

		twitterButton.setBackgroundColor(0xFF5CB9FC);
		facebookButton.setBackgroundColor(0xFF435089);
		mobitleButton.setBackgroundColor(0xFF034540);

		// In member-test builds the Mobitle button is shown with alternate labels; otherwise it is
		// set to GONE.
		if( isMemberTest ) {
			mobitleButton.setText(R.string.donkeypunch_login_button_title);
			mobitleButton.setVisibility(View.VISIBLE);
		}
		else {
			mobitleButton.setText(R.string.mobitle_login_button_title);
			mobitleButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after a child sign-in activity returns, which is when a new session first becomes
		// visible.
		refreshButtonState();	
	}

    public void onTwitterClick(View view) {
    	if( authManager.isTwitterLoggedIn() ) {
    		authManager.logoutTwitter();
    	}
    	else {
    		twitterAuthorizeStart();
    	}
    	// For Twitter the child activity has only been started here, so the label stays unchanged
    	// until onResume refreshes it.
    	refreshButtonState();
    }

    public void onFacebookClick(View view) {
    	if( authManager.isFacebookLoggedIn() ) {
    		authManager.logoutFacebook();
    	}
    	else {
    		facebookAuthorizeStart();
    	}
    	refreshButtonState();
    }

    public void onMobitleClick(View view) {
    	if( authManager.isMobitleLoggedIn() ) {
    		authManager.logoutMobitle();
    	}
    	else {
    		mobitleAuthorizeStart();
    	}
    	refreshButtonState();
    }

    private void mobitleAuthorizeStart() {    	
    	Intent intent = new Intent(this,MobitleLoginActivity.class);
    	startActivityForResult(intent,MOBITLE_AUTH_REQUEST_CODE);
    }
    
    /**
     * Each button shows its logout title while its service reports a session and its login title
     * otherwise; the Mobitle pair also depends on isMemberTest.
     */
    private void refreshButtonState() {
    	// Twitter
    	if( authManager.isTwitterLoggedIn() ) {
    		twitterButton.setText(getString(R.string.twitter_login_button_logout_title));
    	}
    	else {
    		twitterButton.setText(getString(R.string.twitter_login_button_title));
    	}
    	
    	// Facebook
    	if( authManager.isFacebookLoggedIn() ) {
    		facebookButton.setText(getString(R.string.facebook_login_button_logout_title));
    	}
    	else {
    		facebookButton.setText(getString(R.string.facebook_login_button_title));
    	}
    	
    	// Mobitle
    	if( authManager.isMobitleLoggedIn() ) {

    		if( isMemberTest ) {
        		mobitleButton.setText(R.string.donkeypunch_login_button_logout_title);
    		}
    		else {
        		mobitleButton.setText(R.string.mobitle_login_button_logout_title);
    		}
    	}
    	else {

    		if( isMemberTest ) {
        		mobitleButton.setText(R.string.donkeypunch_login_button_title);
    		}
    		else {
        		mobitleButton.setText(R.string.mobitle_login_button_title);
    		}
    	}

    }

    private void twitterAuthorizeStart() {
		// Both activities report under the same request code and put a "success" boolean, so
		// onActivityResult handles them the same way.
		if( isAppzone ) {
			Intent intent = new Intent(this,TwitterOAuthPinLoginActivity.class);
			startActivityForResult(intent,TWITTER_AUTH_REQUEST_CODE);
		}
		else {
			Intent intent = new Intent(this,TwitterLoginActivity.class);
			startActivityForResult(intent,TWITTER_AUTH_REQUEST_CODE);
		}
    }

    private void facebookAuthorizeStart() {
    	// Clears any existing Facebook session before authorizing, so authorize always starts from
    	// a signed-out state.
    	authManager.logoutFacebook();
    	
    	facebook.authorize(this, new String[] { "publish_stream", "offline_access" }, new Facebook.DialogListener() {

            @Override
            public void onComplete(Bundle values) {
            	// The dialog is only queued here; the rest of this callback runs before its button
            	// can be pressed, so the preferences are committed before the screen finishes.
            	showAlertDialog(getString(R.string.facebook_login_success_message));
            	
            	String accessToken = facebook.getAccessToken();
            	// Boxed by the SDK getter and unboxed again by putLong below.
            	Long expires = facebook.getAccessExpires();
            	
            	SharedPreferences preference = getSharedPreferences(getString(R.string.mobitle_shared_preference),MODE_PRIVATE);
            	SharedPreferences.Editor preferenceEditor = preference.edit();
            	preferenceEditor.putString(getString(R.string.facebook_access_token), accessToken);
            	preferenceEditor.putLong(getString(R.string.facebook_expires), expires);
            	// Stored as the decimal string of epoch milliseconds rather than as a long.
            	preferenceEditor.putString(getString(R.string.facebook_last_login_time), new Long(System.currentTimeMillis()).toString());
            	try {
            		// Fetches the signed-in user's profile; parseJson turns the response into a
            		// JSONObject, and FacebookError is among the caught failures.
            		JSONObject json = Util.parseJson(facebook.request("me"));
            		String id = json.getString("id");
            		String name = json.getString("name");
            		// The picture address is built from the user id alone, so only the id is
            		// needed from the response.
            		String profileImageUrl = "http://graph.facebook.com/"+id+"/picture?type=large";
            		preferenceEditor.putString(getString(R.string.facebook_screen_name), name);
            		preferenceEditor.putString(getString(R.string.facebook_profile_image), profileImageUrl);
            	}
            	catch (MalformedURLException exception) {
            	}
            	catch (IOException exception) {
            	} 
            	catch (JSONException exception) {
            	}
            	catch (FacebookError exception) {
            	}
            	// Reached whether or not the profile lookup failed, so token, expiry and login
            	// time are saved even when name and picture are not.
            	preferenceEditor.commit();
            }

            @Override
            public void onFacebookError(FacebookError error) {
            }

            @Override
            public void onError(DialogError e) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Every outcome dialog goes through here: its OK button refreshes the labels and then finishes
     * the account screen.
     */
    private void showAlertDialog(String title, String message) {
		 AlertDialog.Builder alert = new AlertDialog.Builder(AccountActivity.this);
		 alert.setTitle( title);
		 alert.setMessage( message);
		 alert.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int whichButton) {
			     dialog.dismiss();
			     refreshButtonState();
			     
			     finish();
			 }
		 });
		 alert.show();
    }
    
    private void showAlertDialog(String message) {
    	// A null title leaves the dialog with only its message.
    	showAlertDialog( null, message);
    }

    private void showAlertDialog(int titleId, int messageId) {
    	showAlertDialog(getString(titleId),getString(messageId) );
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK, such as a cancelled child activity, produces no dialog.
		if(resultCode==RESULT_OK){
			if( requestCode == TWITTER_AUTH_REQUEST_CODE ) {
				boolean success;
				// getBoolean returns false when the key is absent, so a reply without the flag is
				// shown as a failure.
				success = data.getExtras().getBoolean( "success");

				String title = getString(R.string.login_failed_title);
				String message = getString(R.string.login_failed_message_account);

				if( success ) {
					title = getString(R.string.login_success_title);
					message = getString( R.string.login_success_message_account);
				}

				showAlertDialog(title, message);
			}
			else if( requestCode == MOBITLE_AUTH_REQUEST_CODE ) {
				boolean success;
				// Read with the key constant MobitleLoginActivity writes, which it sets only on
				// success.
				success = data.getExtras().getBoolean( MobitleLoginActivity.RETURN_SUCCESS);

				if( success ) {
					showAlertDialog( getString( R.string.login_success_message_account));
				}
				else {
					showAlertDialog( getString( R.string.login_failed_message_account));
				}
			}
		}
	}
}
