/*
 * Shows whether this device receives push messages and lets the user turn them on or off. A button
 * click connects or disconnects the push service, then starts a RunningCheckAsyncTask with a check
 * against GCMRegistrar's server-registration flag and hooks that save the choice and redraw the
 * buttons. refreshPushStatus reads ServiceUtils on create and on every resume, so the image and
 * the single visible button follow the current registration. Showcase builds disable both buttons
 * and always show the on state.
 */
package com.selnoza.component;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.selnoza.R;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.service.ServiceUtils;

public class PushActivity extends TLActivity implements View.OnClickListener {
	private ServiceUtils serviceUtils;
	/**
	 * The last status-check task, kept so a new click can tell whether one is still running.
	 */
	private RunningCheckAsyncTask checkTask;

	private ImageView pushImage;
	private TextView description;
	private View okButton;
	private View cancelButton;
	
	/**
	 * Interval and duration, in milliseconds, passed to each RunningCheckAsyncTask.
	 */
	private int CHECK_INTERVAL = 500;
	private int CHECK_DURATION = 7000;
	
	public static final String PREF_SUBSCRIBED = "PushActivity.pref_subscribed";
	
	
	private MobitleConfiguration configuration;

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Registration can change while the screen is hidden, so the state is read again each time
		// it returns.
		refreshPushStatus();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.push_layout);
		configuration = MobitleConfiguration.getInstance();
		setTitle(configuration.components.push.title);
		
		pushImage = (ImageView) findViewById(R.id.push_image);
		okButton = findViewById(R.id.push_ok_button);
		cancelButton = findViewById(R.id.push_cancel_button);
		description = (TextView) findViewById(R.id.push_description_text);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		okButton.setBackgroundColor(configuration.components.home.navigationBarTintColor);
		cancelButton.setBackgroundColor(configuration.components.home.navigationBarTintColor);
		description.setTextColor(Theme.contentText);
		description.setText(R.string.push_description);
		
		serviceUtils = new ServiceUtils(this);
		
		//showcase builds cannot change the push registration
		if(getResources().getBoolean(R.bool.showcase))
		{
			okButton.setEnabled(false);
			cancelButton.setEnabled(false);
			description.setText(R.string.push_showcase_description);
		}
		
		findViewById(R.id.push_layout);
		
		refreshPushStatus();
	}
	
	private void refreshPushStatus()
	{
		// The showcase flag forces the on image and cancel button even if the device is not
		// registered.
		if(serviceUtils.isRegistered() || getResources().getBoolean(R.bool.showcase))
		{
			pushImage.setImageResource(R.drawable.push_image_on);
			showCancelButton();
		}
		else
		{
			pushImage.setImageResource(R.drawable.push_image_off);
			showOkButton();
		}
	}

	@Override
	public void onClick(View view)
	{
		if(checkTask != null)
		{
			// Ignores clicks while a check is still running, so two connect or disconnect flows
			// never overlap; an older task that has stopped running is cancelled before a new one
			// replaces it.
			if(checkTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				return;
			}
			else
			{
				checkTask.cancel(true);
			}
		}
		
		switch(view.getId())
		{
		case R.id.push_ok_button:
			serviceUtils.connectService(true);
			checkTask = new RunningCheckAsyncTask(this, 
					CHECK_INTERVAL, 
					CHECK_DURATION, 
					getString(R.string.push_progress_ok),
					new RunningCheckAsyncTask.CheckProcess() {
						@Override
						public boolean check()
						{
							// Success for subscribing is the server-side registration becoming
							// true; the cancel branch below waits for it to become false.
							return GCMRegistrar.isRegisteredOnServer(PushActivity.this);
						}
					}, configuration.getBundleDisplayName(this),
					getString(R.string.push_failed_message));
			checkTask.setBackgroundHook(new Runnable() {
				@Override
				public void run()
				{
					// Records that the user allowed registration; the cancel branch stores false.
					serviceUtils.saveAllowRegister(true);
				}
			});
			checkTask.setPostHook(new Runnable() {
				@Override
				public void run()
				{
					showCancelButton();
					refreshPushStatus();
				}
			});
			break;
		case R.id.push_cancel_button:
			serviceUtils.disconnectService();
			checkTask = new RunningCheckAsyncTask(this, 
					CHECK_INTERVAL, 
					CHECK_DURATION, 
					getString(R.string.push_progress_cancel),
					new RunningCheckAsyncTask.CheckProcess() {
						@Override
						public boolean check()
						{
							return !GCMRegistrar.isRegisteredOnServer(PushActivity.this);
						}
					}, configuration.getBundleDisplayName(this),
					getString(R.string.push_failed_message));
			checkTask.setBackgroundHook(new Runnable() {
				@Override
				public void run()
				{
					serviceUtils.saveAllowRegister(false);
				}
			});
			checkTask.setPostHook(new Runnable() {
				@Override
				public void run()
				{
					showOkButton();
					refreshPushStatus();
				}
			});
			break;
		}
		
		// Runs whichever task the switch just built.
		checkTask.execute();
	}
	
	/**
	 * Exactly one of the two buttons is visible at a time; showCancelButton is the reverse.
	 */
	private void showOkButton()
	{
		okButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.GONE);
	}
	
	private void showCancelButton()
	{
		okButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
	}
}
