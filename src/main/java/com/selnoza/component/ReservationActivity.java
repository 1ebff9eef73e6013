/*
 * Collects a reservation's name, date, time, contact and memo, and sends them as one POST request
 * once none of them is empty. The date and time fields take no typed input. Focusing or clicking
 * either one opens a picker, which starts from the field's current text or from now if that text
 * won't parse, and writes the choice back as formatted text. The post button checks the fields,
 * then postReservation joins date and time and runs the request under a dialog. The reply comes
 * back by TAG_POST to setData, or to setException on failure.
 */
package com.selnoza.component;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.ReservationPostRecords;
import com.selnoza.request.Requestable;
import com.selnoza.request.ReservationPostRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReservationActivity extends TLActivity implements Requestable {

	/**
	 * Configuration singleton set in onCreate, later read for the screen title, background, button
	 * colour and the app name used as the alert title.
	 */
	private MobitleConfiguration configuration;
	
	/***********************************************************************
	 * Constants
	 ***********************************************************************/
	private static final int TAG_POST = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, because every view comes
		// from it.
		setActionBarContentView(R.layout.reservation_layout);
		configuration = MobitleConfiguration.getInstance();
		
		setTitle(configuration.components.reservation.title);
		setBackgroundUrl(configuration.components.reservation.backgroundUrl,
				configuration.components.reservation.backgroundAlpha);
		
		final EditText nameEditText = (EditText) findViewById(R.id.reservation_name_edit_text);
		
		final EditText dateEditText = (EditText) findViewById(R.id.reservation_date_edit_text);
		// TYPE_NULL keeps the soft keyboard from opening, so this field's text only ever comes
		// from the date picker.
		dateEditText.setInputType(InputType.TYPE_NULL);
		// The focus listener handles the tap that moves focus into the field; the click listener
		// further down handles taps while the field already has focus. Both open the same picker.
		dateEditText.setOnFocusChangeListener(
			new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								// The picker's month is zero-based, so 1 is added before
								// formatting: a picker month of 2 is written as 3.
								dateEditText.setText(String.format(
										getString(R.string.output_date_raw_format_short),
										year, monthOfYear + 1, dayOfMonth));
							}
						};
						try {
							// Reads the field back with output_date_format_short so the picker
							// reopens on the date already shown; empty or non-matching text throws
							// and falls through to the catch.
							SimpleDateFormat format = new SimpleDateFormat(getString(R.string.output_date_format_short));
							Date datetime = format.parse(dateEditText.getText().toString());
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(datetime);
							int dateYear = calendar.get(Calendar.YEAR);
							// Calendar.MONTH is zero-based, which is what DatePickerDialog
							// expects, so no adjustment is needed here, unlike in onDateSet.
							int dateMonth = calendar.get(Calendar.MONTH);
							int dateDay = calendar.get(Calendar.DAY_OF_MONTH);

							DatePickerDialog dateDialog = new DatePickerDialog(
									ReservationActivity.this, dateSetListener, dateYear, dateMonth, dateDay);
							dateDialog.show();
						} catch (Exception e) {
							e.printStackTrace();
							
							// Fallback when the field is empty or unparsable: the picker opens on
							// today's date.
							int dateYear = Calendar.getInstance().get(Calendar.YEAR);
							int dateMonth = Calendar.getInstance().get(Calendar.MONTH);
							int dateDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
							Log.d("날짜", "" + dateYear + " " + dateMonth +" " + dateDay);

							DatePickerDialog dateDialog = new DatePickerDialog(
									ReservationActivity.this, dateSetListener, dateYear, dateMonth, dateDay);
							dateDialog.show();
						}
					}
				}
			});
		// Click path, repeating the focus path exactly, so a second tap on an already focused
		// field still opens the picker.
		dateEditText.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							dateEditText.setText(String.format(
									getString(R.string.output_date_raw_format_short),
								    year, monthOfYear + 1, dayOfMonth));
						}
					};
					try {
						SimpleDateFormat format = new SimpleDateFormat(getString(R.string.output_date_format_short));
						Date datetime = format.parse(dateEditText.getText().toString());
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(datetime);
						int dateYear = calendar.get(Calendar.YEAR);
						int dateMonth = calendar.get(Calendar.MONTH);
						int dateDay = calendar.get(Calendar.DAY_OF_MONTH);

						DatePickerDialog dateDialog = new DatePickerDialog(
								ReservationActivity.this, dateSetListener, dateYear, dateMonth, dateDay);
						dateDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
						
						int dateYear = Calendar.getInstance().get(Calendar.YEAR);
						int dateMonth = Calendar.getInstance().get(Calendar.MONTH);
						int dateDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
						Log.d("날짜", "" + dateYear + " " + dateMonth +" " + dateDay);

						DatePickerDialog dateDialog = new DatePickerDialog(
								ReservationActivity.this, dateSetListener, dateYear, dateMonth, dateDay);
						dateDialog.show();
					}
				}
			});
		
		final EditText timeEditText = (EditText) findViewById(R.id.reservation_time_edit_text);
		// As with the date field, no keyboard appears and the text is written only by the time
		// picker.
		timeEditText.setInputType(InputType.TYPE_NULL);
		timeEditText.setOnFocusChangeListener(
			new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								String meridian;
								// Converts the picker's 24-hour value into the am/pm strings:
								// hourOfDay 14, minute 5 formats pm_hour_min with 2 and 5, and
								// hourOfDay 9 formats am_hour_min with 9.
								if (hourOfDay >= 12) {
									meridian = String.format(getString(R.string.pm_hour_min), hourOfDay - 12, minute);
								} else {
									meridian = String.format(getString(R.string.am_hour_min), hourOfDay, minute);
								}
								timeEditText.setText(meridian);
							}
						};
						try {
							String datetime = timeEditText.getText().toString();
							Log.i("RESER", datetime);
							// Drops the first three characters, which are taken as the am/pm
							// prefix, and parses the rest; text shorter than three characters
							// throws and reaches the catch.
							String datetimeSubstring = datetime.substring(3);
							SimpleDateFormat format = new SimpleDateFormat(getString(R.string.input_format_hour_min));
							Date time = format.parse(datetimeSubstring);
							// A pm prefix adds 12 back to get a 24-hour value for the dialog: pm
							// text parsed as 2:05 opens the dialog at 14:05.
							if (datetime.startsWith(getString(R.string.pm))) {
								// The final false makes the dialog show a 12-hour clock.
								TimePickerDialog timeDialog = new TimePickerDialog(ReservationActivity.this, timeSetListener, time.getHours() + 12, time.getMinutes(), false);
								timeDialog.show();
							} else {
								TimePickerDialog timeDialog = new TimePickerDialog(ReservationActivity.this, timeSetListener, time.getHours(), time.getMinutes(), false);
								timeDialog.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Fallback when the field is empty or unparsable: the dialog opens on
							// the current hour and minute.
							Date time = new Date(System.currentTimeMillis());
							TimePickerDialog timeDialog = new TimePickerDialog(ReservationActivity.this, timeSetListener, time.getHours(), time.getMinutes(), false);
							timeDialog.show();
						}
					}
				}
			});
		// Click path, repeating the focus path for taps on an already focused field.
		timeEditText.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							String meridian;
							if (hourOfDay >= 12) {
								meridian = String.format(getString(R.string.pm_hour_min), hourOfDay - 12, minute);
							} else {
								meridian = String.format(getString(R.string.am_hour_min), hourOfDay, minute);
							}
							timeEditText.setText(meridian);
						}
					};
					try {
						String datetime = timeEditText.getText().toString();
						String datetimeSubstring = datetime.substring(3);
						SimpleDateFormat format = new SimpleDateFormat(getString(R.string.input_format_hour_min));
						Date time = format.parse(datetimeSubstring);
						if (datetime.startsWith(getString(R.string.pm))) {
							TimePickerDialog timeDialog = new TimePickerDialog(ReservationActivity.this, timeSetListener, time.getHours() + 12, time.getMinutes(), false);
							timeDialog.show();
						} else {
							TimePickerDialog timeDialog = new TimePickerDialog(ReservationActivity.this, timeSetListener, time.getHours(), time.getMinutes(), false);
							timeDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Date time = new Date(System.currentTimeMillis());
						TimePickerDialog timeDialog = new TimePickerDialog(ReservationActivity.this, timeSetListener, time.getHours(), time.getMinutes(), false);
						timeDialog.show();
					}
				}
			});
		
		final EditText contactEditText = (EditText) findViewById(R.id.reservation_contact_edit_text);
		final EditText commentEditText = (EditText) findViewById(R.id.reservation_comment_edit_text);
		final Button postButton = (Button) findViewById(R.id.reservation_post_button);
		// The post button uses the configured navigation bar tint colour so it matches the rest of
		// the screen.
		postButton.setBackgroundColor(configuration.components.reservation.navigationBarTintColor);
		
		postButton.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String name = nameEditText.getText().toString();
					String time = timeEditText.getText().toString();
					String date = dateEditText.getText().toString();
					String contact = contactEditText.getText().toString();
					String comment = commentEditText.getText().toString();
					
					// The fields are checked in a fixed order and only the first empty one is
					// reported; the request is sent only when all five have text.
					if (TextUtils.isEmpty(name)) {
						TLUtility.simpleAlert(ReservationActivity.this,
								configuration.getBundleDisplayName(ReservationActivity.this),
								R.string.exception_name_empty);
					} else if (TextUtils.isEmpty(date)) {
						TLUtility.simpleAlert(ReservationActivity.this,
								configuration.getBundleDisplayName(ReservationActivity.this),
								R.string.exception_date_empty);
					} else if (TextUtils.isEmpty(time)) {
						TLUtility.simpleAlert(ReservationActivity.this,
								configuration.getBundleDisplayName(ReservationActivity.this),
								R.string.exception_time_empty);
					} else if (TextUtils.isEmpty(contact)) {
						TLUtility.simpleAlert(ReservationActivity.this,
								configuration.getBundleDisplayName(ReservationActivity.this),
								R.string.exception_contact_empty);
					} else if (TextUtils.isEmpty(comment)) {
						TLUtility.simpleAlert(ReservationActivity.this,
								configuration.getBundleDisplayName(ReservationActivity.this),
								R.string.exception_memo_empty);
					} else {
						postReservation();
					}
				}
			});
	}

	/**
	 * Finds the five fields again by id and sends their current text; it is only reached after the
	 * post button's checks pass.
	 */
	private void postReservation() {
		final EditText nameEditText = (EditText) findViewById(R.id.reservation_name_edit_text);
		final EditText dateEditText = (EditText) findViewById(R.id.reservation_date_edit_text);
		final EditText timeEditText = (EditText) findViewById(R.id.reservation_time_edit_text);
		final EditText contactEditText = (EditText) findViewById(R.id.reservation_contact_edit_text);
		final EditText commentEditText = (EditText) findViewById(R.id.reservation_comment_edit_text);

		// Date and time are joined with one space into a single value. The dialog run is tagged
		// TAG_POST so that the result reaches setData or setException.
		new ReservationPostRequest(this, nameEditText.getText().toString(),
				dateEditText.getText().toString() + " " + timeEditText.getText().toString(),
				contactEditText.getText().toString(), commentEditText.getText().toString()).
					runAsyncDialog(this, TAG_POST);
	}
	
	/**
	 * Handles the TAG_POST reply; other tags are ignored.
	 */
	@Override
	public void setData(int what, Object data) {
		if (what == TAG_POST) {
			final EditText nameEditText = (EditText) findViewById(R.id.reservation_name_edit_text);
			final EditText dateEditText = (EditText) findViewById(R.id.reservation_date_edit_text);
			final EditText timeEditText = (EditText) findViewById(R.id.reservation_time_edit_text);
			final EditText contactEditText = (EditText) findViewById(R.id.reservation_contact_edit_text);
			final EditText commentEditText = (EditText) findViewById(R.id.reservation_comment_edit_text);

			ReservationPostRecords record = (ReservationPostRecords) data;
			String dialogString;
			// A non-null alert is treated as success: it is shown and the form is cleared.
			// Otherwise the record's error is shown and the entered values stay for another try.
			if (record.alert != null) {
				dialogString = record.alert;
				nameEditText.setText(null);
				dateEditText.setText(null);
				timeEditText.setText(null);
				contactEditText.setText(null);
				commentEditText.setText(null);
			} else {
				dialogString = record.error;
			}
			TLUtility.simpleAlert(this, configuration.bundleDisplayName, dialogString);
		}
	}
	
	/**
	 * Any request failure shows the generic request_failed alert and leaves the form untouched.
	 */
	@Override
	public void setException(int what, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName,
				R.string.request_failed);
	}
}
