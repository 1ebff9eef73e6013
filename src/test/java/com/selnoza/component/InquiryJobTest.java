/*
 * Tests the inquiry form: filling it, attaching a photo from the gallery or the camera, sending it
 * to StandinServer and landing on InquiryFinishActivity, plus showing the server's field errors.
 * fill sets every field, with a fixed phone number. choose taps the camera button, picks a dialog
 * item and returns the intent that was started. The camera tests register MediaStoreStandin under
 * the media store authority. Its static fields file and picked decide what the screen's content
 * URIs resolve to, so each test sets them before delivering a result.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selnoza.AppTestCase;
import com.selnoza.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandinServer;

public class InquiryJobTest extends AppTestCase {
	static void fill(InquiryActivity a, String name, String email, String emailConfirm, String contents) {
		((EditText) a.findViewById(R.id.name)).setText(name);
		((EditText) a.findViewById(R.id.email)).setText(email);
		((EditText) a.findViewById(R.id.emailConfirm)).setText(emailConfirm);
		((EditText) a.findViewById(R.id.phone)).setText("0312345678");
		((EditText) a.findViewById(R.id.contents)).setText(contents);
	}

	/** A 600x300 photo in a file. */
	static File photo() throws Exception {
		// A real PNG is written so the screen can decode a preview, and so the uploaded size can
		// be compared with the file's length.
		File f = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	@Test
	public void sendAMessageWithAPhotoFromTheGallery() throws Exception {
		InquiryActivity screen = fromHome("inquiry");
		fill(screen, "Hanako", "hanako@example.com", "hanako@example.com", "Are you open on Sunday?");
		Intent pick = choose(screen, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = photo();
		// The gallery result carries a file URI as its data; once it has loaded, the preview is
		// visible.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.previewImage).getVisibility());

		screen.findViewById(R.id.sendBtn).performClick();
		assertTrue(open(nextStarted(screen)) instanceof InquiryFinishActivity);
		// Sending starts the finish screen and closes the form.
		assertTrue(screen.isFinishing());
		JsonObject sent = StandinServer.list("inquiry").get(0);
		assertEquals("Hanako", sent.get("name").getAsString());
		assertEquals("Are you open on Sunday?", sent.get("contents").getAsString());
		// The server records imageURL; downloading it and comparing byte counts shows the upload
		// has the same size as the file.
		try (InputStream uploaded = new URL(sent.get("imageURL").getAsString()).openStream()) {
			assertEquals(photo.length(), uploaded.readAllBytes().length);
		}
	}

	/**
	 * The device's media store: entry 1 is where the camera saves its photo (file), entry 2 a picture
	 * from a cloud provider, without a file path (picked). An entry whose picture is gone has no row.
	 */
	public static class MediaStoreStandin extends ContentProvider {
		static File file, picked;

		static File of(Uri uri) {
			// Only id 2 maps to picked; any other id, including the 1 that insert returns, maps to
			// file.
			return ContentUris.parseId(uri) == 2 ? picked : file;
		}

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			// Every insert gets id 1, so an output URI made through insert resolves to file.
			return ContentUris.withAppendedId(uri, 1);
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has at most one row: none if the file is gone, a null path for picked,
			// and file's path otherwise. A single value is added, so the projection must have
			// exactly one column.
			MatrixCursor c = new MatrixCursor(projection);
			if (of(uri).exists())
				c.addRow(new Object[] { of(uri) == picked ? null : file.getPath() });
			return c;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Opened read-only; a missing file makes open throw FileNotFoundException.
			return ParcelFileDescriptor.open(of(uri), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public int delete(Uri uri, String selection, String[] args) {
			// Returns 1 only when the file existed and was removed.
			return of(uri).delete() ? 1 : 0;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void sendAMessageWithAPhotoFromTheCamera() throws Exception {
		// Registered before the screen opens, so media store queries and file opens reach
		// MediaStoreStandin.
		Robolectric.setupContentProvider(MediaStoreStandin.class, MediaStore.AUTHORITY);
		InquiryActivity screen = fromHome("inquiry");
		fill(screen, "Hanako", "hanako@example.com", "hanako@example.com", "Is this your shop?");
		// Tapping imageView1 also opens a dialog, and its item 0 starts the capture.
		screen.findViewById(R.id.imageView1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture intent must name an output URI; file is created only after this, as if the
		// camera wrote it then.
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		MediaStoreStandin.file = photo();
		// A success with null data makes the screen read the photo from its output URI.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.previewImage).getVisibility());
		// Taken again, with a camera app that gives back an Intent without data.
		shadowOf(screen).receiveResult(choose(screen, 0), Activity.RESULT_OK, new Intent());
		screen.findViewById(R.id.sendBtn).performClick();
		assertTrue(open(nextStarted(screen)) instanceof InquiryFinishActivity);
		assertNotNull(StandinServer.list("inquiry").get(0).get("imageURL").getAsString());
	}

	/** Taps the camera button and the dialog's item (0 camera, 1 picture); returns the intent started. */
	static Intent choose(InquiryActivity screen, int item) {
		screen.findViewById(R.id.cameraBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void cancellingThePickerOrTheCameraKeepsThePictureChosenBefore() throws Exception {
		Robolectric.setupContentProvider(MediaStoreStandin.class, MediaStore.AUTHORITY);
		InquiryActivity screen = fromHome("inquiry");
		fill(screen, "Hanako", "hanako@example.com", "hanako@example.com", "Is this your shop?");
		MediaStoreStandin.picked = photo();
		// file names a path that is never written, so the camera's entry has no row and cannot be
		// opened.
		MediaStoreStandin.file = new File(MediaStoreStandin.picked.getPath() + ".camera");
		// Id 2 resolves to picked, whose query row has a null path, so only openFile yields its
		// bytes.
		Uri cloud = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2);
		shadowOf(screen).receiveResult(choose(screen, 1), Activity.RESULT_OK, new Intent().setData(cloud));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.previewImage).getVisibility());
		// A cancelled picker keeps the earlier picture, and picked is not deleted.
		shadowOf(screen).receiveResult(choose(screen, 1), Activity.RESULT_CANCELED, null);
		assertTrue(MediaStoreStandin.picked.exists());
		// A cancelled camera, whose output file was never made, also keeps the picture, and
		// sending still succeeds.
		shadowOf(screen).receiveResult(choose(screen, 0), Activity.RESULT_CANCELED, null);
		screen.findViewById(R.id.sendBtn).performClick();
		assertTrue(open(nextStarted(screen)) instanceof InquiryFinishActivity);
	}

	@Test
	public void theServersFieldErrorsAreShownSortedByField() {
		InquiryActivity screen = fromHome("inquiry");
		// An empty name and an email with no at sign make the server reject the send.
		fill(screen, "", "hanako", "hanako", "Are you open on Sunday?");
		screen.findViewById(R.id.sendBtn).performClick();
		// ProgressDialog is an AlertDialog subclass, so it is excluded; the wait stops at the
		// server's error alert.
		waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("エラー", shadowOf(alert).getTitle().toString());
		// Two field messages, each ending in a newline, come in field-name order, so email's
		// message comes before name's.
		assertEquals("正しいメールアドレスを入力してください。\nこの項目は必須です。\n", shadowOf(alert).getMessage().toString());
		// Nothing is stored when the server rejects the fields.
		assertEquals(0, StandinServer.list("inquiry").size());
	}
}
