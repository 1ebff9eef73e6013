/*
 * Holds a page of coupons along with max_id and max_sequence strings; the outer and inner classes
 * are both Serializable with fixed serial version numbers.
 */
package com.selnoza.record;

import java.io.Serializable;

public class CouponRecords implements Serializable {
	/**
	 * Changing this number makes data written under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 2131361827L;

	public class Entry implements Serializable {
		private static final long serialVersionUID = 2131361828L;
		public Integer id;
		public String title;
		public String description;
		public String subtitle;
		public String imageURL;
		public String thumbnailURL;
		public String count;
		/**
		 * Both expiry bounds and the publish date are stored as raw strings, without any parsing
		 * here.
		 */
		public String expire_date;
		public String expire_date_begin;
		public String pub_date;
	}

	public String max_id;
	public String max_sequence;
	public Entry entry[];
}
