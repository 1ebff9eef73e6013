/*
 * Drives the account screens end to end under Robolectric, tapping from the home screen into
 * AccountActivity, the login screens and the register screen while StandinServer answers the
 * requests. A login screen's result travels back to the account screen through finishInto, the way
 * the system would deliver it, and the account screen then shows a success alert that confirm
 * closes. Registration reaches the camera and the gallery through MediaProvider, which
 * openRegister installs as the media store. The static helpers are imported by other tests in this
 * package.
 */
package com.selnoza.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnoza.AppTestCase;
import com.selnoza.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import standin.StandinServer;

/** Logging in and out from the account screen and registering, against the server's Twitter, Facebook and account stand-ins. */
public class AccountJobTest extends AppTestCase {
	@Test
	public void twitterLogsInAndOut() {
		AccountActivity account = fromHome("account");
		account.findViewById(R.id.twitter_login_button).performClick();
		// The login screen is built from the intent that the account screen started, so finishInto
		// can later hand its result back to that request.
		TwitterLoginActivity login = open(nextStarted(account));
		login.findViewById(R.id.twitter_login_button).performClick();
		// The checks run in a fixed order: an empty id is reported before the password is looked
		// at, and each alert is dismissed before the next tap.
		assertAlert(login, R.string.twitter_login_id_empty);
		type(login, R.id.twitter_id_field, "fan");
		login.findViewById(R.id.twitter_login_button).performClick();
		assertAlert(login, R.string.twitter_login_password_empty);
		type(login, R.id.twitter_password_field, "wrong");
		login.findViewById(R.id.twitter_login_button).performClick();
		// A wrong password is rejected by the server, and its failure alert arrives later, so it
		// is waited for rather than asserted at once.
		waitForAlert(R.string.twitter_login_failed_message).dismiss();
		type(login, R.id.twitter_password_field, "fan");
		login.findViewById(R.id.twitter_login_button).performClick();
		// The success alert appears on the account screen, and only after the login result has
		// been delivered to it.
		finishInto(login, account);
		confirm(waitForAlert(R.string.login_success_message_account));
		// Confirming the alert also closes the account screen.
		assertTrue(account.isFinishing());
		SharedPreferences prefs = prefs(account);
		assertTrue(prefs.getString("twitter_access_token", "").startsWith("1002-"));
		assertEquals("fan", TLAuthManager.getInstance().getScreenName());
		assertTrue(TLAuthManager.getInstance().getProfileImageUrl().endsWith("/media/tw_fan.png"));

		// A fresh AccountActivity reads the stored login, so its button offers logout, and tapping
		// that same button logs out without opening another screen.
		AccountActivity again = open(new Intent(account, AccountActivity.class));
		assertEquals(again.getString(R.string.twitter_login_button_logout_title), text(again, R.id.twitter_login_button));
		again.findViewById(R.id.twitter_login_button).performClick();
		// Logout stores an empty token rather than removing the key, because the default x would
		// come back only if the key were gone.
		assertEquals("", prefs.getString("twitter_access_token", "x"));
		assertEquals(again.getString(R.string.twitter_login_button_title), text(again, R.id.twitter_login_button));
	}

	@Test
	public void facebookLogsInAndOut() {
		AccountActivity account = fromHome("account");
		account.findViewById(R.id.facebook_login_button).performClick();
		// Facebook needs no login screen here: the tap alone leads to the success alert on the
		// account screen.
		confirm(waitForAlert(R.string.facebook_login_success_message));
		assertEquals(account.getString(R.string.facebook_login_button_logout_title), text(account, R.id.facebook_login_button));
		TLAuthManager auth = TLAuthManager.getInstance();
		assertEquals("facebook", auth.getLastAuthType());
		assertEquals("Coffee Fan", auth.getScreenName());
		assertTrue(auth.getProfileImageUrl().contains("/100001/picture"));
		SharedPreferences prefs = prefs(account);
		// facebook_expires holds a time in milliseconds, so it must be later than now.
		assertTrue(prefs.getLong("facebook_expires", 0) > System.currentTimeMillis());
		// Calling setContext again before the check shows that the login still holds after the
		// manager is handed a context afresh.
		auth.setContext(RuntimeEnvironment.getApplication());
		assertTrue(auth.isFacebookLoggedIn());

		account.findViewById(R.id.facebook_login_button).performClick();
		assertEquals("", prefs.getString("facebook_access_token", "x"));
		assertEquals(account.getString(R.string.facebook_login_button_title), text(account, R.id.facebook_login_button));
		// Logging out of Facebook also clears the last auth type.
		assertEquals("", auth.getLastAuthType());
	}

	@Test
	public void appAccountLogsInAndOut() {
		AccountActivity account = fromHome("account");
		account.findViewById(R.id.mobitle_login_button).performClick();
		MobitleLoginActivity login = open(nextStarted(account));
		// This screen's buttons are found by their label, because click searches the view tree for
		// that text.
		click(login, R.string.login);
		assertAlert(login, R.string.id_empty);
		type(login, R.id.id_field, "demo");
		click(login, R.string.login);
		assertAlert(login, R.string.password_empty);
		type(login, R.id.password_field, "wrong");
		click(login, R.string.login);
		waitForAlert(R.string.login_failed_message).dismiss();
		// A failed login leaves no app-account session behind.
		assertFalse(TLAuthManager.getInstance().isMobitleLoggedIn());
		type(login, R.id.password_field, "demo");
		click(login, R.string.login);
		finishInto(login, account);
		confirm(waitForAlert(R.string.login_success_message_account));
		assertEquals(account.getString(R.string.donkeypunch_login_button_logout_title), text(account, R.id.mobitle_login_button));
		// A successful login stores an access key and an access secret of 32 characters each.
		assertEquals(32, TLAuthManager.getInstance().getAccessKey().length());
		assertEquals(32, TLAuthManager.getInstance().getAccessSecret().length());

		account.findViewById(R.id.mobitle_login_button).performClick();
		assertFalse(TLAuthManager.getInstance().isMobitleLoggedIn());
		assertEquals(account.getString(R.string.donkeypunch_login_button_title), text(account, R.id.mobitle_login_button));
	}

	@Test
	public void registersWithACameraPhotoAndLogsIn() throws Exception {
		MediaProvider media = new MediaProvider();
		// openRegister installs the provider before any screen asks the media store for anything.
		MobitleRegisterActivity register = openRegister(media);
		click(register, R.string.confirm);
		assertAlert(register, R.string.id_empty);
		type(register, R.id.id_field, "newbie");
		click(register, R.string.confirm);
		assertAlert(register, R.string.password_empty);
		type(register, R.id.password_field1, "secret");
		// The two passwords differ only in the case of one letter, which shows that the comparison
		// is case-sensitive.
		type(register, R.id.password_field2, "secreT");
		click(register, R.string.confirm);
		// The mismatch is reported only after both the id and the password are filled in.
		assertAlert(register, R.string.password_incorrect);
		type(register, R.id.password_field2, "secret");

		// Position 0 of the photo popup is the camera action.
		chooseAction(register, 0);
		Intent camera = shadowOf(register).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent's EXTRA_OUTPUT is a MediaProvider address; file maps it back to the
		// path given to call, and the photo is written there as a camera app would do.
		writePhoto(media.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		// The system recreates the screen while the camera is in front.
		Bundle state = new Bundle();
		// The register screen is saved and rebuilt from that bundle, so the photo target must
		// survive recreation, and the result then goes to the new instance.
		new Instrumentation().callActivityOnSaveInstanceState(register, state);
		register = Robolectric.buildActivity(MobitleRegisterActivity.class, register.getIntent()).setup(state).get();
		// The camera result carries no data intent, so the photo can only be found through the
		// saved output address.
		shadowOf(register).receiveResult(camera, Activity.RESULT_OK, null);
		// The photo passes through the crop screen before it is shown in the image view.
		crop(register);
		assertNotNull(((ImageView) register.findViewById(R.id.image)).getDrawable());

		click(register, R.string.confirm);
		confirm(waitForAlert(R.string.register_success));
		assertTrue(register.isFinishing());
		// Index 1 is the newly added account; the list starts with one account, as the gallery
		// test's size of 1 shows.
		JsonObject added = StandinServer.list("account").get(1);
		assertEquals("newbie", added.get("username").getAsString());
		// The uploaded avatar is fetched from the server, and it is 40 by 40 although the written
		// photo is 60 by 40.
		BufferedImage avatar = ImageIO.read(new URL(added.get("avatarURL").getAsString()));
		assertEquals(40, avatar.getWidth());
		assertEquals(40, avatar.getHeight());

		MobitleLoginActivity login = open(new Intent(register, MobitleLoginActivity.class));
		type(login, R.id.id_field, "newbie");
		type(login, R.id.password_field, "secret");
		click(login, R.string.login);
		// Logging in with the new credentials proves that the server stored them.
		waitFor("the login to finish", () -> login.isFinishing());
		assertTrue(TLAuthManager.getInstance().isMobitleLoggedIn());
	}

	@Test
	public void registersWithAGalleryPhoto() throws Exception {
		MediaProvider media = new MediaProvider();
		// The gallery photo is a real temporary file, and it is registered with MediaProvider only
		// when the pick result is built.
		File photo = File.createTempFile("gallery", ".jpg");
		writePhoto(photo);
		MobitleRegisterActivity register = openRegister(media);
		chooseAction(register, 1);
		Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result's data is a content address, which MediaProvider.query maps to the
		// file's path.
		shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media.add(photo)));
		crop(register);
		assertNotNull(((ImageView) register.findViewById(R.id.image)).getDrawable());
		type(register, R.id.id_field, "demo");
		type(register, R.id.password_field1, "pw");
		type(register, R.id.password_field2, "pw");
		click(register, R.string.confirm);
		// demo is an existing account, as the app-account login test shows, so registering under
		// that name fails.
		waitForAlert(R.string.register_failed);
		// The failed registration adds nothing to the server's account list.
		assertEquals(1, StandinServer.list("account").size());
	}

	/** The phone's media store: it names the file of a gallery photo, and gives the camera a content address for a file. */
	static class MediaProvider extends ContentProvider {
		/**
		 * A file's index in this list is the number in its content address, so an address stays
		 * valid for as long as the provider lives.
		 */
		private final List<File> files = new ArrayList<File>();

		Uri add(File file) {
			files.add(file);
			// The first file gets an address ending in 0, the second one ending in 1, and so on.
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + (files.size() - 1));
		}

		File file(Uri uri) {
			// A last segment that is not a number throws NumberFormatException, and an index that
			// was never added throws IndexOutOfBoundsException.
			return files.get(Integer.parseInt(uri.getLastPathSegment()));
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The row has a single value, so the caller's projection must name exactly one column,
			// or addRow throws.
			MatrixCursor cursor = new MatrixCursor(projection);
			// The selection and the sort order are ignored: the address alone picks the file, and
			// its path is the only value.
			cursor.addRow(new Object[] { file(uri).getPath() });
			return cursor;
		}

		@Override
		public boolean onCreate() { return true; }

		@Override
		public String getType(Uri uri) { return "image/jpeg"; }

		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }

		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	static MobitleRegisterActivity openRegister(MediaProvider media) {
		// attachInfo gives the provider the media store authority and runs its onCreate.
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		// Registering the provider under MediaStore.AUTHORITY sends the app's media store queries
		// and calls to it.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		// The register screen is reached only through the account and login screens, the way a
		// user reaches it.
		AccountActivity account = fromHome("account");
		account.findViewById(R.id.mobitle_login_button).performClick();
		MobitleLoginActivity login = open(nextStarted(account));
		click(login, R.string.register_account);
		return open(nextStarted(login));
	}

	/** Taps an action of the photo popup that the image opens. */
	static void chooseAction(Activity activity, int position) {
		activity.findViewById(R.id.image).performClick();
		// The popup is the latest one the application showed, and its content view is taken to be
		// a group whose children are the actions in order.
		ViewGroup grid = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		grid.getChildAt(position).performClick();
	}

	/** Runs the crop screen that the register screen opened and hands its result back. */
	static void crop(Activity register) {
		Intent crop = shadowOf(register).getNextStartedActivityForResult().intent;
		Activity cropper = open(crop);
		// The cropper's result code and data are passed to the register screen unchanged.
		shadowOf(register).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
	}

	static void writePhoto(File path) throws Exception {
		// A 60 by 40 bitmap filled with one colour and saved as JPEG at quality 90 is enough for
		// the crop and upload steps.
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff336699);
		FileOutputStream out = new FileOutputStream(path);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Lets the login screen finish and hands its result to the account screen, as the system would. */
	static void finishInto(final Activity child, Activity parent) {
		// The child finishes only after its request returns, so this waits rather than checking
		// once.
		waitFor("the login screen to finish", () -> child.isFinishing());
		// The parent's next started-for-result intent is the one that opened the child, so the
		// result is matched to that request.
		Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the button labelled with the string. */
	static void click(Activity activity, int label) {
		// The search starts at the window's decor view, so a button anywhere on the screen is
		// found; a missing label fails with the label as the message.
		View button = find(activity.getWindow().getDecorView(), activity.getString(label));
		assertNotNull(activity.getString(label), button);
		button.performClick();
	}

	private static View find(View view, String label) {
		// EditText fields are skipped, so typed text that equals a label cannot be mistaken for
		// the button.
		if (view instanceof TextView && !(view instanceof EditText) && label.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(context.getString(R.string.mobitle_shared_preference), Context.MODE_PRIVATE);
	}

	static void assertAlert(Activity activity, int message) {
		// Only the latest alert is checked, and it must still be showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(message), String.valueOf(shadowOf(dialog).getMessage()));
		// Dismissing the alert leaves the screen clear for the next tap.
		dialog.dismiss();
	}

	static void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work that the button's handler posted, such as finishing the
		// screen, before the caller makes its assertions.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
