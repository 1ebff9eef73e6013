/*
 * Gathers stateless static helpers; the only stored state lives in the app's private files. The
 * storage helpers come in pairs: the plain ones use the key as the file name, while the WithAppId
 * ones append the configured app id through withAppId, so each configuration gets its own files.
 * getSafeUrl signs a URL with md5 and the request secret from MobitleConfiguration. getDeviceToken
 * builds on the serialized-object storage to keep one id across runs.
 */
package com.selnoza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.widget.Toast;

import com.selnoza.configuration.MobitleConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Static helpers shared by the whole app: dialogs, colours, app-private storage, URL signing and
 * formatting.
 */
public final class TLUtility {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * The private-storage file name of the serialized device id; it carries no app id suffix, so
	 * one id serves every configuration.
	 */
	private static final String DEVICE_TOKEN = "TLUtility.device_token";

	private TLUtility() {
	}

	/* =============================================
	 * colours
	 * ============================================= */

	/**
	 * Any alpha already in rgb is replaced, so 0xFF336699 with 128 gives 0x80336699.
	 */
	public static int getColor(int rgb, int alpha) {
		// alpha should be 0 to 255; only its low eight bits survive the shift into the top byte.
		return (alpha << 24) | (rgb & 0xFFFFFF);
	}

	/* =============================================
	 * dialogs and toasts
	 * ============================================= */

	private static AlertDialog.Builder newAlert(Context context, CharSequence title, CharSequence message) {
		// A null title leaves the dialog without a title bar.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
	}

	/**
	 * Resolves a string resource, which lets the int overloads below fall through to the String
	 * ones.
	 */
	private static String text(Context context, int res) {
		return context.getString(res);
	}

	public static void simpleAlert(Context context, String title, String message) {
		// A button with a null listener just closes the dialog; its label comes from
		// R.string.dialog_confirm.
		newAlert(context, title, message).setPositiveButton(R.string.dialog_confirm, null).show();
	}

	public static void simpleAlert(Context context, String title, int messageRes) {
		simpleAlert(context, title, text(context, messageRes));
	}

	public static void simpleAlert(Context context, int titleRes, int messageRes) {
		simpleAlert(context, text(context, titleRes), text(context, messageRes));
	}

	public static void simpleAlert(Context context, int titleRes, String message) {
		simpleAlert(context, text(context, titleRes), message);
	}

	/**
	 * The same single-button alert, with the button label taken from buttonRes.
	 */
	public static void simpleAlert(Context context, String title, int messageRes, int buttonRes) {
		newAlert(context, title, text(context, messageRes)).setPositiveButton(buttonRes, null).show();
	}

	/**
	 * Two buttons sharing one listener: positiveRes labels BUTTON_POSITIVE (BUTTON1) and
	 * negativeRes labels BUTTON_NEGATIVE (BUTTON2).
	 */
	public static void simpleAlert(Context context, String title, String message, int positiveRes, int negativeRes,
			DialogInterface.OnClickListener listener) {
		// The listener gets the clicked button as which, so it tells the two apart by comparing
		// with DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
		newAlert(context, title, message).setPositiveButton(positiveRes, listener)
				.setNegativeButton(negativeRes, listener).show();
	}

	public static void simpleAlert(Context context, int titleRes, String message, int positiveRes, int negativeRes,
			DialogInterface.OnClickListener listener) {
		simpleAlert(context, text(context, titleRes), message, positiveRes, negativeRes, listener);
	}

	/**
	 * Builds the same dialog as simpleAlert without showing it.
	 */
	public static Dialog getAlertDialog(Context context, String title, int messageRes) {
		// create() without show() leaves showing the dialog to the caller.
		return newAlert(context, title, text(context, messageRes)).setPositiveButton(R.string.dialog_confirm, null).create();
	}

	public static Dialog getAlertDialog(Context context, int titleRes, int messageRes) {
		return getAlertDialog(context, text(context, titleRes), messageRes);
	}

	public static void showToast(Context context, int res) {
		showToast(context, res, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int res, int duration) {
		// res is a string resource id; duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		Toast.makeText(context, res, duration).show();
	}

	/**
	 * Turns a dip value into pixels, e.g. 10 at density 1.5 gives 15.
	 */
	public static int getPixelFromDip(Context context, int dp) {
		// Math.round rounds half up, so 3 dip at density 1.5 (4.5) gives 5.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/* =============================================
	 * reflection
	 * ============================================= */

	/**
	 * Reads a public field by name; an unknown or null name gives null.
	 */
	public static Object getValueOf(Object target, String fieldName) {
		try {
			// getField sees only public fields, inherited ones included. A null target, a
			// non-public field and a field holding null all give null, and primitive values come
			// back boxed.
			return target.getClass().getField(fieldName).get(target);
		} catch (Exception e) {
			return null;
		}
	}

	/* =============================================
	 * app-private storage
	 * ============================================= */

	private static String withAppId(Context context, String key) {
		// Before any configuration is loaded the bundled app id names the file.
		String appId = MobitleConfiguration.getInstance().appId;
		// For example, key "news" with app id "7" gives the file name "news_7".
		return key + "_" + (appId != null ? appId : context.getString(R.string.app_id));
	}

	public static boolean writeToPrivateStorage(Context context, Object value, String key) {
		try {
			// MODE_PRIVATE replaces any earlier file under key; value must be Serializable,
			// otherwise writeObject throws and false is returned.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
			out.writeObject(value);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Null when nothing is stored under key or it cannot be read back.
	 */
	public static Object readFromPrivateStorage(Context context, String key) {
		try {
			// A missing file, a damaged stream or an unknown class all fall into the catch below
			// and give null.
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(key));
			try {
				return in.readObject();
			} finally {
				// Closed in finally, so a failed readObject still releases the stream.
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean writeToPrivateStorageWithAppId(Context context, Object value, String key) {
		return writeToPrivateStorage(context, value, withAppId(context, key));
	}

	/**
	 * Reads back only what was written with the same key and the same app id; if the app id has
	 * changed since the write, nothing is found.
	 */
	public static Object readFromPrivateStorageWithAppId(Context context, String key) {
		return readFromPrivateStorage(context, withAppId(context, key));
	}

	/**
	 * Stores raw bytes under name. Null data (a failed download) removes what was stored.
	 */
	public static boolean writeToFile(Context context, byte[] data, String name) {
		if (data == null) {
			context.deleteFile(name);
			return false;
		}
		try {
			// Overwrites the whole file; a write error after opening returns false.
			OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(data);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The stored bytes as a byte[], or null when nothing is stored.
	 */
	public static Object readFromFile(Context context, String name) {
		try {
			// A missing file raises FileNotFoundException, which is an IOException, and so gives
			// null.
			return readBytes(context.openFileInput(name));
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean writeToFileWithAppId(Context context, String data, String name) {
		// Text is stored as UTF-8 bytes to match the decoding in readFromFileWithAppId; null text
		// deletes the file.
		return writeToFile(context, data == null ? null : data.getBytes(UTF8), withAppId(context, name));
	}

	/**
	 * The stored text as a String, or null when nothing is stored.
	 */
	public static Object readFromFileWithAppId(Context context, String name) {
		// The cast holds because readFromFile returns only a byte[] or null.
		byte[] data = (byte[]) readFromFile(context, withAppId(context, name));
		return data == null ? null : new String(data, UTF8);
	}

	public static byte[] getBytesFromFile(File file) throws IOException {
		// A missing file throws FileNotFoundException to the caller; readBytes closes the stream.
		return readBytes(new FileInputStream(file));
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 only at the end of the stream; each pass copies just the count bytes
			// filled, which may be fewer than 8192.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			// Closes the caller's stream even when reading fails.
			in.close();
		}
	}

	/* =============================================
	 * signing and ids
	 * ============================================= */

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
			// BigInteger(1, …) reads the digest as a positive number and %032x pads it with
			// leading zeros, so a digest that starts with a zero byte still gives 32 characters. A
			// null text fails in getBytes and comes out as a RuntimeException.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String getSafeUrl(Context context, String url) {
		// The key is the configuration's request secret, so its "token.secret" form decides
		// whether the URL gets signed.
		return getSafeUrl(url, MobitleConfiguration.getInstance().getRequestSecret(context));
	}

	/**
	 * Signs like the push packets do: a key "token.secret" gives token, a unix time and
	 * md5(token + url + "/" + time + secret), appended with '&' when url already has a query and
	 * '?' otherwise. A null or malformed key leaves url unsigned.
	 */
	public static String getSafeUrl(String url, String signKey) {
		// split drops trailing empty pieces, so "t." gives one piece and no signing; a third
		// piece, as in "a.b.c", is ignored.
		String[] keys = signKey == null ? new String[0] : signKey.split("\\.");
		if (keys.length < 2) {
			return url;
		}
		// Seconds, not milliseconds.
		long time = System.currentTimeMillis() / 1000L;
		String signature = md5(keys[0] + url + "/" + time + keys[1]);
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "token=" + keys[0] + "&time=" + time + "&signature=" + signature;
	}

	/**
	 * A random id made on first use and kept in private storage, so it stays the same between runs.
	 */
	public static synchronized String getDeviceToken(Context context) {
		// synchronized, so two first calls cannot make and store two different ids; if the write
		// fails, the next call makes a fresh one.
		String token = (String) readFromPrivateStorage(context, DEVICE_TOKEN);
		if (token == null) {
			token = UUID.randomUUID().toString();
			writeToPrivateStorage(context, token, DEVICE_TOKEN);
		}
		return token;
	}

	/* =============================================
	 * text and dates
	 * ============================================= */

	public static String removeHtmlTag(String html) {
		// Html.fromHtml also turns entities such as &amp; into their characters.
		return html == null ? null : Html.fromHtml(html).toString();
	}

	/**
	 * Groups digits, e.g. "12000" gives "12,000". Null gives "" and text that is not a number is
	 * returned as it is.
	 */
	public static String formatCurrencyNumber(String number) {
		if (number == null) {
			return "";
		}
		try {
			// BigDecimal keeps the exact decimal value. The pattern keeps at most two decimals
			// with DecimalFormat's half-even rounding, so "1234.567" gives "1,234.57", and the
			// separators follow the default locale.
			return new DecimalFormat("#,##0.##").format(new BigDecimal(number.trim()));
		} catch (NumberFormatException e) {
			// Returns the untrimmed input, so "" and "abc" come back as they were.
			return number;
		}
	}

	/**
	 * Null when date is missing or does not parse.
	 */
	public static String getDateStringAgo(Context context, String date, SimpleDateFormat parser) {
		try {
			// parse reads from the start of the string and ignores any text after a date it can
			// read; a null date falls into the catch as well.
			return getDateStringAgo(context, parser.parse(date));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Relative text such as "5 minutes ago", from the *_ago format strings (one %d each).
	 */
	public static String getDateStringAgo(Context context, Date date) {
		if (date == null) {
			return null;
		}
		// Dates in the future clamp to 0 seconds; each unit below truncates, so 90 minutes gives
		// hours = 1.
		long seconds = Math.max(0, (System.currentTimeMillis() - date.getTime()) / 1000L);
		long minutes = seconds / 60, hours = minutes / 60, days = hours / 24;
		// The first unit still under its limit wins: 90 minutes ends at hour_ago with 1, 10 days
		// at week_ago with 1, and 29 days at week_ago with 4.
		if (seconds < 60) {
			return context.getString(R.string.second_ago, seconds);
		} else if (minutes < 60) {
			return context.getString(R.string.minute_ago, minutes);
		} else if (hours < 24) {
			return context.getString(R.string.hour_ago, hours);
		} else if (days < 7) {
			return context.getString(R.string.day_ago, days);
		} else if (days < 30) {
			return context.getString(R.string.week_ago, days / 7);
		}
		// 30 days and more count as months of 30 days, so 45 days gives 1.
		return context.getString(R.string.month_ago, days / 30);
	}
}
