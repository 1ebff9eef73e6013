/*
 * Covers the guestbook: reading entries, paging, the login rule for writing, and posting with a
 * camera or gallery photo. The login helpers write the preference keys the auth manager stores, so
 * a test starts logged in without going through a login screen; row and text read views that the
 * adapter builds. Posting goes through GuestBookPostActivity, whose action bar holds the photo
 * grid that pickPhoto uses and the Upload action that upload uses. Its result is handed back to
 * the list by hand, which triggers the reload. MediaScanner is registered as the media store
 * provider for the camera test.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.auth.AccountActivity;
import com.selnoza.widget.TLListLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandinServer;

public class GuestBookJobTest extends AppTestCase {
	/** The row view that the list's adapter makes for position. */
	static View row(Activity screen, int position) {
		ListView list = ((TLListLayout) screen.findViewById(R.id.listview)).getListView();
		// A new view is built by the adapter, so positions that are not laid out can still be
		// read.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static TLListLayout loaded(Activity screen) {
		TLListLayout list = (TLListLayout) screen.findViewById(R.id.listview);
		// The wait is only for some data, not for a given count.
		waitFor("the list", () -> list.getData().size() > 0);
		return list;
	}

	/** Stored as TLAuthManager.loginTwitter stores a login. */
	static void loginTwitter(String name) {
		// Pairs of keys and values; the profile image is served from the local media path, and the
		// login time is the current time.
		login("twitter_access_token", "token-" + name, "twitter_screen_name", name,
				"twitter_profile_image", "http://127.0.0.1:18080/media/" + name + ".png", "twitter_last_login_time", "" + System.currentTimeMillis());
	}

	/** Stored as TLAuthManager.loginMobitle stores a login. */
	static void loginMobitle() {
		login("TLAuthManager.key_mobitle_tl_access_key", "key", "TLAuthManager.key_mobitle_screen_name", "mobitle",
				"TLAuthManager.key_mobitle_last_login_time", "" + System.currentTimeMillis());
	}

	private static void login(String... keysAndValues) {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences.Editor editor = app.getSharedPreferences(app.getString(R.string.mobitle_shared_preference), Context.MODE_PRIVATE).edit();
		// keysAndValues must hold whole pairs of key then value, all written to the app's
		// preference file.
		for (int i = 0; i < keysAndValues.length; i += 2)
			editor.putString(keysAndValues[i], keysAndValues[i + 1]);
		// commit writes synchronously, so the login is stored before the next screen reads it.
		editor.commit();
	}

	@Test
	public void readEntriesAndOpenAttachment() {
		GuestBookActivity screen = fromHome("guestbook");
		assertEquals(5, loaded(screen).getData().size());
		View first = row(screen, 0);
		assertEquals("alice", text(first, R.id.username));
		// Dates are shown as relative times, so only the ending is checked, and the date text is
		// the failure message.
		assertTrue(text(first, R.id.date), text(first, R.id.date).endsWith("ago"));
		assertEquals("Best latte in town!", text(first, R.id.content));
		assertEquals(View.VISIBLE, first.findViewById(R.id.comment_button).getVisibility());
		// The second entry has no attachment, so its image is hidden.
		assertEquals(View.GONE, row(screen, 1).findViewById(R.id.attachment_image).getVisibility());

		first.findViewById(R.id.attachment_image).performClick();
		Intent intent = nextStarted(screen);
		// Tapping the attachment starts the image screen with the image's URL as an extra.
		assertEquals("http://127.0.0.1:18080/media/g6.png", intent.getStringExtra(GuestBookAttachmentImageActivity.EXTRA_URL));
		open(intent);
	}

	@Test
	public void morePagesUntilTheFeedEnds() {
		GuestBookActivity screen = fromHome("guestbook");
		TLListLayout list = loaded(screen);
		// Position 5, right after the five loaded entries, is the row that loads more.
		View more = list.getListView().getAdapter().getView(5, null, list.getListView());
		more.performClick();
		waitFor("the second page", () -> list.getData().size() == 6);
		assertEquals("frank", text(row(screen, 5), R.id.username));
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// After the second page the row stays visible; one more press finds nothing left and hides
		// it, and the count stays at six.
		waitFor("the end", () -> more.getVisibility() == View.GONE);
		assertEquals(6, list.getData().size());
	}

	/** Outside appzone builds, only a Twitter or Facebook login lets one write. */
	@Test
	public void composeWithoutSocialLoginOpensTheAccount() {
		// Only the app-account login is stored, so compose leads to the account screen.
		loginMobitle();
		GuestBookActivity screen = fromHome("guestbook");
		screen.getActionBar_2().getItem(0).getItemView().performClick();
		assertEquals(AccountActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void writeEntryWithCameraPhoto() throws Exception {
		loginTwitter("fan");
		// Registers MediaScanner under the media store authority so that the provider call on the
		// camera path gets an answer.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		GuestBookActivity screen = fromHome("guestbook");
		loaded(screen);
		screen.getActionBar_2().getItem(0).getItemView().performClick();
		Intent postIntent = nextStarted(screen);
		ActivityController<GuestBookPostActivity> controller = Robolectric.buildActivity(GuestBookPostActivity.class, postIntent).setup();
		GuestBookPostActivity post = controller.get();
		((TextView) post.findViewById(R.id.guestbook_post_edit_text)).setText("Lovely cake");

		// Grid position 0 is the camera.
		Intent camera = pickPhoto(post, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The system recreates the screen while the camera runs.
		post = controller.recreate().get();
		// A PNG is written as inter_image in the files directory before the result arrives,
		// standing for the camera's output.
		writePng(new File(post.getFilesDir(), "inter_image"));
		// The camera result carries no data intent, because the photo is already in the file.
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		upload(post);

		// The new entry is first on the server, with the login's name and an uploaded image URL.
		JsonObject sent = StandinServer.list("guestbook").get(0);
		assertEquals("fan", sent.get("username").getAsString());
		assertTrue(sent.get("attachmentImageURL").getAsString().startsWith("http://127.0.0.1:18080/media/upload"));
		// Handing the post's result back to the list triggers a reload, which shows one page of
		// five led by the new entry.
		shadowOf(screen).receiveResult(postIntent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
		waitFor("the reload", () -> "Lovely cake".equals(text(row(screen, 0), R.id.content)));
		assertEquals(5, loaded(screen).getData().size());
		assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.attachment_image).getVisibility());
	}

	@Test
	public void galleryPhotoCanBeRemoved() throws Exception {
		loginTwitter("fan");
		GuestBookActivity screen = fromHome("guestbook");
		screen.getActionBar_2().getItem(0).getItemView().performClick();
		GuestBookPostActivity post = open(nextStarted(screen));
		// The photo action's first icon, kept to compare against after a pick.
		Drawable icon = post.getActionBar_2().getItem(0).getDrawable();
		Intent gallery = pickPhoto(post, 1);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File png = new File(post.getCacheDir(), "picked.png");
		writePng(png);
		// The gallery returns the picked file's URI as the result's data.
		shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertNotSame(icon, post.getActionBar_2().getItem(0).getDrawable());
		pickPhoto(post, 2);
		// A picked photo swaps the action's icon for another drawable, and grid position 2 removes
		// the photo and puts back the same icon object.
		assertSame(icon, post.getActionBar_2().getItem(0).getDrawable());
		((TextView) post.findViewById(R.id.guestbook_post_edit_text)).setText("No photo");
		upload(post);
		// With the photo removed, the entry is sent with a null attachment URL.
		assertTrue(StandinServer.list("guestbook").get(0).get("attachmentImageURL").isJsonNull());
	}

	/**
	 * The media scanner, which Android asks to turn the camera's file:// output into a content:// one;
	 * like the real one for an app's private file, it gives none back.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	/** Taps Upload, then declines to share the entry further. */
	private static void upload(GuestBookPostActivity post) {
		post.getActionBar_2().getItem(1).getItemView().performClick();
		// Upload shows a progress dialog first, so the wait skips it until the share question
		// appears.
		waitFor("the share choice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// The negative button declines sharing, and the post then finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("the post to finish", post::isFinishing);
	}

	/** Opens the photo action's grid and taps the action at position; returns the intent that it starts, if any. */
	private static Intent pickPhoto(GuestBookPostActivity post, int position) {
		post.getActionBar_2().getItem(0).getItemView().performClick();
		// The grid is the latest popup the application has shown, and its children are the photo
		// actions in order.
		PopupWindow grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) grid.getContentView()).getChildAt(position).performClick();
		return shadowOf(post).getNextStartedActivity();
	}

	private static void writePng(File file) throws Exception {
		// A 64 by 48 bitmap in one opaque colour, saved as a PNG; the quality of 100 has no effect
		// on PNG output.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
