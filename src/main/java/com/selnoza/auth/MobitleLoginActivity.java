/*
 * Mobitle sign-in form: the id and password must both be non-empty, then a MobitleLoginRequest
 * runs asynchronously behind a dialog and reports back through the Requestable callbacks under
 * TAG_LOGIN. A successful token returns RESULT_OK with RETURN_SUCCESS set and closes the screen,
 * while a failed login or request shows an alert and keeps the form open.
 */
package com.selnoza.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.AuthTokenRecords;
import com.selnoza.request.MobitleLoginRequest;
import com.selnoza.request.Requestable;

public class MobitleLoginActivity extends Activity implements Requestable {
	/**
	 * Extra key AccountActivity reads from the result intent.
	 */
	public static final String RETURN_SUCCESS = "MobitleLoginActivity.return_success";

	private static final int 	TAG_LOGIN 		= 0;

	private MobitleConfiguration     		configuration;
	private TLAuthManager     authManager;
	private boolean isAppzone;

	private EditText idField;
	private EditText passwordField;


	@Override
	protected void onCreate(Bundle savedStateInstance) {
		super.onCreate(savedStateInstance);

		setContentView(R.layout.mobitle_login_layout);

		configuration = MobitleConfiguration.getInstance();
		isAppzone = getResources().getBoolean(R.bool.appzone);

		// The title follows the appzone resource flag.
		if( isAppzone ) {
			setTitle( R.string.donkeypunch_login_button_title );
		}
		else {
			setTitle( R.string.mobitle_login_button_title );
		}

		idField = (EditText) findViewById( R.id.id_field );
		passwordField = (EditText) findViewById( R.id.password_field );
	}


	/**
	 * Returns false after showing an alert when the id field is empty.
	 */
	public boolean confirmId() {
		boolean retValue = true;

		if( TextUtils.isEmpty( idField.getText().toString() ) ) {
			TLUtility.simpleAlert(this, configuration.bundleDisplayName,R.string.id_empty);
			retValue = false;
		}

		return retValue;
	}

	public boolean confirmPassword() {
		boolean retValue = true;

		if( TextUtils.isEmpty( passwordField.getText().toString() ) ) {
			TLUtility.simpleAlert(this, configuration.bundleDisplayName,R.string.password_empty);
			retValue = false;
		}

		return retValue;
	}

	public void onLoginClick(View view) {
		// Short-circuit evaluation skips the password check when the id fails, so at most one
		// alert appears per click.
		if( confirmId() && confirmPassword() ) {
			new MobitleLoginRequest(this,idField.getText().toString(),passwordField.getText().toString()).runAsyncDialog(this, TAG_LOGIN);
		}
	}

	public void onRegisterClick(View view) {
		Intent intent = new Intent(this, MobitleRegisterActivity.class);
		startActivity(intent);
	}
	
	 @Override
	public void setData(int tag, Object data) {
		 switch(tag) {
		 case TAG_LOGIN:
			 AuthTokenRecords authToken = (AuthTokenRecords) data;
			 // A result is set only on success, so RETURN_SUCCESS is always true when the caller
			 // sees it.
			 if( authToken.success ) {
				 Intent intent = new Intent();
				 intent.putExtra(RETURN_SUCCESS, authToken.success);
				 setResult(RESULT_OK,intent);

				 finish();
			 }
			 else {
				 TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.login_failed_message);
			 }
			 break;
		 }
	 }

	 @Override
	public void setException(int tag, final Exception exception) {
		 exception.printStackTrace();
		 TLUtility.simpleAlert(this, configuration.bundleDisplayName,R.string.request_failed);
	 }
}
