/*
 * Asks for a poll password and checks it with the server for the poll id given in EXTRA_ID. On
 * success it returns RESULT_OK with RESULT set to true and the entered password, then finishes. A
 * wrong password keeps the screen open and shows an alert.
 */
package com.selnoza.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.TLUtility;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.PollPasswordRecords;
import com.selnoza.request.PollPasswordRequest;
import com.selnoza.request.Requestable;

public class PollPasswordActivity extends Activity implements View.OnClickListener,
		Requestable {
	public static final String RESULT = "PollPasswordActivity.result";
	public static final String RESULT_PASSWORD = "PollPasswordActivity.result_password";
	public static final int TAG_PASSWORD = 0;
	public static final String EXTRA_ID = "PollPasswordActivity.id";
	private EditText input;
	private Button submit;
	private TLNavigator navigator;
	private MobitleConfiguration configuration;
	private Intent paramIntent;
	private String pollId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.poll_password_layout);
		
		navigator = TLNavigator.getInstance();
		configuration = MobitleConfiguration.getInstance();
		
		paramIntent = this.getIntent();
		pollId = paramIntent.getStringExtra(EXTRA_ID);
		
		// The id is required for the request, so a missing extra fails at once; otherwise it is
		// trimmed.
		if(pollId == null) {
			throw new RuntimeException("PollPasswordActivity must be called with EXTRA_ID parameter.");
		} else {
			pollId = pollId.trim();			
		}
		
		input = (EditText) findViewById(R.id.poll_password_input);
		submit = (Button) findViewById(R.id.poll_password_submit);
		
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == submit) {
			// Trimmed so stray spaces around the typed password do not cause a mismatch.
			String password = input.getText().toString().trim();
			PollPasswordRequest request = new PollPasswordRequest(this, pollId, password);
			request.runAsyncDialog(this, TAG_PASSWORD);
		}
	}

	@Override
	public void setData(int tag, Object data) {
		if(tag == TAG_PASSWORD) {
			PollPasswordRecords records = (PollPasswordRecords) data;
			if(records.result) {
				Intent retData = new Intent();
				retData.putExtra(RESULT, true);
				// The field is read again here and trimmed the same way as the value that was
				// sent.
				retData.putExtra(RESULT_PASSWORD, input.getText().toString().trim());
				setResult(RESULT_OK, retData);
				finish();
			} else {
				TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.poll_password_invalid);
			}
		}
	}

	@Override
	public void setException(int tag, Exception e) {
		// A failed request keeps the screen open and shows a latency message, so the user can
		// submit again.
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.exception_latency);
	}

}
