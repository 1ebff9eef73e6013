/*
 * Shows one poll passed in through intent extras, lets the user pick choices in a PollChoiceView
 * and posts the answer asynchronously. onClick starts a submission in one of three ways: it checks
 * a stored password when the poll is private, sends the user to the account screen when no sign-in
 * type is known, or calls requestAnswer. Server replies come back through setData or setException,
 * keyed by TAG_ANSWER or TAG_CONFIRM_PASSWORD. Answered choices are saved in PollSession under the
 * poll id, and saved choices freeze the view when the poll is next opened. The confirm button is
 * disabled while a request is outstanding, and the reply paths plus onResume make it clickable
 * again.
 */
package com.selnoza.component;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.TLUtility;
import com.selnoza.app.TLActivity;
import com.selnoza.auth.TLAuthManager;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.AnswerRecords;
import com.selnoza.record.PollPasswordRecords;
import com.selnoza.request.AnswerPostRequest;
import com.selnoza.request.PollPasswordRequest;
import com.selnoza.request.Requestable;
import com.selnoza.request.TLServerCodes;
import com.selnoza.util.PollSession;
import com.selnoza.util.TLDateMapper;
import com.selnoza.widget.Choiceable;
import com.selnoza.widget.PollChoiceView;
import com.selnoza.widget.TLAsyncImageView;

import java.util.ArrayList;

public class PollItemActivity extends TLActivity implements View.OnClickListener, Requestable, Choiceable.OnReloadEndListener {
	public static final String EXTRA_IMAGE_URL = "PollItemActivity.imageURL";
	public static final String EXTRA_STATUS_STRING_ID = "PollItemActivity.status_string_id";
	public static final String EXTRA_CONTENTS = "PollItemActivity.contents";
	public static final String EXTRA_STYLE = "PollItemActivity.style";
	public static final String EXTRA_END_TIME = "PollItemActivity.end_time";
	public static final String EXTRA_START_TIME = "PollItemActivity.start_time";
	public static final String EXTRA_SHOW_RESULT = "PollItemActivity.showResult";
	public static final String EXTRA_ID = "PollItemActivity.id";
	public static final String EXTRA_POLL_TITLE = "PollItemActivity.poll_title";
	public static final String EXTRA_ANSWER_COUNT = "PollItemActivity.answer_count";
	public static final String EXTRA_POLL_TYPE = "PollItemActivity.pollType";
	public static final String EXTRA_PASSWORD = "PollItemActivity.poll_password";
	/**
	 * Default for EXTRA_ANSWER_COUNT when the caller sets none; it is handed to the choice view as
	 * the answer count.
	 */
	public static final int ANSWER_COUNT_INFINITE = -1;

	/**
	 * Request code for PollPasswordActivity, matched in onActivityResult.
	 */
	public static final int ACTIVITY_PASSWORD = 0;
	/**
	 * Tags passed to runAsyncDialog so setData and setException can tell an answer post from a
	 * password check.
	 */
	private static final int TAG_ANSWER = 0;
	private static final int TAG_CONFIRM_PASSWORD = 1;
	private boolean showResult;
	private String imageURL;
	private String contents;
	private String style;
	private String startTime;
	private String endTime;
	private String pollId;
	private String pollTitle;
	private String pollType;
	/**
	 * Chooses between an anonymous answer behind a password check and a signed-in answer; onCreate
	 * sets it to false.
	 */
	private boolean isPrivate;
	private String password;

	private Button showResultButton;
	private Button confirmButton;
	private RelativeLayout rootView;
	private PollChoiceView choiceView;

	private Intent paramIntent;
	private int statusStringId;
	private TextView statusView;
	private TextView periodView;
	private TextView totalView;
	private View dashBar;
	private View descArea;
	private TextView titleView;
	private int answerCount;
	private TLAuthManager authManager;
	private MobitleApplication application;
	private MobitleConfiguration configuration;
	private MobitleConfiguration.Components.PollComponent component;
	private TLNavigator navigator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MobitleApplication) getApplication();
		configuration = application.getConfiguration();
		navigator = application.getNavigator();
		component = configuration.components.poll;
		isPrivate = false;
		authManager = application.getAuthManager();

		setActionBarContentView(R.layout.poll_item_layout);
		setTitle(getString(R.string.do_poll));

		paramIntent = getIntent();
		// When false, the result button stays hidden and startChartActivity does nothing.
		showResult = paramIntent.getBooleanExtra(EXTRA_SHOW_RESULT, false);
		imageURL = paramIntent.getStringExtra(EXTRA_IMAGE_URL);
		// String resource id for the status label, applied only in onReloadEnd.
		statusStringId = paramIntent.getIntExtra(EXTRA_STATUS_STRING_ID, -1);
		setImageView(imageURL);

		contents = paramIntent.getStringExtra(EXTRA_CONTENTS);
		pollTitle = paramIntent.getStringExtra(EXTRA_POLL_TITLE);

		password = paramIntent.getStringExtra(EXTRA_PASSWORD);

		statusView = (TextView) this.findViewById(R.id.poll_item_status);
		periodView = (TextView) this.findViewById(R.id.poll_item_period);
		totalView = (TextView) this.findViewById(R.id.poll_item_total);
		titleView = (TextView) this.findViewById(R.id.poll_item_title);
		dashBar = findViewById(R.id.poll_item_desc_dash);
		descArea = findViewById(R.id.poll_item_desc_area);

		titleView.setText(String.format(getString(R.string.poll_title_format), pollTitle));
		setContents(contents);
		style = paramIntent.getStringExtra(EXTRA_STYLE);
		answerCount = paramIntent.getIntExtra(EXTRA_ANSWER_COUNT, ANSWER_COUNT_INFINITE);
		startTime = paramIntent.getStringExtra(EXTRA_START_TIME);
		endTime = paramIntent.getStringExtra(EXTRA_END_TIME);

		showResultButton = (Button) findViewById(R.id.poll_item_show_result);
		confirmButton = (Button) findViewById(R.id.poll_item_confirm);
		showResultButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		rootView = (RelativeLayout) findViewById(R.id.poll_item);

		pollId = paramIntent.getStringExtra(EXTRA_ID);
		pollType = paramIntent.getStringExtra(EXTRA_POLL_TYPE);

		// The id keys the choice view, the session store and every request, so a poll without one
		// cannot be shown.
		if (TextUtils.isEmpty(pollId)) {
			throw new RuntimeException("poll id must be specified.");
		}

		choiceView = (PollChoiceView) findViewById(R.id.poll_item_choice);
		choiceView.setViewType(pollType, pollId, answerCount);
		choiceView.setOnReloadEndListener(this);
		
		// Runs after choiceView is set up, because freeze() preselects and locks it.
		initPoll();
	}

	@Override
	public void onReloadEnd(Choiceable poll) {
		statusView.setText(statusStringId);
		periodView.setText(String.format(
				getString(R.string.long_from_to),
				TLDateMapper.map(this, startTime, TLDateMapper.OutputType.SYMBOLIC_SHORT),
				TLDateMapper.map(this, endTime, TLDateMapper.OutputType.SYMBOLIC_SHORT)));
		totalView.setText(String.format(getString(R.string.poll_current_total), "" + poll.getTotal()));
		dashBar.setVisibility(View.VISIBLE);
		descArea.setVisibility(View.VISIBLE);
	}

	/**
	 * Puts the screen into the answered state: the result button is shown if the poll allows
	 * results, previous choices are preselected, the choice view is locked and confirm is removed
	 * so no second answer can be sent.
	 */
	private void freeze(ArrayList<String> prevChoices) {
		setResultButton(true);
		choiceView.initSelection(prevChoices);
		choiceView.freeze();
		confirmButton.setVisibility(View.GONE);
	}

	private void initPoll() {
		// A non-null list means choices were saved for this poll id earlier, so the screen opens
		// already frozen.
		ArrayList<String> prevChoices = PollSession.getChoices(this, pollId);
		if (prevChoices != null) {
			freeze(prevChoices);
		}
	}

	private void setImageView(String imageURL) {
		TLAsyncImageView imageView = (TLAsyncImageView) findViewById(R.id.poll_item_image);
		if (imageURL != null) {
			imageView.setUrl(this.paramIntent
					.getStringExtra(EXTRA_IMAGE_URL));
		}

	}

	private void setContents(String contents) {
		TextView contentsView = (TextView) findViewById(R.id.poll_item_contents);
		contentsView.setText(contents);
	}

	/**
	 * Shows the button only when both the showResult extra and v are true; for example, showResult
	 * false with v true still gives GONE.
	 */
	private void setResultButton(boolean v) {
		if (this.showResult && v) {
			this.showResultButton.setVisibility(View.VISIBLE);
		} else {
			this.showResultButton.setVisibility(View.GONE);
		}
	}

	private void requestAnswer() {
		ArrayList<String> selection = choiceView.getChoice();

		// Nothing is picked, so the user is warned and confirm is re-enabled, since onClick
		// disabled it before calling here.
		if (selection == null || selection.size() < 1) {
			TLUtility.simpleAlert(this, R.string.poll,
					R.string.poll_answer_not_selected);
			confirmButton.setClickable(true);
			return;
		}

		AnswerPostRequest request;

		// A private answer carries no user identity; otherwise the screen name, profile image URL
		// and last auth type from the auth manager go with the choices.
		if (isPrivate) {
			request = new AnswerPostRequest(this, selection, pollId, null);
		} else {
			request = new AnswerPostRequest(
					this, selection,
					pollId,
					authManager.getScreenName(), 
					authManager.getProfileImageUrl(),
					authManager.getLastAuthType(), 
					authManager.getScreenName(), null);
		}
		// The reply arrives in setData or setException with TAG_ANSWER.
		request.runAsyncDialog(this, TAG_ANSWER);
	}

	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			// Blocks a double tap while a request runs; setData, setException and onResume turn it
			// back on.
			v.setClickable(false);

			if (isPrivate) {
				// Checks the password saved in PollSession first; if it is rejected, setData opens
				// PollPasswordActivity.
				PollPasswordRequest privateRequest = new PollPasswordRequest(
						this,
						pollId,
						PollSession.getPassword(this));
				privateRequest.runAsyncDialog(this,
						TAG_CONFIRM_PASSWORD);
			} else if (TextUtils.isEmpty(authManager.getLastAuthType())) {
				// No sign-in type is recorded, so the user is sent to the account screen instead
				// of posting; onResume re-enables confirm on return.
				navigator.startActivity(this, "account");
			} else {
				requestAnswer();
			}
		} else if (v == showResultButton) {
			startChartActivity();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK from the password screen is handled; any other result leaves the poll
		// unchanged.
		if (resultCode == RESULT_OK && requestCode == ACTIVITY_PASSWORD) {
			boolean result = data.getBooleanExtra(PollPasswordActivity.RESULT, false);
			if (result) {
				requestAnswer();
			} else {
				TLUtility.simpleAlert(this, configuration.bundleDisplayName,
						R.string.poll_password_invalid);
			}
		}
	}

	private void startChartActivity() {
		// Guarded so the dismiss listener in setData opens the chart only for polls that show
		// results.
		if (showResult) {
			Intent intent = new Intent(this, PollChartActivity.class);
			intent.putExtra(PollChartActivity.EXTRA_POLL_ID, pollId);
			intent.putExtra(PollChartActivity.EXTRA_IMAGE_URL,
					this.imageURL);
			intent.putExtra(PollChartActivity.EXTRA_CONTENTS, this.contents);
			intent.putExtra(PollChartActivity.EXTRA_START_TIME, this.startTime);
			intent.putExtra(PollChartActivity.EXTRA_END_TIME, this.endTime);
			intent.putExtra(PollChartActivity.EXTRA_POLL_TITLE, this.pollTitle);
			intent.putExtra(PollChartActivity.EXTRA_STATUS_STRING_ID, statusStringId);
			startActivity(intent);
		}
	}

	@Override
	public void setData(int tag, Object data) {
		if (tag == TAG_ANSWER) {
			AnswerRecords records = (AnswerRecords) data;
			
			Dialog dialog = null;
			ArrayList<String> choices = null;
			
			// The server reports an earlier answer; the choice ids it returns replace the local
			// selection, so the frozen view shows what was recorded.
			if (records.code == TLServerCodes.CODE_MANY_POLL_ANSWER) {
				choices = new ArrayList<String>();
				for (AnswerRecords.Answer a : records.data) {
					choices.add(a.choice_id);
				}
				dialog = TLUtility.getAlertDialog(this, R.string.poll, R.string.poll_already);
			} else if (records.code == TLServerCodes.CODE_SUCCESS) {
				choices = choiceView.getChoice();
				dialog = TLUtility.getAlertDialog(this, R.string.poll, R.string.poll_success);
			} else if (records.code == TLServerCodes.CODE_POLL_CLOSED) {
				dialog = TLUtility.getAlertDialog(this, R.string.poll, R.string.poll_closed);
			} else {
				TLUtility.simpleAlert(this, R.string.poll, R.string.poll_answer_failed);
				confirmButton.setClickable(true);
				return;
			}
			dialog.show();
			// Saving here makes initPoll freeze the screen the next time this poll id is opened.
			PollSession.saveChoices(this, pollId,
					choices);
			freeze(choices);
			// Closing the outcome dialog moves on to the chart, if results may be shown.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					startChartActivity();
				}
			});

		} else if (tag == TAG_CONFIRM_PASSWORD) {
			PollPasswordRecords records = (PollPasswordRecords) data;
			// The stored password was accepted, so the answer is posted right away.
			if (records.result) {
				requestAnswer();
			} else {
				Intent intent = new Intent(this, PollPasswordActivity.class);
				intent.putExtra(PollPasswordActivity.EXTRA_ID, pollId);
				startActivityForResult(intent, ACTIVITY_PASSWORD);
			}
		}
		// Reached by every path except the failed-answer branch, which already re-enabled confirm
		// before returning.
		confirmButton.setClickable(true);
	}

	@Override
	public void setException(int tag, Exception e) {
		// Any failed request hides the result button, even if freeze showed it earlier.
		setResultButton(false);
		// Only a failed answer post gets an alert; a failed password check is just logged.
		if (tag == TAG_ANSWER) {
			TLUtility.simpleAlert(this, R.string.poll,
					R.string.poll_answer_failed);
		}
		e.printStackTrace();
		confirmButton.setClickable(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the button after returning from the account or password screen, where no reply
		// callback re-enabled it.
		confirmButton.setClickable(true);
	}
}
