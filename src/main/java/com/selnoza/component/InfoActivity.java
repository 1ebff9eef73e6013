package com.selnoza.component;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.drawable.RoundBorderDrawable;
import com.selnoza.widget.TextLinkButton;

import greendroid.widget.ActionBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InfoActivity extends TLActivity {

	/**
	 * When the starting intent sets this to true, the action bar switches to the Empty type.
	 */
	public static final String EXTRA_HIDE_HOME_BUTTON = "InfoActivity.extra_hide_home_button";
	private MobitleConfiguration configuration;
	
	private View emailInput;
	private View numberInput;
	private TextView emailInputText;
	private TextLinkButton emailButton;
	private TextView numberInputText;
	private TextLinkButton numberButton;
	private View contactArea;
	private Intent paramIntent;
	/**
	 * Read from the appzone resource; it selects both the powered-by text and the link the button
	 * opens.
	 */
	private boolean isAppzone;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.info_layout);
		paramIntent = getIntent();
		configuration = MobitleConfiguration.getInstance();
		
		setBackgroundUrl(configuration.components.info.backgroundUrl, configuration.components.info.backgroundAlpha);

		TLUtility.getPixelFromDip(this, 5);


		setTitle(configuration.components.info.title);
		if (paramIntent.getBooleanExtra(EXTRA_HIDE_HOME_BUTTON, false)) {
			this.getActionBar_2().setType(ActionBar.Type.Empty);
		}

		contactArea = findViewById(R.id.contact_area);
		emailInput = findViewById(R.id.email_input_layout);
		numberInput = findViewById(R.id.number_input_layout);
		emailInputText = (TextView) findViewById(R.id.email_input);
		emailButton = (TextLinkButton) findViewById(R.id.email);
		numberInputText = (TextView) findViewById(R.id.number_input);
		numberButton = (TextLinkButton) findViewById(R.id.phone_number);
		
		// contactArea is only ever made visible here, never hidden, so it shows if either email or
		// phone is enabled and otherwise keeps its layout default.
		if (configuration.useEmail) {
			emailInputText.setTextColor(configuration.components.info.contentTextColor2);
			emailButton.setText(configuration.email);
			emailInput.setVisibility(View.VISIBLE);
			contactArea.setVisibility(View.VISIBLE);
		} else {
			emailInput.setVisibility(View.GONE);
		}
		
		if (configuration.usePhoneNumber) {
			numberInputText.setTextColor(configuration.components.info.contentTextColor2);
			numberButton.setText(configuration.phoneNumber);
			numberInput.setVisibility(View.VISIBLE);
			contactArea.setVisibility(View.VISIBLE);
		} else {
			numberInput.setVisibility(View.GONE);
		}
		
		// The same view as linkButton below, since both are looked up by info_link_button; here it
		// is coloured and, for appzone, given the powered-by text.
		Button poweredButton = (Button) findViewById(R.id.info_link_button);
		Resources res = getResources();
		poweredButton.setTextColor(configuration.components.info.contentTextColor2);
		isAppzone = res.getBoolean(R.bool.appzone);
		
		if (isAppzone) {
			poweredButton.setText(getString(R.string.appzone_powered_by));
		}

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.info_layout);
		// Separate drawable instances for the header and the scroll view.
		ShapeDrawable headerBackground = new RoundBorderDrawable();
		ShapeDrawable scrollBackground = new RoundBorderDrawable();

		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.info_header_layout);
		headerLayout.setBackgroundDrawable(headerBackground);
		
		ImageView imageView = (ImageView) findViewById(R.id.info_image_view);
		imageView.setImageDrawable(configuration.getAppIcon(this));
		TextView titleView = (TextView) findViewById(R.id.info_title_text_view);
		titleView.setTextColor(configuration.components.info.contentTextColor2);
		titleView.setText(configuration.bundleDisplayName);

		TextView copyrightView = (TextView) findViewById(R.id.info_copyright);
		copyrightView.setText(configuration.components.info.copyright);
		copyrightView.setTextColor(configuration.components.info.contentTextColor2);
		
		TextView pubDateView = (TextView) findViewById(R.id.info_pub_date_text_view);
		pubDateView.setTextColor(configuration.components.info.contentTextColor2);
		
		// pubDate must match yyyy-MM-dd HH:mm:ss; otherwise parse throws and the text stays "0".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREAN);
		String publish = "0";
        try {
        	Date date = formatter.parse(configuration.components.info.pubDate);
        	// Each division truncates, so days counts whole days: a date 3 days and 5 hours ago
        	// gives 277,200,000 ms, then 277,200 s, 4,620 min, 77 h and finally 3 days.
        	long millis = System.currentTimeMillis() - date.getTime();
			long seconds = millis / 1000;
			long minutes = seconds / 60;
			long hours = minutes / 60;
			long days = hours / 24;
			publish = "Published : " + days + " days ago.";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		pubDateView.setText(publish);
        
		ScrollView scrollView = (ScrollView) findViewById(R.id.info_scroll_view);
		scrollView.setBackgroundDrawable(scrollBackground);

		TextView descriptionView = (TextView) findViewById(R.id.info_description_text_view);
		descriptionView.setTextColor(configuration.components.info.contentTextColor2);
		descriptionView.setText(configuration.components.info.description);
		
		Button linkButton = (Button) findViewById(R.id.info_link_button);
		linkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the chosen link in whatever app handles ACTION_VIEW for it.
				if (isAppzone) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.appzone_info_link))));
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.info_link))));
				}
			}
		});
	}
	
	public void onEmailClick(View v) {
		// Asks for confirmation first; only the positive button goes on to compose a mail.
		TLUtility.simpleAlert(
				 this,
				 R.string.info_email_confirm_title,
				 null,
				 R.string.info_email_confirm,
				 R.string.info_email_cancel,
				 new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								// ACTION_SENDTO with a mailto URI limits the targets to email
								// apps; the address is the button's trimmed text.
								Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailButton.getText().toString().trim()));
								startActivity(intent);
							}
						}
					 });
	}
	
	public void onPhoneNumberClick(View v) {
		// This dialog shows the number itself as its message, while the email dialog passes null.
		TLUtility.simpleAlert(
				 this,
				 R.string.info_number_confirm_title,
				 numberButton.getText().toString(),
				 R.string.info_number_confirm,
				 R.string.info_number_cancel,
				 new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
		
								String url = "tel:" + numberButton.getText().toString().trim();
								// ACTION_CALL places the call directly instead of opening the
								// dialer, which Android allows only with the CALL_PHONE
								// permission.
								Intent intent = new Intent(Intent.ACTION_CALL);
								intent.setData(Uri.parse(url));
								startActivity(intent);
							}
						}
					 });
	}
}
