/*
 * Holds a cart read result: a code, a message and entries, each pairing a count with a nested
 * catalog record.
 */
package com.selnoza.record;

import java.io.Serializable;

public class CartReadRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Catalog is an inner class of the inner Entry class, so building a Catalog needs an Entry,
	 * and that Entry needs a CartReadRecord; serializing a catalog writes both enclosing objects.
	 */
	public class Entry implements Serializable {
		private static final long serialVersionUID = 2L;

		public class Catalog implements Serializable {
			private static final long serialVersionUID = 3L;

			public String id;

			public String release_date;

			public String sku;

			public String catalog_category;

			public String title;

			public String description;

			public String simple_description;

			public String price;

			public int count;

			public String squareURL;

			public String imageURL;

			public String thumbnailURL;

			public String sequence;

			public Boolean active;

			public Boolean unlimit;
		}

		/**
		 * This count is separate from the catalog's own count field.
		 */
		public int count;

		public Catalog catalog;
	}

	public String resultCode;

	public String resultMsg;

	public Entry[] entries;
}
