/*
 * Fills the reservation form the way a person would, picking date and time through their dialogs,
 * then posts it and reads the alert. After a good post some fields clear and StandinServer's
 * reservation list holds the sent form. With a field empty, the alert names the first empty one in
 * form order and nothing is sent. Times show with a morning or afternoon marker on a 12-hour
 * clock, where noon reads PM 0.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selnoza.AppTestCase;
import com.selnoza.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandinServer;

public class ReservationJobTest extends AppTestCase {
	static EditText field(ReservationActivity a, int id) {
		return (EditText) a.findViewById(id);
	}

	/** Picks the date and the time in their pickers, as a person does. */
	static void pickDateAndTime(ReservationActivity a) {
		field(a, R.id.reservation_date_edit_text).performClick();
		// The click opens a date picker, taken here as the latest alert dialog; months count from
		// 0, so month 0 shows as 01 in the field.
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		date.updateDate(2030, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dialog's listener fill the field before the time field
		// is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		field(a, R.id.reservation_time_edit_text).performClick();
		setTime(18, 30);
	}

	/** Sets the time in the open time picker. */
	static void setTime(int hour, int minute) {
		TimePickerDialog time = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// A time of 18:30 shows as PM 6:30: afternoon hours drop by 12.
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String post(ReservationActivity a) {
		a.findViewById(R.id.reservation_post_button).performClick();
		// Reads the latest dialog at once without waiting, so it suits only refusals made before
		// any request is sent.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void bookATable() {
		ReservationActivity screen = fromHome("reservation");
		field(screen, R.id.reservation_name_edit_text).setText("Hanako");
		pickDateAndTime(screen);
		assertEquals("2030-01-15", field(screen, R.id.reservation_date_edit_text).getText().toString());
		assertEquals("PM 6:30", field(screen, R.id.reservation_time_edit_text).getText().toString());
		field(screen, R.id.reservation_contact_edit_text).setText("090-1234-5678");
		field(screen, R.id.reservation_comment_edit_text).setText("Window seat");
		screen.findViewById(R.id.reservation_post_button).performClick();
		String alert = "Your reservation for 2030-01-15 PM 6:30 was received.";
		// The reply comes asynchronously, so this waits until the latest dialog is showing with
		// exactly the expected message.
		waitFor("the reply", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d.isShowing() && alert.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		// A good post clears the name and time fields, and the server record holds what was typed.
		assertEquals("", field(screen, R.id.reservation_name_edit_text).getText().toString());
		assertEquals("", field(screen, R.id.reservation_time_edit_text).getText().toString());
		JsonObject sent = StandinServer.list("reservation").get(0);
		assertEquals("Hanako", sent.get("name").getAsString());
		assertEquals("Window seat", sent.get("comment").getAsString());
	}

	/** The noon hour is afternoon, whether the time picker opens on focus or on a tap. */
	@Test
	public void noonIsAfternoon() {
		ReservationActivity screen = fromHome("reservation");
		EditText time = field(screen, R.id.reservation_time_edit_text);
		// Focus alone opens the time picker: 12:05 shows as PM 0:05, and a tap opens it again,
		// where 12:40 shows as PM 0:40.
		time.requestFocus();
		setTime(12, 5);
		assertEquals("PM 0:05", time.getText().toString());
		time.performClick();
		setTime(12, 40);
		assertEquals("PM 0:40", time.getText().toString());
	}

	@Test
	public void emptyFieldsAreNamedInFormOrder() {
		ReservationActivity screen = fromHome("reservation");
		// Each post names the first empty field; the comment is filled early so that the date is
		// the only gap on the next post.
		assertEquals(screen.getString(R.string.exception_name_empty), post(screen));
		field(screen, R.id.reservation_name_edit_text).setText("Hanako");
		field(screen, R.id.reservation_comment_edit_text).setText("Window seat");
		assertEquals(screen.getString(R.string.exception_date_empty), post(screen));
		pickDateAndTime(screen);
		// Clearing just the time after picking both gives the time alert; picking again leaves
		// contact as the first gap, and then clearing the comment gives the memo alert.
		field(screen, R.id.reservation_time_edit_text).setText("");
		assertEquals(screen.getString(R.string.exception_time_empty), post(screen));
		pickDateAndTime(screen);
		assertEquals(screen.getString(R.string.exception_contact_empty), post(screen));
		field(screen, R.id.reservation_contact_edit_text).setText("090-1234-5678");
		field(screen, R.id.reservation_comment_edit_text).setText("");
		assertEquals(screen.getString(R.string.exception_memo_empty), post(screen));
		// None of the refused posts reached the server.
		assertEquals(0, StandinServer.list("reservation").size());
	}
}
