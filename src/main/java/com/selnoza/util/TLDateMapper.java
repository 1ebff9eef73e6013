/*
 * Converts date strings and Date objects between text formats whose patterns come from Android
 * string resources; each enum constant maps to a resource id and a locale. The static helpers
 * build a fresh SimpleDateFormat on every call: they parse with an InputType pattern into a Date,
 * then format it with an OutputType pattern. An instance instead builds one parser and one
 * formatter in its constructor and reuses them in its map methods. Static parsing yields null for
 * null or unparseable input, while the instance map(String) throws RuntimeException when parsing
 * fails.
 */
package com.selnoza.util;

import android.content.Context;

import com.selnoza.R;
import com.selnoza.TLUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TLDateMapper {
	/**
	 * Parser built by the constructors and used only by the instance map(String).
	 */
	SimpleDateFormat inputFormatter;
	/**
	 * Formatter built by the constructors and shared by both instance map methods.
	 */
	SimpleDateFormat outputFormatter;
	String result;

	public static enum OutputType {
		DEFAULT,
		SHORT,
		LONG,
		DUEDATE,
		START,
		END,
		SYMBOLIC,
		SYMBOLIC_SHORT,
		UPDATE,
		COUPON_DUEDATE,
		SIMPLE;

		/**
		 * Any constant without its own case, which here is only DEFAULT, falls back to the general
		 * output pattern resource.
		 */
		public int toStringId() {
			int result = R.string.output_date_format;

			switch (this) {
			case SHORT:
				result = R.string.output_date_format_short;
				break;
			case LONG:
				result = R.string.output_date_format_long;
				break;
			case DUEDATE:
				result = R.string.output_date_format_duedate;
				break;
			case START:
				result = R.string.output_date_format_start;
				break;
			case END:
				result = R.string.output_date_format_end;
				break;
			case SYMBOLIC:
				result = R.string.output_date_format_symbolic;
				break;
			case SYMBOLIC_SHORT:
				result = R.string.output_date_format_symbolic_short;
				break;
			case UPDATE:
				result = R.string.output_date_format_update;
				break;
			case COUPON_DUEDATE:
				result = R.string.output_date_format_coupon;
				break;
			case SIMPLE:
				result = R.string.output_date_format_simple;
				break;
			default:
				break;
			}

			return result;
		}

		/**
		 * Every output type uses the device default locale, so formatted month and day names
		 * follow the user's settings.
		 */
		public Locale toLocale() {
			Locale result = null;

			switch (this) {
			default:
				result = Locale.getDefault();
				break;
			}

			return result;
		}
	}

	public static enum InputType {
		DEFAULT,
		DEFAULT_KOREAN,
		RSS_ENGLISH_LOCALE,
		TWITTER_ENGLISH_LOCALE,
		TWITTER_SEARCH;

		/**
		 * DEFAULT and DEFAULT_KOREAN share the general input pattern and differ only in the locale
		 * returned by toLocale.
		 */
		public int toStringId() {
			int result = R.string.input_date_format;

			switch (this) {
			case RSS_ENGLISH_LOCALE:
				result = R.string.input_date_format_rss_english;
				break;
			case TWITTER_ENGLISH_LOCALE:
				result = R.string.input_date_format_twitter_english;
				break;
			case TWITTER_SEARCH:
				result = R.string.input_date_format_twitter_search;
				break;
			default:
				break;
			}

			return result;
		}

		/**
		 * The feed and Twitter formats use the English locale, so English month and day names
		 * parse even when the device locale is different.
		 */
		public Locale toLocale() {
			Locale result = null;

			switch (this) {
			case DEFAULT:
				result = Locale.getDefault();
				break;
			case DEFAULT_KOREAN:
				result = Locale.KOREAN;
				break;
			case RSS_ENGLISH_LOCALE:
			case TWITTER_ENGLISH_LOCALE:
			case TWITTER_SEARCH:
				result = Locale.ENGLISH;
				break;
			default:
				break;
			}

			return result;
		}
	}

	public static Date getDate(Context context, String input) {
		return getDate(context, input, InputType.DEFAULT);
	}

	public static String getDateStringAgo(Context context, String input) {
		return getDateStringAgo(context, input, InputType.DEFAULT);
	}

	/**
	 * Builds the parser from the input type and leaves the relative wording to
	 * TLUtility.getDateStringAgo.
	 */
	public static String getDateStringAgo(Context context, String input, InputType type) {
		SimpleDateFormat f = new SimpleDateFormat(context.getString(type.toStringId()),
				type.toLocale());
		return TLUtility.getDateStringAgo(context, input, f);
	}

	public static Date getDate(Context context, String input, InputType type) {
		Date result = null;
		// A null input returns null without building a formatter, and a parse failure is swallowed
		// so the caller gets the same null.
		if (input != null) {
			SimpleDateFormat f = new SimpleDateFormat(context.getString(type.toStringId()),
					type.toLocale());
			try {
				result = f.parse(input);
			} catch (ParseException e) {
			}
		}

		return result;
	}

	/**
	 * Null input passes through as null. A string that does not match the input pattern becomes an
	 * unchecked RuntimeException, so callers must catch it or guarantee the format.
	 * SimpleDateFormat is not thread-safe, so one instance should not be shared across threads at
	 * the same time.
	 */
	public String map(String input) {
		try {
			return (input == null) ? null : outputFormatter.format(inputFormatter.parse(input));
		} catch (ParseException e) {
			throw new RuntimeException("com.selnoza.TLDateMapper error.(parse exception)");
		}
	}

	public String map(Date input) {
		return (input == null) ? null : outputFormatter.format(input);
	}

	/**
	 * Parses with InputType.DEFAULT; unparseable input gives a null Date, and the four-argument
	 * map then returns null.
	 */
	public static String map(Context context, String input, OutputType type) {
		Date date = getDate(context, input);
		return map(context, date, type);
	}

	public static String map(Context context, String input, InputType inputType, OutputType outputType) {
		Date date = getDate(context, input, inputType);
		return map(context, date, outputType);
	}

	public static String map(Context context, Date date, OutputType type) {
		return map(context, date, type, null);
	}

	/**
	 * A null context, date or type returns null. With no time zone, the formatter keeps its
	 * default zone; passing UTC renders the same instant in UTC instead.
	 */
	public static String map(Context context, Date date, OutputType type, TimeZone timeZone) {
		if (context == null || date == null || type == null) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat(context.getString(type.toStringId()), type.toLocale());
		if(timeZone != null) {
			f.setTimeZone(timeZone);
		}
		return f.format(date);
	}

	/**
	 * Returns a new formatter on each call, so the caller owns it and may change its settings.
	 */
	public static SimpleDateFormat getInputFormat(Context context, InputType type) {
		return new SimpleDateFormat(context.getString(type.toStringId()), type.toLocale());
	}

	/**
	 * Parser and formatter share the one locale that is passed in.
	 */
	public TLDateMapper(String inputFormat, String outputFormat, Locale locale) {
		inputFormatter = new SimpleDateFormat(inputFormat, locale);
		outputFormatter = new SimpleDateFormat(outputFormat, locale);
	}

	public TLDateMapper(String inputFormat, String outputFormat) {
		this(inputFormat, outputFormat, Locale.getDefault());
	}

	/**
	 * Each side takes its own type's locale. For example, RSS_ENGLISH_LOCALE input parses English
	 * names, and the text is then written out in the device locale.
	 */
	public TLDateMapper(Context context, InputType inputType, OutputType outputType) {
		inputFormatter = new SimpleDateFormat(context.getString(inputType.toStringId()), inputType.toLocale());
		outputFormatter = new SimpleDateFormat(context.getString(outputType.toStringId()), outputType.toLocale());
	}

	public TLDateMapper(Context context, OutputType outputType) {
		this(context, InputType.DEFAULT, outputType);
	}
}
