/*
 * Shows one poll described by intent extras and lets the user answer it once. Confirm first asks
 * the server whether an empty password is accepted; if so, the answer is posted at once, otherwise
 * PollPasswordActivity collects a password and onActivityResult posts with it. The server's answer
 * code picks the alert. For success, already-answered and closed, the choices are saved in
 * PollSession and the view is frozen, and dismissing the alert opens the chart. Reopening a poll
 * with saved choices freezes it at once. Status, period and total appear only once the choice view
 * reports that it has reloaded.
 */
package com.selnoza.skp;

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
import com.selnoza.component.PollChartActivity;
import com.selnoza.component.PollPasswordActivity;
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

public class SKPPollItemActivity extends TLActivity implements View.OnClickListener, Requestable, Choiceable.OnReloadEndListener {
	/**
	 * Keys read in onCreate; EXTRA_ID is required, and EXTRA_STATUS_STRING_ID must be a string
	 * resource id because onReloadEnd passes it to setText.
	 */
	public static final String EXTRA_STYLE = "SKPPollItemActivity.style";
	public static final String EXTRA_ANSWER_COUNT = "SKPPollItemActivity.answer_count";
	public static final String EXTRA_START_TIME = "SKPPollItemActivity.start_time";
	public static final String EXTRA_END_TIME = "SKPPollItemActivity.end_time";
	public static final String EXTRA_IMAGE_URL = "SKPPollItemActivity.imageURL";
	public static final String EXTRA_SHOW_RESULT = "SKPPollItemActivity.showResult";
	public static final String EXTRA_POLL_TYPE = "SKPPollItemActivity.pollType";
	public static final String EXTRA_CONTENTS = "SKPPollItemActivity.contents";
	public static final String EXTRA_STATUS_STRING_ID = "SKPPollItemActivity.status_string_id";
	public static final String EXTRA_POLL_TITLE = "SKPPollItemActivity.poll_title";
	public static final String EXTRA_ID = "SKPPollItemActivity.id";
	public static final String EXTRA_PASSWORD = "SKPPollItemActivity.poll_password";
	
	/**
	 * Default when EXTRA_ANSWER_COUNT is absent; it is passed to the choice view as is.
	 */
	public static final int ANSWER_COUNT_INFINITE = -1;

	/**
	 * Tags route async replies in setData and setException.
	 */
	private static final int TAG_ANSWER = 0;
	private static final int TAG_CONFIRM_PASSWORD = 1;
	/**
	 * Request code matched in onActivityResult for the password screen.
	 */
	public static final int ACTIVITY_PASSWORD = 0;
	private int answerCount;
	private String startTime;
	private String endTime;
	private boolean showResult;
	private String style;
	private String pollType;
	private Button showResultButton;
	private Button confirmButton;
	private TLNavigator navigator;
	private MobitleApplication application;
	private TLAuthManager authManager;
	private MobitleConfiguration configuration;
	private String contents;
	private int statusStringId;
	private Intent paramIntent;
	private MobitleConfiguration.Components.PollComponent component;
	private String imageURL;
	private String pollTitle;
	private TextView titleView;
	private TextView statusView;
	private TextView periodView;
	private TextView totalView;
	private RelativeLayout rootView;
	private View dashBar;
	private View descArea;
	
	private PollChoiceView choiceView;
	private String pollId;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application = (MobitleApplication) getApplication();
		configuration = application.getConfiguration();
		navigator = application.getNavigator();
		component = configuration.components.poll;
		authManager = application.getAuthManager();

		setActionBarContentView(R.layout.poll_item_layout);
		setTitle(getString(R.string.do_poll));
		
		paramIntent = getIntent();
		
		showResult = paramIntent.getBooleanExtra(EXTRA_SHOW_RESULT, false);
		imageURL = paramIntent.getStringExtra(EXTRA_IMAGE_URL);
		statusStringId = paramIntent.getIntExtra(EXTRA_STATUS_STRING_ID, -1);
		// Must follow the paramIntent assignment, because setImageView reads the image extra from
		// it again.
		setImageView(imageURL);
		contents = paramIntent.getStringExtra(EXTRA_CONTENTS);
		pollTitle = paramIntent.getStringExtra(EXTRA_POLL_TITLE);
		password = paramIntent.getStringExtra(EXTRA_PASSWORD);
		
		statusView = (TextView)findViewById(R.id.poll_item_status);
		periodView = (TextView)findViewById(R.id.poll_item_period);
		totalView = (TextView)findViewById(R.id.poll_item_total);
		titleView = (TextView)findViewById(R.id.poll_item_title);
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
		
		rootView = (RelativeLayout)findViewById(R.id.poll_item);
		pollId = paramIntent.getStringExtra(EXTRA_ID);
		pollType = paramIntent.getStringExtra(EXTRA_POLL_TYPE);
		
		// Thrown after the layout is set; without an id no answer can be posted and no saved
		// choices can be found.
		if (TextUtils.isEmpty(pollId)) {
			throw new RuntimeException("poll id must be specified.");
		}
		
		choiceView = (PollChoiceView)findViewById(R.id.poll_item_choice);
		// Configured before initPoll, because freeze calls initSelection and freeze on this view.
		choiceView.setViewType(pollType, pollId, answerCount);
		
		choiceView.setOnReloadEndListener(this);

		initPoll();
	}

	@Override
	public void onReloadEnd(Choiceable view) {
		// These header fields are filled only after the choice view's reload, when a total is
		// available.
		statusView.setText(statusStringId);
		periodView.setText(String.format(
				getString(R.string.long_from_to),
				TLDateMapper.map(this, startTime, TLDateMapper.OutputType.SYMBOLIC_SHORT),
				TLDateMapper.map(this, endTime, TLDateMapper.OutputType.SYMBOLIC_SHORT)));
		// The total is turned into a string by concatenation before formatting.
		totalView.setText(String.format(getString(R.string.poll_current_total), ""+view.getTotal()));
		
		dashBar.setVisibility(View.VISIBLE);
		descArea.setVisibility(View.VISIBLE);
	}

	private void freeze(ArrayList<String> prevChoices) {
		// Freezing hides confirm, so the poll cannot be submitted again from this screen; the
		// result button is still gated by the showResult extra.
		setResultButton(true);
		choiceView.initSelection(prevChoices);
		choiceView.freeze();
		confirmButton.setVisibility(View.GONE);
	}

	private void initPoll() {
		final ArrayList<String> prevChoices = PollSession.getChoices(this, pollId);
		// Null means no stored answer for this poll, so it stays open for input.
		if (prevChoices != null) {
			freeze(prevChoices);
		}
	}

	private void setImageView(String imageURL) {
		TLAsyncImageView tlImageView = (TLAsyncImageView)findViewById(R.id.poll_item_image);
		if (imageURL != null) {
			tlImageView.setUrl(paramIntent.getStringExtra(EXTRA_IMAGE_URL));
			tlImageView.setVisibility(View.VISIBLE);
		} else {
			tlImageView.setVisibility(View.GONE);
		}
	}

	private void setContents(String contents) {
		TextView contentsView = (TextView)findViewById(R.id.poll_item_contents);
		contentsView.setText(contents);
	}

	private void setResultButton(boolean result) {
		// Visible only when both the extra and the argument are true; with showResult false the
		// button is always hidden.
		result = this.showResult && result;
		if (result) {
			showResultButton.setVisibility(View.VISIBLE);
		} else {
			showResultButton.setVisibility(View.GONE);
		}
	}

	private void requestAnswer(String inputPassword) {
		ArrayList<String> choice = choiceView.getChoice();
		// An empty or null selection shows an alert and sends nothing.
		if(choice == null || choice.size() < 1) {
			TLUtility.simpleAlert(this, R.string.poll, R.string.poll_answer_not_selected);
			return;
		}
		AnswerPostRequest request = new AnswerPostRequest(this, choice, pollId, inputPassword);
		request.runAsyncDialog(this, TAG_ANSWER);
	}
	
	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			// Checks an empty password first; setData decides whether to answer at once or ask for
			// one.
			new PollPasswordRequest(this, pollId, "").runAsyncDialog(this, TAG_CONFIRM_PASSWORD);
		} else if (v == showResultButton) {
			startChartActivity();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled password screen returns without any request, leaving the poll open.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == ACTIVITY_PASSWORD) {
			// These keys must match the extras PollPasswordActivity puts in its result Intent.
			boolean result = data.getBooleanExtra("PollPasswordActivity.result", false);
			String inputPassword = data.getStringExtra("PollPasswordActivity.result_password");
			if (result) {
				requestAnswer(inputPassword);
			} else {
				TLUtility.simpleAlert(this, configuration.bundleDisplayName,
						R.string.poll_password_invalid);
			}
		}
	}

	private void startChartActivity() {
		// Does nothing when showResult is false, so the dismiss listener in setData then opens
		// nothing.
		if (showResult) {
			Intent intent = new Intent(this, PollChartActivity.class);
			intent.putExtra("PollChartActivity.id", pollId);
			intent.putExtra("PollChartActivity.image_url", imageURL);
			intent.putExtra("PollChartActivity.contents", contents);
			intent.putExtra("PollChartActivity.start_time", startTime);
			intent.putExtra("PollChartActivity.end_time", endTime);
			intent.putExtra("PollChartActivity.poll_title", pollTitle);
			intent.putExtra("PollChartActivity.status_string_id", statusStringId);
			startActivity(intent);
		}
	}

	@Override
	public void setData(int tag, Object data) {
		if (tag == TAG_ANSWER) {
			AnswerRecords record = (AnswerRecords) data;
			
			ArrayList<String> selectedChoices = null;
			
			Dialog alert;
			
			// The server already holds an answer; its choice ids replace the local selection so
			// the frozen view shows what was really stored.
			if (record.code == TLServerCodes.CODE_MANY_POLL_ANSWER) {
				// server contains different choice ids. in this case, restore given state back.
				selectedChoices = new ArrayList<String>();
				for (AnswerRecords.Answer answer : record.data) {
					selectedChoices.add(answer.choice_id);
				}
				alert = TLUtility.getAlertDialog(this, R.string.poll, R.string.poll_already);
				
			} else if (record.code == TLServerCodes.CODE_SUCCESS) {
				// On success the current selection is what the server accepted.
				selectedChoices = choiceView.getChoice();
				alert = TLUtility.getAlertDialog(this, R.string.poll, R.string.poll_success);
				
			} else if (record.code == TLServerCodes.CODE_POLL_CLOSED) {
				// In the closed case selectedChoices stays null and is passed as null to
				// saveChoices and freeze.
				alert = TLUtility.getAlertDialog(this, R.string.poll, R.string.poll_closed);
				
			} else {
				// Other codes return before saving or freezing, so the user can try again.
				TLUtility.simpleAlert(this, R.string.poll, R.string.poll_answer_failed);
				return;
			}
			
			alert.show();
			
			PollSession.saveChoices(this, pollId, selectedChoices);
			freeze(selectedChoices);
			
			// Set after show; it fires on the later dismissal for all three handled codes and
			// opens the chart.
			alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					startChartActivity();
				}
			});

		} else if (tag == TAG_CONFIRM_PASSWORD) {
			PollPasswordRecords record = (PollPasswordRecords) data;
			// True means the empty password was accepted, so the answer is posted without a
			// password.
			if (record.result) {
				requestAnswer("");
			} else {
				startPasswordActivity();
			}
		}
	}

	private void startPasswordActivity() {
		Intent intent = new Intent(this, PollPasswordActivity.class);
		intent.putExtra("PollPasswordActivity.id", pollId);
		startActivityForResult(intent, ACTIVITY_PASSWORD);
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		// Any failure, including the password check, hides the result button.
		setResultButton(false);
		// Only answer failures alert the user; a failed password check shows nothing beyond the
		// printed trace.
		if (tag == TAG_ANSWER) {
			TLUtility.simpleAlert(this, R.string.poll, R.string.poll_answer_failed);
		}
	}
}
