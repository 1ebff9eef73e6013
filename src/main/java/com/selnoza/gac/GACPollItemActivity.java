/*
 * Shows a single poll, lets the user pick choices and submit them, then locks the poll. onCreate
 * reads the poll data from intent extras, fills the static views and configures the
 * PollChoiceView. Through initPoll, it freezes the view at once when PollSession already holds
 * choices for this poll. Submitting runs an AnswerPostRequest whose reply comes back through
 * setData or setException under TAG_ANSWER; a handled reply is saved to PollSession and freezes
 * the view. Status, period and total are filled only after the choice view reports its reload
 * through onReloadEnd.
 */
package com.selnoza.gac;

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
import com.selnoza.request.AnswerPostRequest;
import com.selnoza.request.Requestable;
import com.selnoza.request.TLServerCodes;
import com.selnoza.util.PollSession;
import com.selnoza.util.TLDateMapper;
import com.selnoza.widget.Choiceable;
import com.selnoza.widget.PollChoiceView;
import com.selnoza.widget.TLAsyncImageView;

import java.util.ArrayList;

public class GACPollItemActivity extends TLActivity implements View.OnClickListener,Requestable,Choiceable.OnReloadEndListener{

	/**
	 * Keys for the extras the caller sets; the trailing comments give each value's type. EXTRA_ID
	 * is required, and onCreate throws without it.
	 */
	public static final String EXTRA_ID = "PollItemActivity.id"; // String
	public static final String EXTRA_CONTENTS = "PollItemActivity.contents";//String
	public static final String EXTRA_ANSWER_COUNT = "PollItemActivity.answer_count";// int
	public static final String EXTRA_START_TIME = "PollItemActivity.start_time";// String
	public static final String EXTRA_END_TIME = "PollItemActivity.end_time";// String
	public static final String EXTRA_SHOW_RESULT = "PollItemActivity.showResult";
	public static final String EXTRA_IMAGE_URL = "PollItemActivity.imageURL";//string
	public static final String EXTRA_POLL_TYPE = "PollItemActivity.pollType"; //String
	public static final String EXTRA_PASSWORD = "PollItemActivity.poll_password"; //string
	public static final String EXTRA_POLL_TITLE = "PollItemActivity.poll_title";
	public static final String EXTRA_STYLE = "PollItemActivity.style";
	public static final String EXTRA_STATUS_STRING_ID = "PollItemActivity.status_string_id";
	
	/**
	 * Tags passed to async requests so that setData and setException can tell which request
	 * replied.
	 */
	private static final int TAG_ANSWER = 0;
	private static final int TAG_CONFIRM_PASSWORD = 1;
	
	/**
	 * Default answer count when that extra is absent; it is passed on to the choice view.
	 */
	public static final int ANSWER_COUNT_INFINITE = -1;
	/**
	 * Request code for the password screen, matched in onActivityResult.
	 */
	public static final int ACTIVITY_PASSWORD = 0;
	private Intent paramIntent;
	private Button confirmButton;
	private Button showResultButton;

	private RelativeLayout rootView;
	private View dashBar;
	private View descArea;

	private TextView statusView;
	private TextView periodView;
	private TextView totalView;
	private TextView titleView;

	private String pollId;
	private String pollType;
	private String contents;
	
	private int answerCount;
	private String startTime;
	private String endTime;
	private String pollTitle;
	private boolean showResult;
	private int statusStringId;
	private String imageURL;
	private String password;
	private String style;

	private MobitleConfiguration configuration;
	private MobitleConfiguration.Components.PollComponent component;
	private MobitleApplication application;
	private PollChoiceView choiceView;
	private TLAuthManager authManager;
	private TLNavigator navigator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MobitleApplication)getApplication();
		configuration = application.getConfiguration();
		navigator = application.getNavigator();
		component = configuration.components.poll;
		authManager = application.getAuthManager();
		setActionBarContentView(R.layout.poll_item_layout);
		setTitle(getString(R.string.do_poll));
		paramIntent = getIntent();
		
		showResult = paramIntent.getBooleanExtra(EXTRA_SHOW_RESULT, false);
		imageURL = paramIntent.getStringExtra(EXTRA_IMAGE_URL);
		// A missing status id defaults to -1; onReloadEnd hands this value to setText as a string
		// resource id.
		statusStringId = paramIntent.getIntExtra(EXTRA_STATUS_STRING_ID, -1);
		// setImageView reads paramIntent again, so paramIntent has to be assigned above before
		// this call.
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

		// The title goes through a format string resource, with the poll title as its only
		// argument.
		titleView.setText(String.format(getString(R.string.poll_title_format), pollTitle));
		setContents(contents);
		
		style = paramIntent.getStringExtra(EXTRA_STYLE);
		answerCount = paramIntent.getIntExtra(EXTRA_ANSWER_COUNT, ANSWER_COUNT_INFINITE);
		startTime = paramIntent.getStringExtra(EXTRA_START_TIME);
		endTime = paramIntent.getStringExtra(EXTRA_END_TIME);
		
		showResultButton = (Button)findViewById(R.id.poll_item_show_result);
		confirmButton = (Button)findViewById(R.id.poll_item_confirm);
		showResultButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		rootView = (RelativeLayout)findViewById(R.id.poll_item);

		pollId = paramIntent.getStringExtra(EXTRA_ID);
		pollType = paramIntent.getStringExtra(EXTRA_POLL_TYPE);
		// The id is checked only after the views are set up; an empty or missing id ends onCreate
		// with an exception before the choice view is configured.
		if(TextUtils.isEmpty(pollId)){
			throw new RuntimeException("poll id must be specified.");
		}
		
		choiceView = (PollChoiceView) findViewById(R.id.poll_item_choice);
		// The choice view needs the type, id and answer count before initPoll can restore or
		// freeze a selection.
		choiceView.setViewType(pollType, pollId, answerCount);
		// Registering here makes onReloadEnd fill the status, period and total once the choices
		// load.
		choiceView.setOnReloadEndListener(this);
		initPoll();
	}


	/**
	 * Called by the choice view after it loads; the total comes from that view, and this is the
	 * only place that makes the dash bar and description area visible.
	 */
	public void onReloadEnd(Choiceable c) {
		statusView.setText(statusStringId);
		// Both times use TLDateMapper's short symbolic form and are joined by the from-to string
		// resource.
		periodView.setText(String.format(getString(R.string.long_from_to)
				, TLDateMapper.map(GACPollItemActivity.this, startTime, TLDateMapper.OutputType.SYMBOLIC_SHORT)
				, TLDateMapper.map(GACPollItemActivity.this, endTime, TLDateMapper.OutputType.SYMBOLIC_SHORT)
		));
		totalView.setText(String.format(getString(R.string.poll_current_total), ""+c.getTotal()));
		dashBar.setVisibility(View.VISIBLE);
		descArea.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Locks the poll at the given selection: the result button shows only when showResult is set,
	 * and the confirm button is removed, so this screen cannot send a second answer.
	 */
	private void freeze(ArrayList<String> choices) {
		setResultButton(true);
		choiceView.initSelection(choices);
		choiceView.freeze();
		confirmButton.setVisibility(View.GONE);
	}
	
	/**
	 * A non-null result means PollSession has choices saved for this poll id, so the view opens
	 * frozen.
	 */
	private void initPoll(){
		ArrayList<String> choices = PollSession.getChoices(this, pollId);
		if(choices != null){
			freeze(choices);
		}
	}



	private void setImageView(String imageURL) {

		TLAsyncImageView imageView = (TLAsyncImageView) findViewById(R.id.poll_item_image);
		
		// With no URL, the image view is removed from the layout rather than left empty.
		if (imageURL != null) {
			imageView.setUrl(paramIntent.getStringExtra(EXTRA_IMAGE_URL));
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
		
		
	}

	private void setContents(String contents) {
		TextView contentsView = (TextView) findViewById(R.id.poll_item_contents);
		contentsView.setText(contents);
	}
	
	/**
	 * The result button shows only when the caller allowed results and the poll has been answered;
	 * passing false always hides it.
	 */
	private void setResultButton(boolean isAlreadyAnswer){
		boolean doShow = showResult && isAlreadyAnswer;
		if(doShow) showResultButton.setVisibility(View.VISIBLE);
		else showResultButton.setVisibility(View.GONE);
	}
	

	/**
	 * An empty or missing selection shows an alert and sends nothing; otherwise the request runs
	 * behind a dialog and replies under TAG_ANSWER.
	 */
	private void requestAnswer(String password){
		ArrayList<String> choice = choiceView.getChoice();
		if(choice == null || choice.size()<1){
			TLUtility.simpleAlert(this, R.string.poll, R.string.poll_answer_not_selected);
		} else {
			new AnswerPostRequest(this,choice,pollId,password).runAsyncDialog(this, TAG_ANSWER);
		}
	}
	
	
	public void onClick(View v) {
		if(v == confirmButton){
			// The confirm button submits with an empty password; a real password is sent only
			// after the password screen reports success.
			requestAnswer("");
		} else if(v == showResultButton){
			startChartActivity();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled password screen does nothing.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case ACTIVITY_PASSWORD:
				// The password screen returns a validity flag and the entered password. A valid
				// one resubmits the current selection with it; an invalid one shows an alert
				// titled with the app display name.
				boolean result = data.getBooleanExtra("PollPasswordActivity.result", false);
				String password = data.getStringExtra("PollPasswordActivity.result_password");
				if(result){
					requestAnswer(password);
				} else {
					TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.poll_password_invalid);
				}
				break;
			}
		}
	}


	private void startChartActivity() {
		// Does nothing unless results may be shown, which also covers the call from the dialog
		// dismiss listener.
		if(showResult){
			Intent chartAC = new Intent(this, PollChartActivity.class);
			// The chart screen gets its own keys carrying the same poll data this screen received.
			chartAC.putExtra("PollChartActivity.id", pollId);
			chartAC.putExtra("PollChartActivity.image_url", imageURL);
			chartAC.putExtra("PollChartActivity.contents", contents);
			chartAC.putExtra("PollChartActivity.start_time", startTime);
			chartAC.putExtra("PollChartActivity.end_time", endTime);
			chartAC.putExtra("PollChartActivity.poll_title", pollTitle);
			chartAC.putExtra("PollChartActivity.status_string_id", statusStringId);
			startActivity(chartAC);
		}
	}
	
	public void setData(int tag, Object data) {
		switch (tag) {
		case TAG_ANSWER:
			AnswerRecords r = (AnswerRecords)data;
			
			Dialog dlg = null;
			ArrayList<String> choices = null;
			// The server reports the poll as already answered, so the selection to lock is rebuilt
			// from the choice ids it returns, not from the user's picks.
			if(r.code == TLServerCodes.CODE_MANY_POLL_ANSWER){
				choices = new ArrayList<String>();
				for(AnswerRecords.Answer a: r.data){
					choices.add(a.choice_id);
				}
				dlg = TLUtility.getAlertDialog(this,R.string.poll, R.string.poll_already);
			} else if(r.code == TLServerCodes.CODE_SUCCESS){
				choices = choiceView.getChoice();
				dlg = TLUtility.getAlertDialog(this,R.string.poll, R.string.poll_success);
			} else if(r.code == TLServerCodes.CODE_POLL_CLOSED){
				dlg = TLUtility.getAlertDialog(this, R.string.poll, R.string.poll_closed);
			} else {
				TLUtility.simpleAlert(this, R.string.poll, R.string.poll_answer_failed);
				return;
			}
			
			dlg.show();

			// Saving lets initPoll freeze the poll again when this screen is reopened.
			PollSession.saveChoices(this, pollId, choices);
			freeze(choices);
			
			// Closing the answer dialog leads to the chart screen, which startChartActivity opens
			// only when showResult is set.
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					startChartActivity();
				}
			});
			break;
		case TAG_CONFIRM_PASSWORD:
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the password screen for this poll; its reply is handled in onActivityResult under
	 * ACTIVITY_PASSWORD.
	 */
	private void startPasswordActivity() {
		Intent it = new Intent(this, PollPasswordActivity.class);
		it.putExtra("PollPasswordActivity.id", pollId);
		startActivityForResult(it, ACTIVITY_PASSWORD);
	}

	/**
	 * A failed request hides the result button and, for an answer, shows the failure alert; it
	 * does not freeze the poll.
	 */
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		setResultButton(false);
		switch (tag) {
		case TAG_ANSWER:
			TLUtility.simpleAlert(this,R.string.poll, R.string.poll_answer_failed);
			break;
		case TAG_CONFIRM_PASSWORD:
			break;
		default:
			break;
		}
	}
	
}
