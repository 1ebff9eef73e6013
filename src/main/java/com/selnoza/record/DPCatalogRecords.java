/*
 * Holds catalog entries that turn their pricing fields into display text and supply badge data.
 * getPriceString chooses the text by price_type: a single price goes through the price format
 * resource, multi_price finds the main price by reflection from main_price_index, no_price gives a
 * blank, and any other value falls back to free_word. Badge data is keyed by id and dated by
 * release_date.
 */
package com.selnoza.record;

import android.content.Context;
import android.text.TextUtils;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.util.BadgeSession.BadgeData;
import com.selnoza.util.BadgeSession.BadgeDataInterface;

import java.lang.reflect.Field;

public class DPCatalogRecords {
	public Entry entry[];

	public class Entry implements BadgeDataInterface {
		public Integer id;
		public Integer catalog_category;
		public String sku;
		public String title;
		public String description;
		public String simple_description;
		public String release_date;
		public String price;
		public Integer main_price_index;
		public String price1;
		public String price1_name;
		public String price1_on;
		public String price1_amount;
		public String price2;
		public String price2_name;
		public String price2_on;
		public String price2_amount;
		public String price3;
		public String price3_name;
		public String price3_on;
		public String price3_amount;
		public String price4;
		public String price4_name;
		public String price4_on;
		public String price4_amount;
		public String price5;
		public String price5_name;
		public String price5_on;
		public String price5_amount;
		public String price6;
		public String price6_name;
		public String price6_on;
		public String price6_amount;
		public String price_type; // no_price/single_price/multi_price, otherwise free_word
		public String free_word;
		public Integer count;
		public String squareURL;
		public String imageURL;
		public String thumbnailURL;
		public String pub_date;
		public Integer sequence;
		public Boolean active;
		public Boolean unlimit;
		public Boolean use_for_mc;

		/**
		 * The result comes from the price_format string resource filled with
		 * TLUtility.formatCurrencyNumber of the chosen price, or else a blank or free_word.
		 */
		public String getPriceString(Context context) {
			String priceString;
			// TextUtils.equals accepts null, so a null price_type matches no branch and ends in
			// the free_word case.
			if (TextUtils.equals(price_type, "single_price")) {
				priceString = String.format(
						context.getString(R.string.price_format),
						TLUtility.formatCurrencyNumber(price));
			} else if (TextUtils.equals(price_type, "multi_price")) {
				// mainPrice remains null when the lookup fails, for example when main_price_index
				// is null (the name becomes "pricenull") or is 7, and that null is passed on to
				// formatCurrencyNumber.
				String mainPrice = null;
				try {
					// main_price_index selects one of the price1..price6 fields
					Field mainPriceField = getClass().getDeclaredField(
							"price" + main_price_index);
					// With main_price_index 2 the name is "price2", so this reads the price2
					// string of this entry.
					mainPrice = (String) mainPriceField.get(this);
				} catch (NoSuchFieldException e) {
				} catch (IllegalAccessException e) {
				}
				priceString = String.format(
						context.getString(R.string.price_format),
						TLUtility.formatCurrencyNumber(mainPrice));
			} else if (TextUtils.equals(price_type, "no_price")) {
				// An entry marked no_price shows nothing.
				priceString = "";
			} else {
				// free_word
				priceString = free_word;
			}

			return priceString;
		}

		@Override
		public BadgeData getBadgeData() {
			String badgeKey = "" + id;
			return new BadgeData(badgeKey, release_date);
		}
	}
}
