/*
 * Drives the punch card screen: the QR button starts the scanner, scan gives it a generated QR
 * image and passes its result back, and the card's progress text, holes and PunchSession's count
 * and stamp dates are checked. alert and message are shared with the poll tests and read whichever
 * alert dialog is showing. A refused code must leave everything unchanged, and using a full card
 * resets the count only.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydeza.barcodescanner.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.util.PunchSession;
import com.selnoza.widget.CenterAlignGridView;
import com.selnoza.widget.PunchItemView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The punch card, stamped by scanning the shop's QR codes (the scanner stand-in reads a QR image file). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PunchJobTest extends AppTestCase {
	/** The alert showing now (not a progress dialog), else null. */
	static AlertDialog alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is a subclass of AlertDialog, so it has to be excluded to keep a loading
		// spinner from passing as the reply.
		return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
	}

	static String message() {
		// Throws when no alert is showing, since alert() then returns null.
		return shadowOf(alert()).getMessage().toString();
	}

	/** The scanner that the screen has just started is shown a QR code of text; its result goes back to the screen. */
	static void scan(Activity screen, String text) throws Exception {
		// Each set module of the 200 by 200 matrix becomes a black pixel and every other one
		// white.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
		File f = File.createTempFile("qrcode", ".png");
		ImageIO.write(img, "png", f);
		// The image path is set in a system property before the scanner is built from the screen's
		// request, so that is the image it reads.
		System.setProperty(CaptureActivity.IMAGE_PROPERTY, f.getPath());
		Intent request = nextStarted(screen);
		Activity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
		// The scanner's result code and intent are delivered to the screen against the same
		// request, as a real return would.
		shadowOf(screen).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	static String progress(Activity punch) {
		return ((TextView) punch.findViewById(R.id.progress)).getText().toString();
	}

	static PunchItemView hole(Activity punch, int i) {
		return (PunchItemView) ((CenterAlignGridView) punch.findViewById(R.id.grid)).getViews().get(i);
	}

	@Test
	public void scanStampsAHoleAndARefusedCodeChangesNothing() throws Exception {
		PunchActivity punch = fromHome("punch");
		assertEquals("0/10", progress(punch));
		// Truncated to the second, e.g. 12345 ms becomes 12000, so a stamp date stored without
		// milliseconds within the same second still passes.
		long before = System.currentTimeMillis() / 1000 * 1000;
		punch.findViewById(R.id.qr_button).performClick();
		scan(punch, "STAMP-DEMOCAFE-1");
		waitFor("the stamp", () -> "1/10".equals(progress(punch)));
		assertTrue(hole(punch, 0).isFilled());
		assertFalse(hole(punch, 1).isFilled());
		assertTrue(PunchSession.getDate(punch, 0).getTime() >= before);
		assertNull(PunchSession.getDate(punch, 1));

		// Tapping a stamped hole shows an alert titled with the stamp date.
		hole(punch, 0).performClick();
		assertEquals(punch.getString(R.string.punch_date_title), shadowOf(alert()).getTitle().toString());
		alert().dismiss();

		// A code from another shop is refused with request_failed, and the progress and hole 4
		// stay as they were.
		hole(punch, 4).performClick();
		scan(punch, "STAMP-OTHERSHOP-1");
		waitFor("the reply", () -> alert() != null);
		assertEquals(punch.getString(R.string.request_failed), message());
		assertEquals("1/10", progress(punch));
		assertFalse(hole(punch, 4).isFilled());

		CenterAlignGridView grid = (CenterAlignGridView) punch.findViewById(R.id.grid);
		grid.notifyDataSetChanged();
		assertEquals(2, grid.getChildCount());
	}

	@Test
	public void fullCardIsUsedAfterConfirmation() throws Exception {
		PunchActivity punch = fromHome("punch");
		// Starting from a count of 9, this scan leaves the count at 11 with a date at index 10,
		// while progress stops at 10/10 and the QR button hides.
		PunchSession.increaseCount(punch, 9);
		punch.findViewById(R.id.qr_button).performClick();
		scan(punch, "STAMP-DEMOCAFE-2");
		waitFor("the stamps", () -> "10/10".equals(progress(punch)));
		assertEquals(11, PunchSession.getCount(punch).intValue());
		assertNotNull(PunchSession.getDate(punch, 10));
		assertEquals(View.GONE, punch.findViewById(R.id.qr_button).getVisibility());

		punch.findViewById(R.id.use_button).performClick();
		assertEquals(punch.getString(R.string.punch_dialog_msg), message());
		// Here the negative button confirms using the card; the looper is idled so the success
		// alert that follows is showing.
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(punch.getString(R.string.use_punch_success), message());
		assertEquals("0/10", progress(punch));
		assertFalse(hole(punch, 0).isFilled());
		assertEquals(View.VISIBLE, punch.findViewById(R.id.qr_button).getVisibility());
		assertFalse(PunchSession.isFull(punch));
		// Only the count is cleared: the old stamp dates stay until their holes are stamped again.
		assertNotNull(PunchSession.getDate(punch, 0));
	}
}
